/*
 * Receives one frame as a byte array together with its Size.
 */
package com.hyphenate.menchuangmaster.camera;

public interface FrameCallback {
	void onFrame(byte[] frame, Size frameSize);
}
