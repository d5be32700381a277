/*
 * Starts ElisaActivity under Robolectric and checks each job of its Java side by reading back log
 * lines: engine calls under the tag "elisa", and billing, ad and analytics calls under their own
 * tags. start() gives every test a fresh, resumed activity. engine() makes the GL thread drain its
 * queue before the engine lines are read. Purchase tests idle the main looper, because purchase
 * results arrive through a posted Runnable.
 */
package com.fenvolor.CaptainClumsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.MarketBillingService;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.chartboost.sdk.Chartboost;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * The jobs of the game's Java shell, through the activity as Robolectric starts it. The engine
 * stand-in and the SDK stand-ins log what they are asked; the tests read those lines back. The
 * activity is never destroyed: its onDestroy ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class ElisaActivityTest {
	/**
	 * Kept so that tests can drive later lifecycle steps such as pause, resume and stop.
	 */
	private ActivityController<ElisaActivity> controller;
	private ElisaActivity activity;

	@Before
	public void start() {
		// One Chartboost lives per process; each test starts with no interstitial cached or showing.
		ReflectionHelpers.setStaticField(Chartboost.class, "sShared", null);
		// setup() runs create, start and resume, so the sensor listeners and SDK sessions exist
		// before any test body runs.
		controller = Robolectric.buildActivity(ElisaActivity.class).setup();
		activity = controller.get();
	}

	private static List<String> logs(String tag) {
		// Returns every message logged under the tag during this test, in the order it was logged.
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/** The engine's lines, once the GL thread has run what was queued. */
	private List<String> engine() throws InterruptedException {
		CountDownLatch latch = new CountDownLatch(1);
		// The GL thread runs queued events in order, so once this latch counts down, every earlier
		// queued engine call has been logged.
		activity.mView.queueEvent(latch::countDown);
		// The 10-second limit makes a stuck GL thread fail the test instead of hanging it.
		assertTrue(latch.await(10, TimeUnit.SECONDS));
		return logs("elisa");
	}

	private static List<String> last(String tag, int count) {
		List<String> lines = logs(tag);
		// A count larger than the number of lines logged throws IndexOutOfBoundsException.
		return lines.subList(lines.size() - count, lines.size());
	}

	private static MotionEvent motion(int action, float x, float y) {
		// Down time is 1 and event time is 7, so every event built here carries the same times.
		return MotionEvent.obtain(1, 7, action, x, y, 0);
	}

	private static SensorEvent reading(int type, float... values) {
		return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type)).setValues(values).build();
	}

	@Test
	public void startShowsTheGameAndInitsTheEngineOnceASizeIsKnown() throws Exception {
		ViewGroup container = (ViewGroup) activity.mView.getParent();
		// The game view shares its parent with two other children, and both start hidden.
		assertEquals(3, container.getChildCount());
		assertEquals(View.GONE, container.getChildAt(1).getVisibility());
		assertEquals(View.GONE, container.getChildAt(2).getVisibility());
		// Billing support is checked for "inapp" and then "subs", and nothing else is logged under
		// Market.
		assertEquals(List.of("checkBillingSupported inapp", "checkBillingSupported subs"), logs("Market"));
		assertTrue(logs("Chartboost").containsAll(List.of("startSession", "cacheInterstitial", "onStart")));
		assertTrue(logs("Localytics").containsAll(List.of("open", "upload")));
		assertEquals(List.of("onStartSession " + Constants.FlurryKey), logs("Flurry"));

		GLSurfaceView.Renderer renderer = activity.mView.mElisaRenderer;
		// A frame drawn before any size is known sends nothing to the engine.
		renderer.onDrawFrame(null);
		renderer.onSurfaceChanged(null, 480, 800);
		renderer.onDrawFrame(null);
		// A second size change only changes the size used by the next step; init is not sent
		// again.
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);
		String files = activity.getFilesDir() + "/";
		assertTrue(new File(files).isDirectory());
		// init gets the APK path, the files directory with a trailing slash, the first width and
		// height, and a banner height of 50 (50 dp at the default density, where the scale is 1).
		assertEquals(List.of("init " + activity.getApplicationInfo().sourceDir + " " + files + " 480 800 50",
				"step 480 800", "step 800 480"), engine());
	}

	@Test
	public void bannerHeightFollowsTheScreenDensity() throws Exception {
		RuntimeEnvironment.setQualifiers("hdpi");
		activity = Robolectric.buildActivity(ElisaActivity.class).setup().get();
		((GLSurfaceView.Renderer) activity.mView.mElisaRenderer).onSurfaceChanged(null, 480, 800);
		// hdpi has a density scale of 1.5, so the 50 dp banner becomes 50 × 1.5 = 75 pixels.
		assertTrue(engine().get(0).endsWith(" 480 800 75"));
	}

	@Test
	public void touchSendsDownChangedMovesAndUp() throws Exception {
		activity.onTouchEvent(motion(MotionEvent.ACTION_DOWN, 10, 20));
		activity.onTouchEvent(motion(MotionEvent.ACTION_MOVE, 30, 40));
		// This repeats the previous point, and the expected output has only one move, so a move to
		// an unchanged point is not sent.
		activity.onTouchEvent(motion(MotionEvent.ACTION_MOVE, 30, 40));
		activity.onTouchEvent(motion(MotionEvent.ACTION_UP, 30, 40));
		assertEquals(List.of("motionEventDown 10 20", "motionEventMove 30 40", "motionEventUp 30 40"), engine());
	}

	@Test
	public void queuedMotionGivesTheActionCode() throws Exception {
		activity.mView.queueMotionEvent(motion(MotionEvent.ACTION_MOVE, 1, 2));
		activity.mView.queueMotionEvent(motion(MotionEvent.ACTION_DOWN, 3, 4));
		activity.mView.queueMotionEvent(motion(MotionEvent.ACTION_MOVE, 5, 6));
		activity.mView.queueMotionEvent(motion(MotionEvent.ACTION_UP, 5, 6));
		// The first MOVE, which comes before any down, is reported with code 0, the value of
		// ACTION_DOWN; after that the codes follow MotionEvent: 0 down, 2 move, 1 up.
		assertEquals(List.of("motionEvent 7 0 1 2 1 1 0", "motionEvent 7 0 3 4 1 1 0",
				"motionEvent 7 2 5 6 1 1 0", "motionEvent 7 1 5 6 1 1 0"), engine());
	}

	@Test
	public void viewTakesEveryKeyAndOnlyBackDownReachesTheEngine() throws Exception {
		ElisaGLView view = activity.mView;
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(view.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		// The view returns true for all three keys, yet only the back key-down is forwarded to the
		// engine.
		assertEquals(List.of("onBackPressed"), engine());
	}

	@Test
	public void backClosesAShowingInterstitialElseReachesTheEngine() throws Exception {
		// start() cached an interstitial, so this one actually shows.
		Utilities.showInterstitial();
		activity.onBackPressed();
		// The first back press is used up by closing the interstitial, and the engine hears
		// nothing.
		assertEquals(List.of(), engine());
		activity.onBackPressed();
		// With nothing showing, the second back press reaches the engine.
		assertEquals(List.of("onBackPressed"), engine());
	}

	@Test
	public void volumeKeysStepTheMusicStreamWithinItsRange() {
		AudioManager audio = activity.getSystemService(AudioManager.class);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// At the maximum, volume up leaves the volume unchanged.
		assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		// A key-down and key-up pair lowers the volume by exactly one step, so the key-up does not
		// step again.
		assertEquals(max - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		// At zero, volume down stays at zero.
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void tiltSendsTheOrientationWhenAnAxisMovedEnough() throws Exception {
		activity.onSensorChanged(reading(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.8f));
		assertEquals(List.of(), engine());
		// Lying flat matches the orientation that the engine starts from, so nothing is sent.
		activity.onSensorChanged(reading(Sensor.TYPE_MAGNETIC_FIELD, 0, 30, -40));
		activity.onSensorChanged(reading(Sensor.TYPE_ACCELEROMETER, 0, 4.9f, 8.5f));
		activity.onSensorChanged(reading(Sensor.TYPE_MAGNETIC_FIELD, 0.1f, 30, -40));
		activity.onSensorChanged(reading(Sensor.TYPE_ORIENTATION, 90, 1, 2));
		// Only after the device is tilted and an orientation reading arrives is something sent.
		List<String> sent = engine();
		assertEquals(1, sent.size());
		// The third field, -0.523 rad, is about 30°, which matches atan(4.9 / 8.5) for the tilted
		// gravity reading.
		assertEquals(-0.523, Float.parseFloat(sent.get(0).split(" ")[2]), 0.001);
		// The first value of the TYPE_ORIENTATION reading is stored as the new reference.
		assertEquals(90, activity.mOldOreintation[0], 0);
	}

	@Test
	public void pauseStopsSensorsAnalyticsAndEngineAndALaterResumeRestartsThem() throws Exception {
		SensorManager sensors = activity.getSystemService(SensorManager.class);
		assertTrue(shadowOf(sensors).hasListener(activity));
		GLSurfaceView.Renderer renderer = activity.mView.mElisaRenderer;
		// Index 0 of the engine lines below is the init this size change causes.
		renderer.onSurfaceChanged(null, 480, 800);
		controller.pause();
		// A frame drawn while paused sends no step.
		renderer.onDrawFrame(null);
		assertFalse(shadowOf(sensors).hasListener(activity));
		// Pausing closes the Localytics session and then uploads it.
		assertEquals(List.of("close", "upload"), last("Localytics", 2));
		controller.resume();
		assertTrue(shadowOf(sensors).hasListener(activity));
		assertEquals(List.of("open"), last("Localytics", 1));
		renderer.onDrawFrame(null);
		// On resume the engine gets resume and then resetResources, and the next frame steps with
		// the size it had before the pause.
		assertEquals(List.of("pause", "resume", "resetResources", "step 480 800"), engine().subList(1, 5));
	}

	@Test
	public void stopEndsTheAnalyticsSessions() {
		controller.pause().stop();
		assertEquals(List.of("onStop"), last("Chartboost", 1));
		assertEquals(List.of("onEndSession"), last("Flurry", 1));
	}

	@Test
	public void preferencesKeepStringsAndAMissingKeyIsEmpty() {
		// A missing key gives an empty string, not null.
		assertEquals("", Utilities.getPreference("level"));
		Utilities.setPreference("level", "3");
		assertEquals("3", Utilities.getPreference("level"));
	}

	@Test
	public void onlyAPaidPurchaseReachesTheEngine() throws Exception {
		Utilities.requestPurchase("some.item");
		shadowOf(Looper.getMainLooper()).idle();
		// The product id is sent both as the item and as the developer payload, with type "inapp".
		assertEquals(List.of("requestPurchase some.item inapp some.item"), last("Market", 1));
		// An unpaid request is answered RESULT_USER_CANCELED with no purchase state, so the engine
		// gets nothing.
		assertEquals(List.of(), engine());
		MarketBillingService.markPaid("some.item");
		Utilities.requestPurchase("some.item");
		// The PURCHASED state is posted through the observer's Handler, so the main looper must be
		// idled before the engine receives it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("onPurchase some.item"), engine());
	}

	@Test
	public void showInterstitialShowsTheCachedOneAndCachesTheNext() {
		Utilities.showInterstitial();
		// Showing the interstitial uses up the cached one, and another is cached right after.
		assertEquals(List.of("showInterstitial", "cacheInterstitial"), last("Chartboost", 2));
	}

	@Test
	public void bannersShowAppLovinUntilItFailsThenMobclix() {
		// These views are private fields of the activity, so they are read by reflection.
		View appLovin = ReflectionHelpers.getField(activity, "mAdViewAppLovin");
		View mobclix = ReflectionHelpers.getField(activity, "mAdViewMobclix");
		AppLovinAdLoadListener listener = ReflectionHelpers.getField(appLovin, "mListener");
		// Error -1 leaves AppLovin as the banner that is shown.
		listener.failedToReceiveAd(-1);
		Utilities.showBanner();
		assertEquals(View.VISIBLE, appLovin.getVisibility());
		assertEquals(View.GONE, mobclix.getVisibility());
		// After error 204, showBanner switches to the Mobclix view.
		listener.failedToReceiveAd(204);
		Utilities.showBanner();
		assertEquals(View.GONE, appLovin.getVisibility());
		assertEquals(View.VISIBLE, mobclix.getVisibility());

		Utilities.hideBanner();
		assertEquals(View.GONE, appLovin.getVisibility());
		assertEquals(View.GONE, mobclix.getVisibility());
		// Over the whole test, each ad network gets exactly two requests, and AppLovin is set up
		// once.
		assertEquals(List.of("getAd", "getAd"), logs("Mobclix"));
		assertEquals(List.of("getInstance", "loadNextAd", "loadNextAd"), logs("AppLovin"));
	}

	@Test
	public void openURLStartsAViewIntent() {
		Utilities.openURL("https://example.org/more");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The URL string is parsed into the intent's data without change.
		assertEquals(Uri.parse("https://example.org/more"), intent.getData());
	}

	@Test
	public void quitFinishesTheActivity() {
		Utilities.quitGracefully();
		// Quitting only finishes the activity; the test never destroys it.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void checkpointReachesFlurryAndLocalytics() {
		Utilities.checkpoint("level2");
		// The checkpoint name reaches both analytics services unchanged.
		assertEquals(List.of("logEvent level2"), last("Flurry", 1));
		assertEquals(List.of("tagEvent level2"), last("Localytics", 1));
	}

	@Test
	public void audioPlaysAStereoStreamAndWritesOnlyTheSamplesGiven() {
		AndroidAudioDevice device = new AndroidAudioDevice();
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, device.m_track.getPlayState());
		// The device plays 16-bit stereo at 44100 Hz.
		assertEquals(44100, device.m_track.getSampleRate());
		assertEquals(2, device.m_track.getChannelCount());
		assertEquals(AudioFormat.ENCODING_PCM_16BIT, device.m_track.getAudioFormat());

		int[] written = new int[1];
		// This replaces the track with one that records how many samples each write passes and
		// writes nothing to audio hardware.
		device.m_track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, 4096, AudioTrack.MODE_STREAM) {
			@Override
			public int write(short[] data, int offset, int size) {
				written[0] = size;
				return size;
			}
		};
		device.writeSamples(new short[5000]);
		// A write of 5000 samples is passed through whole.
		assertEquals(5000, written[0]);
		device.writeSamples(new short[] { 7, 8 });
		// A later, shorter write passes only the 2 samples given, not the full buffer.
		assertEquals(2, written[0]);
		assertEquals(5000, device.m_buffer.length);
		// The buffer keeps its 5000-sample length and is reused, with the new samples copied to
		// its front, so index 1 holds 8.
		assertEquals(8, device.m_buffer[1]);
	}
}
