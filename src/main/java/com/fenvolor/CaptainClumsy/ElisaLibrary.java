/*
 * Binds to the native library "elisa", which the static block loads when the class is first used.
 * The view and the activity call these methods, mostly on the GL thread; init runs once a surface
 * exists, and step runs each frame.
 */
package com.fenvolor.CaptainClumsy;

public class ElisaLibrary {

	static {	System.loadLibrary("elisa");	}
	
	public native void resetResources();
	/**
	 * Receives the APK path, the files directory, the surface size and the banner height in
	 * pixels.
	 */
	public native boolean init( String basedir, String storedir, int width, int height, int bannerheight );
	public native boolean motionEvent(long time, int action, float x, float y, float pressure, float size, int metaState);
	public native boolean motionEventMove( float x, float y );	
	public native boolean motionEventDown( float x, float y );
	public native boolean motionEventUp( float x, float y );
	public native boolean event(int type, int keyCode);
	public native boolean gravityChanged( float x, float y, float z );
	public native boolean step(int width, int height);
	public native void pause();
	public native void resume();
	public native void quit();
	public native void onBackPressed();
	public native void onPurchase(String ident);
	
}
