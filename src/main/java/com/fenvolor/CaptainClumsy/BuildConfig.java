package com.fenvolor.CaptainClumsy;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
