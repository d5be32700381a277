/*
 * Runs the native game on a GLSurfaceView: the inner renderer stores the surface size, runs
 * mLib.init once with the APK path, the files directory and the banner height, then calls
 * mLib.step on every frame. onPause pauses the native side and stops stepping; each onResume after
 * the first resumes it and resets native resources. Touches go straight to the native motion
 * calls; keys are queued onto the GL thread, where only a back key-down reaches the library.
 */
package com.fenvolor.CaptainClumsy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class ElisaGLView extends GLSurfaceView {

	boolean tracing = false;
	/**
	 * The first onResume comes at startup, when there is nothing native to resume.
	 */
	boolean mFirstTimeResume = true;
	
	/**
	 * Zero until the first onSurfaceChanged; written on the GL thread.
	 */
	private int mWidth, mHeight;
	/**
	 * Last position sent as a move, used to drop repeated moves.
	 */
	private float mLastX, mLastY;

	Context mContext;
	
	ElisaLibrary mLib;
	ElisaRenderer mElisaRenderer;
	/**
	 * Banner height in pixels, set by the activity and passed to mLib.init.
	 */
	int mBannerHeight;
	
	private class ElisaRenderer implements GLSurfaceView.Renderer
	{
		public boolean mPaused = false;
		
		public void onDrawFrame(GL10 gl)
		{
			{
				// Stepping is skipped while paused and until onSurfaceChanged has supplied a size.
				if( !mPaused && mWidth != 0 && mHeight != 0 )
				{
					mLib.step(mWidth, mHeight);
				}
			}
		}

		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
			mWidth = width;
			mHeight = height;
			
			PackageManager packageManager = mContext.getPackageManager();

			ApplicationInfo appInfo;
			try {
				// The package name is fixed; if it cannot be found, rendering aborts with a
				// RuntimeException.
				appInfo = packageManager.getApplicationInfo("com.fenvolor.CaptainClumsy", 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException("Unable to locate assets, aborting...");
			}

			// The files directory gets a trailing slash, and mkdirs makes sure it exists before
			// init gets the path.
			String filesPath = mContext.getFilesDir()+"/";
			File f = new File(filesPath);
			f.mkdirs();

			// init native C or C++ lib here...

			// Since this method is called during runtime, we have to init GL-related libs now.
			String apkFilePath = appInfo.sourceDir;
			if( !Utilities.activity.inited ) {				
				mLib.init(apkFilePath, filesPath, width, height, mBannerHeight );
				Utilities.activity.inited = true;
			}
		}

		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
			Log.i("Elisa", "onSurfaceCreated");
		}
	}

	/**
	 * Tracks a press for queueMotionEvent.
	 */
	boolean mDown;

	ElisaGLView(Context context)
	{
		super(context);

		mContext = context;
		init();

		mDown = false;
	}

	public ElisaGLView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public void setLibrary(ElisaLibrary library)
	{
		mLib = library;
	}

	/**
	 * Every key code is accepted, so onKeyDown and onKeyUp always consume the key.
	 */
	private boolean weWantThisKeyCode( int keyCode )
	{
		return true;
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		if( !weWantThisKeyCode( keyCode ))
			return super.onKeyDown( keyCode, event );
		else {
			queueKeyEvent(KeyEvent.ACTION_DOWN, keyCode );
			return true;
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// The native side is paused and stepping stops after GLSurfaceView pauses its render
		// thread.
		mLib.pause();
		mElisaRenderer.mPaused = true;
	}

	@Override
	public void onResume()
	{
		if( !mFirstTimeResume )
		{
			Log.i("Elisa","onResume");
			mLib.resume();
			mLib.resetResources();
		}
		
		mFirstTimeResume = false;
		// Cleared before super.onResume restarts the render thread, so stepping resumes with the
		// first frame.
		mElisaRenderer.mPaused = false;
		super.onResume();
	}

	/**
	 * Down and move are matched with getAction, and up and cancel with getActionMasked; any other
	 * action, such as a second finger going down, sends nothing.
	 */
	public boolean handleTouchEvent(MotionEvent ev) {
		if( ev.getAction() == MotionEvent.ACTION_DOWN )
		{
			mLib.motionEventDown( ev.getX(), ev.getY() );			
		}
		else if( ev.getAction() == MotionEvent.ACTION_MOVE )
		{			
			if( ev.getX() != mLastX || ev.getY() != mLastY )
			{
				mLastX = ev.getX();
				mLastY = ev.getY();
				mLib.motionEventMove( ev.getX(), ev.getY() );
			}
		}
		else if( ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL )
		{
			mLib.motionEventUp( ev.getX(), ev.getY() );
		}
		
		 // Returns the View's own touch result, not the native return values.
		 return super.onTouchEvent(ev);
	}
	
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event)
	{
		if( !weWantThisKeyCode( keyCode ))
			return super.onKeyUp(keyCode, event);
		else {
			queueKeyEvent(KeyEvent.ACTION_UP, keyCode );
			return true;
		}
	}

	private void init()
	{
		// Each view makes its own ElisaLibrary; the native library loads once, when the class is
		// first used.
		setLibrary(new ElisaLibrary());
		mElisaRenderer = new ElisaRenderer();
		setRenderer( mElisaRenderer);

		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}
	
	public void queueKeyEvent(final int type, final int keyCode)
	{
		queueEvent(new Runnable()
		{
			public void run() 
			{ 
				// Only a back key-down is forwarded; all other keys and actions are dropped.
				if( keyCode == KeyEvent.KEYCODE_BACK && type == KeyEvent.ACTION_DOWN )
				{				
					mLib.onBackPressed();
				}
			}
		});
	}
	
	/**
	 * Maps the event on the GL thread: down sets mDown, up clears it, and a move with mDown false
	 * is reported as a down. Any other action passes the initial event value unchanged.
	 */
	public void queueMotionEvent(final MotionEvent ev)
	{
		queueEvent(new Runnable()
		{
			public void run() 
			{ 
				int event = 874387;
				
				if( ev.getAction() == MotionEvent.ACTION_DOWN )
				{	
					mDown = true;
					event = MotionEvent.ACTION_DOWN;
				}
				
				if( ev.getAction() == MotionEvent.ACTION_UP )
				{
					mDown = false;
					event = MotionEvent.ACTION_UP;
				}
				
				if( ev.getAction() == MotionEvent.ACTION_MOVE )
				{
					if( !mDown )
						event = MotionEvent.ACTION_DOWN;
					else
					{
						mDown = true;
						event = MotionEvent.ACTION_MOVE;
					}
				}
				
				mLib.motionEvent( ev.getEventTime(), event, ev.getX(), ev.getY(), ev.getPressure(), ev.getSize(), ev.getDeviceId() ); 
			}
		});
	}

}
