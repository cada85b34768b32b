/*
 * Parcelable holder for the crop box settings. writeToParcel writes the four fields and the Parcel
 * constructor reads them back, always in the order float, int, float, int.
 */
package com.renvozo.library.account.photocrop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The crop box of the photo crop page: corner radius, side padding, width/height ratio and
 * outline width, in pixels.
 */
public class AccountSdkCropExtra implements Parcelable {

    public float mClipBoxRadius;
    public int mClipBoxPadding;
    /**
     * Defaults to 1, a square box, when built with the no-argument constructor.
     */
    public float mClipBoxRatio = 1f;
    public int mClipBoxWidth;

    public AccountSdkCropExtra() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; swapping two reads gives wrong values
     * without an exception.
     */
    protected AccountSdkCropExtra(Parcel in) {
        mClipBoxRadius = in.readFloat();
        mClipBoxPadding = in.readInt();
        mClipBoxRatio = in.readFloat();
        mClipBoxWidth = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(mClipBoxRadius);
        dest.writeInt(mClipBoxPadding);
        dest.writeFloat(mClipBoxRatio);
        dest.writeInt(mClipBoxWidth);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static field; the framework uses it to rebuild single objects and
     * arrays.
     */
    public static final Creator<AccountSdkCropExtra> CREATOR = new Creator<AccountSdkCropExtra>() {
        @Override
        public AccountSdkCropExtra createFromParcel(Parcel in) {
            return new AccountSdkCropExtra(in);
        }

        @Override
        public AccountSdkCropExtra[] newArray(int size) {
            return new AccountSdkCropExtra[size];
        }
    };
}
