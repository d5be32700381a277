/*
 * Hosts the game: a FrameLayout stacks the native-driven GL view under two hidden banner views,
 * and onCreate also starts billing, Chartboost, Localytics and, in onStart, Flurry. Purchases,
 * sensor orientation and back presses reach the native library through mView.queueEvent, so those
 * mLib calls run on the GL thread. showBanner, hideBanner and showInterstitial do their view work
 * through runOnUiThread. The useAppLovin flag, cleared by the AppLovin load listener, decides
 * which banner showBanner reveals. onResume registers the sensor listener and resumes the view;
 * onPause undoes both.
 */
package com.fenvolor.CaptainClumsy;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAgent;
import com.localytics.android.LocalyticsSession;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

public class ElisaActivity extends Activity implements SensorEventListener {
	private final static String TAG = "Elisa";
	
	// Activity
	private SensorManager mSensorManager;
	private AudioManager mAudioManager;

	ElisaGLView mView;
	private FrameLayout mHandleContainer;

	/**
	 * Set true by the renderer, reached through Utilities.activity, once mLib.init has run, so
	 * later surface changes skip init.
	 */
	public boolean inited = false;
	
	// accelerometer
	float[] mGravs = new float[3];
	float[] mGeoMags = new float[3];
	float[] mRotationM  = new float[16];
	float[] mInclinationM = new float[16];
	/**
	 * Output of getOrientation: azimuth, pitch and roll in radians.
	 */
	float[] mOrientation = new float[3];
	/**
	 * Last orientation sent to the native side; new readings are compared against it, not against
	 * the previous reading.
	 */
	float[] mGravityDir = new float[3];
	/**
	 * Holds the latest orientation-sensor values.
	 */
	float[] mOldOreintation = new float[3];
	
	int mBannerHeight = 0;
	
	// IAB
	private BillingService mBillingService;
	private ElisaPurchaseObserver mElisaPurchaseObserver;
	private Handler mHandler;
	private AppLovinAdView mAdViewAppLovin;
    private MobclixAdView mAdViewMobclix;
    private Chartboost mChartboost;
    /**
     * Starts true; a failed AppLovin load with a positive error code clears it, and later
     * showBanner calls then use Mobclix.
     */
    private boolean useAppLovin = true;
    public LocalyticsSession  mLocalyticsSession;
    
	/**
	 * Gets billing callbacks after ResponseHandler.register in onCreate; only purchase-state
	 * changes lead to any action.
	 */
	private class ElisaPurchaseObserver extends PurchaseObserver {
        public ElisaPurchaseObserver(Handler handler) {
            super(ElisaActivity.this, handler);
        }

