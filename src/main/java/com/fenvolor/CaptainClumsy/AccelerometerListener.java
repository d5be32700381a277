/*
 * Declares callbacks for acceleration changes on three axes and for shake force.
 */
package com.fenvolor.CaptainClumsy;

public interface AccelerometerListener {
	public void onAccelerationChanged(float x, float y, float z);
	public void onShake(float force);
}
