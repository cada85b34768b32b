/*
 * Mirrors a native atmosphere effect's five parameters in Java: one degree value, density, and
 * four alpha values for the normal, disco and filter stickers and the filter itself. Each method
 * visits the five fields in the same order. load and sync call the base class first, and
 * setNativeInstance hands each wrapper a handle that native code derives from the outer one.
 */
package com.renvozo.mtee.params;

public class MTEEExtAtmosphereParams extends MTEEBaseParams {

	/**
	 * density is the only degree-typed field; the remaining four are alpha wrappers.
	 */
	public final MTEEParamDegree density;
	public final MTEEParamAlpha normalStickerAlpha;
	public final MTEEParamAlpha discoStickerAlpha;
	public final MTEEParamAlpha filterStickerAlpha;
	public final MTEEParamAlpha filterAlpha;

	public MTEEExtAtmosphereParams() {

		this.density = new MTEEParamDegree();
		this.normalStickerAlpha = new MTEEParamAlpha();
		this.discoStickerAlpha = new MTEEParamAlpha();
		this.filterStickerAlpha = new MTEEParamAlpha();
		this.filterAlpha = new MTEEParamAlpha();
	}

	protected MTEEExtAtmosphereParams(final MTEEExtAtmosphereParams p) {

		super(p);

		// Each field gets a new wrapper built from the source's, so the two instances share no
		// wrapper objects.
		this.density = new MTEEParamDegree(p.density);
		this.normalStickerAlpha = new MTEEParamAlpha(p.normalStickerAlpha);
		this.discoStickerAlpha = new MTEEParamAlpha(p.discoStickerAlpha);
		this.filterStickerAlpha = new MTEEParamAlpha(p.filterStickerAlpha);
		this.filterAlpha = new MTEEParamAlpha(p.filterAlpha);
	}

	protected void copyFrom(final MTEEExtAtmosphereParams p) {

		super.copyFrom(p);

		// This writes into the existing wrappers in place, so callers holding these public fields
		// see the new values.
		this.density.copyFrom(p.density);
		this.normalStickerAlpha.copyFrom(p.normalStickerAlpha);
		this.discoStickerAlpha.copyFrom(p.discoStickerAlpha);
		this.filterStickerAlpha.copyFrom(p.filterStickerAlpha);
		this.filterAlpha.copyFrom(p.filterAlpha);

	}

	@Override
	protected void load() {

		super.load();

		this.density.load();
		this.normalStickerAlpha.load();
		this.discoStickerAlpha.load();
		this.filterStickerAlpha.load();
		this.filterAlpha.load();

	}

	@Override
	protected void sync() {

		super.sync();

		this.density.sync();
		this.normalStickerAlpha.sync();
		this.discoStickerAlpha.sync();
		this.filterStickerAlpha.sync();
		this.filterAlpha.sync();

	}

	@Override
	protected void setNativeInstance(long nativeInstance) {

		// The outer handle is stored first. Each native getter below then turns it into the handle
		// for one field's wrapper.
		this.nativeInstance = nativeInstance;

		this.density.setNativeInstance(native_getDensity(nativeInstance));
		this.normalStickerAlpha.setNativeInstance(native_getNormalStickerAlpha(nativeInstance));
		this.discoStickerAlpha.setNativeInstance(native_getDiscoStickerAlpha(nativeInstance));
		this.filterStickerAlpha.setNativeInstance(native_getFilterStickerAlpha(nativeInstance));
		this.filterAlpha.setNativeInstance(native_getFilterAlpha(nativeInstance));

	}

	/**
	 * Private native lookups used only by setNativeInstance; each returns a long handle for one
	 * named sub-parameter.
	 */
	private native long native_getDensity(long nativeInstance);
	private native long native_getNormalStickerAlpha(long nativeInstance);
	private native long native_getDiscoStickerAlpha(long nativeInstance);
	private native long native_getFilterStickerAlpha(long nativeInstance);
	private native long native_getFilterAlpha(long nativeInstance);
}
