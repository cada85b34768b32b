/*
 * Describes one gradient: its type, colours, angle, offset and value array.
 */
package com.renvozo.mtimagekit.param;

import android.graphics.PointF;

public class MTIKSVGFillGradientInfo {
	public MTIKGradientType GradientType;    ///渐变类型
	public MTIKColor[] colors;
	public float angle;                      ///底层渐变使用
	public PointF GradientcOffset;         ///渐变偏移
	public float[] value;

	public MTIKSVGFillGradientInfo() {

		GradientType = MTIKGradientType.MTIKGradientType_Line;
		colors = null;
		angle = 0;
		value = null;
	}

	/**
	 * Builds a deep copy. Each colour is cloned into a new array, the offset is rebuilt as a new
	 * PointF, and value is copied into a new array, so editing the copy leaves the source
	 * untouched.
	 */
	public MTIKSVGFillGradientInfo clone() {
		MTIKSVGFillGradientInfo copy = new MTIKSVGFillGradientInfo();
		copy.angle = this.angle;
		copy.GradientType = this.GradientType;
		copy.GradientcOffset = this.GradientcOffset == null ? null : new PointF(this.GradientcOffset.x, this.GradientcOffset.y);
		copy.colors = new MTIKColor[this.colors.length];

		for (int i = 0; i < copy.colors.length; i++) {
			copy.colors[i] = this.colors[i].clone();
		}

		copy.value = this.value.clone();

		return copy;
	}
}
