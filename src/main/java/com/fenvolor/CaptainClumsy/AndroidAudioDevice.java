/*
 * Plays 16-bit stereo PCM at 44100 Hz through a streaming AudioTrack that starts in the
 * constructor. Each writeSamples call copies the caller's samples into a reusable buffer and
 * queues them on the track.
 */
package com.fenvolor.CaptainClumsy;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AndroidAudioDevice {
	AudioTrack m_track;
	short[] m_buffer = new short[4096];

	/**
	 * The track uses the smallest buffer the platform allows and starts playing at once, so writes
	 * are heard as soon as they are queued.
	 */
	public AndroidAudioDevice() {	
		int minSize = AudioTrack.getMinBufferSize( 44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT );
		m_track = new AudioTrack( AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
		                           AudioFormat.ENCODING_PCM_16BIT, minSize, AudioTrack.MODE_STREAM );
		m_track.play();		
	}

	public void writeSamples(short[] samples) {
		fillBuffer( samples );
		// The length counts shorts, and stereo samples interleave, so 4096 shorts is 2048 frames.
		m_track.write( m_buffer, 0, samples.length );
	}
	
	private void fillBuffer(short[] samples) {
		// The buffer grows to fit larger input and never shrinks.
		if( m_buffer.length < samples.length )
			m_buffer = new short[samples.length ];
		
		for( int i = 0; i < samples.length; i++ )
			m_buffer[i] = samples[i];
	}
}