        @Override
        public void onBillingSupported(boolean supported, String type) {
            if (type == null || type.equals("inapp")) {
            } else if (type.equals("subs")) {
            }
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
        	 // Only a non-null item in the PURCHASED state is passed on; any other state is
        	 // ignored.
        	 if( itemId != null ) {
	        	 if( purchaseState == Consts.PurchaseState.PURCHASED ) {
	        		 Log.i(TAG, "Purchase completed" + itemId );
	        		 onPurchase(itemId);
	        	 }
        	 }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                Consts.ResponseCode responseCode) {
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
            } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
            } else {
            }
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                Consts.ResponseCode responseCode) {
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
            }
        }
    }
        
	@Override
	protected void onDestroy(){
		// Ending the process here means the native library's loaded state is not carried into a
		// later launch.
		System.exit(0);
	}
	
	/**
	 * Delivers the item id to the native library on the GL thread.
	 */
	void onPurchase( final String ident ) {		
		mView.queueEvent( new Runnable() {
			@Override
			public void run() {
				mView.mLib.onPurchase( ident );
			}
		});
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Set before the GL view is built, because the renderer reads Utilities.activity.inited in
		// onSurfaceChanged.
		Utilities.activity = this; // very hacky but whatever
		mView = new ElisaGLView(getApplication());
		
		mHandleContainer = new FrameLayout( getApplication() );
		mHandleContainer.addView( mView );
		
		AppLovinSdk sdk = AppLovinSdk.getInstance( this );
		mAdViewAppLovin = new AppLovinAdView( sdk, AppLovinAdSize.BANNER, this );
        
        float DP = getResources().getDisplayMetrics().density;
        
        // The banner height in pixels is density times the banner's dp height: a height of 50 at
        // density 2.0 gives 100. It is stored before the surface exists, so mLib.init receives it.
        mView.mBannerHeight = (int) ( DP * AppLovinAdSize.BANNER.getHeight() );
        
        if (mAdViewAppLovin != null)
		{
        	mAdViewAppLovin.setGravity( Gravity.BOTTOM );
			mAdViewAppLovin.loadNextAd();
			
			// Banners start hidden. The FrameLayout draws later children above earlier ones, so
			// each banner lies over the GL view.
			mAdViewAppLovin.setVisibility( View.GONE );
	
			mHandleContainer.addView( mAdViewAppLovin );
			
			mAdViewAppLovin.setAdLoadListener( new AppLovinAdLoadListener() {
				public void adReceived(AppLovinAd ad) {
				}
	
				// An error code of zero or less leaves AppLovin selected.
				public void failedToReceiveAd(int errorCode) {
					if( errorCode > 0 )
						useAppLovin = false;
				}
			} );
		}
		
		//
		// Mobclix
		//
		
		mAdViewMobclix = new MobclixMMABannerXLAdView( this );
       
        if( mAdViewMobclix != null )
        {
            // These LayoutParams sizes are pixels, so this banner is not scaled by density.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams( 320, 50 );
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            mAdViewMobclix.setLayoutParams( lp );
            mAdViewMobclix.getAd();
            
            mAdViewMobclix.setVisibility( View.GONE );
            
            mHandleContainer.addView( mAdViewMobclix );
        }
        
		setContentView( mHandleContainer );
		
		// finish view setup
		
		Utilities.view = mView;
		
		// Handle in-app purchases
		
		
		mHandler = new Handler();
        mElisaPurchaseObserver = new ElisaPurchaseObserver(mHandler);
        mBillingService = new BillingService();
        mBillingService.setContext(this);
        // The observer is registered before the billing checks are sent.
        ResponseHandler.register(mElisaPurchaseObserver);
        
        if (!mBillingService.checkBillingSupported()) {
        }
        
        if (!mBillingService.checkBillingSupported("subs")) {
        }

        // Chartboost
        
        mChartboost = Chartboost.sharedChartboost();
        String appId = Constants.ChartboostAppId;
        String appSignature = Constants.ChartboostAppSignature;
        // After the session starts, one interstitial is cached ahead; showInterstitial caches the
        // next after each show.
        mChartboost.onCreate(this, appId, appSignature, null);
        mChartboost.startSession();
        mChartboost.cacheInterstitial();
        
        // Localytics
        mLocalyticsSession = new LocalyticsSession(getApplicationContext(), Constants.LocalyticsKey);
        // Opened and uploaded here; onPause closes and uploads, and onResume opens the session
        // again.
        mLocalyticsSession.open();
        mLocalyticsSession.upload();		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		final int cKeyCode = event.getKeyCode();
		
		// Volume moves one step per press, on the key down, and only while it stays within 0 to the
		// stream maximum, showing the system volume UI. Volume keys stop here, so the system does
		// not move the volume again; other keys go to super.
		int curr = mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
		
		boolean setvolume = false;
		
		if( cKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN ) {
			curr--;
			setvolume = true;
		}
		else if( cKeyCode == KeyEvent.KEYCODE_VOLUME_UP ) {
			curr++;
			setvolume = true;
		}
		
		// Both key down and key up are consumed, but only the down changes volume. At volume 0, a
		// down press gives -1, which fails the range test, so nothing changes.
		if( setvolume && event.getAction() == KeyEvent.ACTION_DOWN && curr >= 0 && curr <= mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
			mAudioManager.setStreamVolume( AudioManager.STREAM_MUSIC, curr, AudioManager.FLAG_SHOW_UI );
		
		return setvolume || super.dispatchKeyEvent(event);
	}
	
	@Override
    protected void onStart() {
      super.onStart();
      // The Flurry session opened here is ended in onStop.
      mChartboost.onStart(this);
      FlurryAgent.onStartSession(this, Constants.FlurryKey );
    }
    
    @Override
    protected void onStop() {
      super.onStop();
      
      mChartboost.onStop(this);
      FlurryAgent.onEndSession(this);
    }
    
    @Override
    public void onBackPressed() {
        // If an interstitial is on screen, close it. Otherwise, continue as normal.

    	if( !mChartboost.onBackPressed() )
    	{
	    	// Back never reaches super.onBackPressed, so the activity is not finished by it; the
	    	// native side decides what back does.
	    	mView.queueEvent( new Runnable() {
	    		@Override
	    		public void run() {
	    			mView.mLib.onBackPressed();
	    		}
	    	});
    	}
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Unregistering the listener stops sensor callbacks, and with them queued gravity events,
		// while the view is paused.
		mSensorManager.unregisterListener( this );
		mLocalyticsSession.close();
		mLocalyticsSession.upload();
		mView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// All three sensors share one listener; onSensorChanged sorts them by type.
		mSensorManager.registerListener(
           this, 
           mSensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER ),
           SensorManager.SENSOR_DELAY_GAME );

		mSensorManager.registerListener(
	           this, 
	           mSensorManager.getDefaultSensor( Sensor.TYPE_MAGNETIC_FIELD ),
	           SensorManager.SENSOR_DELAY_GAME );
		
		mSensorManager.registerListener(
		           this, 
		           mSensorManager.getDefaultSensor( Sensor.TYPE_ORIENTATION ),
		           SensorManager.SENSOR_DELAY_GAME );
		
		mLocalyticsSession.open();
		mView.onResume();
	}

	/**
	 * Touches reaching the activity go to handleTouchEvent, which calls mLib on this UI thread
	 * rather than queueing.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		mView.handleTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
	
	public void showInterstitial() {		
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The cached interstitial is shown, then another is cached for the next call.
				mChartboost.showInterstitial();
		        mChartboost.cacheInterstitial();
			}
		});
	}

	/**
	 * Reveals the chosen banner and hides the other, on the UI thread.
	 */
	public void showBanner() {
		if( !useAppLovin )
		{
			if( mAdViewMobclix != null )
	        {
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mAdViewMobclix.setVisibility( View.VISIBLE );
	                    
	                    mAdViewAppLovin.setVisibility( View.GONE );
	                    
					}
				});
	        }
		}
		else
		{
			if( mAdViewAppLovin != null  )
	        {
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
	                    mAdViewAppLovin.setVisibility( View.VISIBLE );	                    
	                    mAdViewMobclix.setVisibility( View.GONE );                    
					}
				});            
	        }
		}
		
	}
	
	/**
	 * Hides both banners, then asks each for a new ad.
	 */
	public void hideBanner() {
		if( mAdViewMobclix != null )
        {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {					
					mAdViewMobclix.setVisibility( View.GONE );
                    
                    mAdViewAppLovin.setVisibility( View.GONE );

                    mAdViewMobclix.getAd();
        			mAdViewAppLovin.loadNextAd();
        			
				}
			});  
        }
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}


	@Override
	public void onSensorChanged(SensorEvent event) {
		// Copies the first three values into the matching array. Any other sensor type returns
		// before the orientation work.
		switch( event.sensor.getType() )
		{
		case Sensor.TYPE_MAGNETIC_FIELD:
		   System.arraycopy( event.values, 0, mGeoMags, 0, 3 );
		   break;
		case Sensor.TYPE_ACCELEROMETER:
			System.arraycopy( event.values, 0, mGravs, 0, 3 );
			break;
		case Sensor.TYPE_ORIENTATION:
			System.arraycopy( event.values, 0, mOldOreintation, 0, 3 );
			break;
		default:
			return;
		}
		
		if( mGravs != null && mGeoMags != null )
		{
			// Returns false when no matrix can be built from the current vectors; then nothing is
			// sent.
			boolean success = SensorManager.getRotationMatrix( mRotationM, mInclinationM, mGravs, mGeoMags );
			
			if( success )
			{			
				SensorManager.getOrientation( mRotationM, mOrientation );
				
				// The threshold is in radians. With a last sent pitch of 0.500, a reading of 0.505
				// sends nothing, but 0.52 sends all three angles.
				float thres = 0.01f;
				
				// only notify the native side when the orientation changed noticeably
				if( Math.abs( mOrientation[0] - mGravityDir[0] ) > thres || Math.abs( mOrientation[1] - mGravityDir[1] ) > thres || Math.abs( mOrientation[2] - mGravityDir[2] ) > thres  )
				{
					mGravityDir[0] = mOrientation[0];
	    			mGravityDir[1] = mOrientation[1];
	    			mGravityDir[2] = mOrientation[2];
	    			// A copy is queued because the GL thread runs the event later, while the next
	    			// sensor event rewrites mOrientation.
	    			final float[] dir = mOrientation.clone();
	    			mView.queueEvent( new Runnable() {
    					public void run() {
    						mView.mLib.gravityChanged( dir[0], dir[1], dir[2] );
    					}
    				});
				}				
			}
		}
	}
	
	public void requestPurchase( String productID ) {
		// The product id also serves as the developer payload.
		mBillingService.requestPurchase(productID, "inapp", productID );        
	}
}
