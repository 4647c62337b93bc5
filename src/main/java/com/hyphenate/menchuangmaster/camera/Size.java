/*
 * Mutable width and height pair that compares equal by both values and prints as, for example,
 * 640x480.
 */
package com.hyphenate.menchuangmaster.camera;

public class Size {
	public int width;
	public int height;

	public Size(int w, int h) {
		width = w;
		height = h;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Size)) {
			return false;
		}
		Size frameSize = (Size) obj;
		return this.width == frameSize.width && this.height == frameSize.height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}

	/**
	 * Copies both ints, so later edits to either Size leave the other unchanged.
	 */
	public Size(Size size) {
		width = size.width;
		height = size.height;
	}

}
