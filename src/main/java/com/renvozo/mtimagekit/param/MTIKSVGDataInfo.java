/*
 * Describes a vector shape: its size, stretch option, corner radii, fill and stroke colours or
 * gradients, dash pattern, line caps and path. It can also copy itself.
 */
package com.renvozo.mtimagekit.param;

import android.util.AndroidRuntimeException;

public class MTIKSVGDataInfo implements Cloneable {

	public int stretchOption;
	public float naturalWidth;
	public float naturalHeight;
	public int vectorType;
	public MTIKSVGFillGradientInfo[] colors;

	public MTIKColor fill;
	public MTIKSVGFillGradientInfo[] fillGradientInfo;
	public float ltRadius;
	public float rtRadius;
	public float lbRadius;
	public float rbRadius;

	public MTIKColor stroke;
	public MTIKSVGFillGradientInfo[] strokeGradient;
	public float strokeWidth;
	public float[] strokeDasharray;
	public String linecap;
	public String strokeLinecap;
	public String Path;

	public MTIKSVGDataInfo() {

		stretchOption = 0;
		naturalWidth = 0;
		naturalHeight = 0;
		vectorType = 0;
		colors = null;

		fill = null;
		fillGradientInfo = null;
		ltRadius = 0;
		rtRadius = 0;
		lbRadius = 0;
		rbRadius = 0;

		stroke = null;
		strokeGradient = null;
		strokeWidth = 0;

		strokeDasharray = null;
		strokeLinecap = "";
		Path = "";
		linecap = "";
	}

	/**
	 * Starts from Object.clone, which already copies every field shallowly, then replaces the
	 * arrays with cloned arrays and the stroke with its own clone. An array clone is a new array
	 * that holds the same gradient objects, so those elements stay shared. The fill colour is
	 * shared too, but replacing or editing the stroke on the copy does not touch the source.
	 */
	@Override
	public MTIKSVGDataInfo clone() {

		MTIKSVGDataInfo copy = null;
		// The class implements Cloneable, so super.clone does not throw here; the catch only
		// satisfies the checked exception.
		try {
			copy = (MTIKSVGDataInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AndroidRuntimeException(e);
		}
		copy.stretchOption = this.stretchOption;
		copy.naturalWidth = this.naturalWidth;
		copy.naturalHeight = this.naturalHeight;
		copy.vectorType = this.vectorType;
		if (this.colors != null) {
			copy.colors = this.colors.clone();
		}

		copy.fill = this.fill;
		if (this.fillGradientInfo != null) {
			copy.fillGradientInfo = this.fillGradientInfo.clone();
		}
		copy.ltRadius = this.ltRadius;
		copy.rtRadius = this.rtRadius;
		copy.lbRadius = this.lbRadius;
		copy.rbRadius = this.rbRadius;

		if (this.stroke != null) {
			copy.stroke = this.stroke.clone();
		}
		if (this.strokeGradient != null) {
			copy.strokeGradient = this.strokeGradient.clone();
		}
		copy.strokeWidth = this.strokeWidth;

		if (this.strokeDasharray != null) {
			copy.strokeDasharray = this.strokeDasharray.clone();
		}
		copy.strokeLinecap = this.strokeLinecap;
		copy.Path = this.Path;
		copy.linecap = this.linecap;

		return copy;
	}

	/**
	 * Kept for older callers; it returns exactly what clone returns.
	 */
	@Deprecated
	public MTIKSVGDataInfo GetCopy(){
		return clone();
	}

}
