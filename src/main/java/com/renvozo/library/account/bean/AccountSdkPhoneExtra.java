/*
 * Holds an immutable area code and phone number and moves them between Android components as a
 * Parcelable.
 */
package com.renvozo.library.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone number with its country calling code, carried into the SMS sign-in page.
 */
public class AccountSdkPhoneExtra implements Parcelable {

    private final String areaCode;
    private final String phoneNumber;

    public AccountSdkPhoneExtra(String areaCode, String phoneNumber) {
        this.areaCode = areaCode;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Reads the two strings in the order writeToParcel writes them, areaCode then phoneNumber;
     * changing the order on one side only would swap the values on arrival.
     */
    protected AccountSdkPhoneExtra(Parcel in) {
        areaCode = in.readString();
        phoneNumber = in.readString();
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(areaCode);
        dest.writeString(phoneNumber);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds the object from a parcel through this field, which must be public, static
     * and named CREATOR.
     */
    public static final Creator<AccountSdkPhoneExtra> CREATOR = new Creator<AccountSdkPhoneExtra>() {
        @Override
        public AccountSdkPhoneExtra createFromParcel(Parcel in) {
            return new AccountSdkPhoneExtra(in);
        }

        @Override
        public AccountSdkPhoneExtra[] newArray(int size) {
            return new AccountSdkPhoneExtra[size];
        }
    };
}
