/*
 * Describes an end-point decoration of an SVG brush stroke: its size, offset, type and url.
 */
package com.renvozo.mtimagekit.param;

public class MTIKSVGMarkArrowData implements Cloneable{

	public float mWidth;
	public float mHeight;
	public float mOffset;
	public int mType;
	public String mUrl;

	public MTIKSVGMarkArrowData() {
		mWidth = 0;
		mHeight = 0;
		mOffset = 0;
		mType = 0;
		mUrl = null;
	}
	/**
	 * Copies the five fields into a new object. The url string is shared, which has no effect on
	 * either object because strings are immutable.
	 */
	public MTIKSVGMarkArrowData clone() {

		MTIKSVGMarkArrowData copy = new MTIKSVGMarkArrowData();
		copy.mWidth = this.mWidth;
		copy.mHeight = this.mHeight;
		copy.mOffset = this.mOffset;
		copy.mType = this.mType;
		copy.mUrl = this.mUrl;

		return copy;
	}
}
