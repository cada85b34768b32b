package com.renvozo.library.account.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A policy the user agrees to: its name, the page that shows it, and the short label used in the
 * sign-in tips.
 */
public class AccountPolicyBean implements Parcelable {

    private final String name;
    private final String url;
    private final String label;

    public AccountPolicyBean(String name, String url, String label) {
        this.name = name;
        this.url = url;
        this.label = label;
    }

    protected AccountPolicyBean(Parcel in) {
        name = in.readString();
        url = in.readString();
        label = in.readString();
    }

    /** The name shown; the label when no name was given. */
    public String getName(Context context) {
        return name != null ? name : label;
    }

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccountPolicyBean> CREATOR = new Creator<AccountPolicyBean>() {
        @Override
        public AccountPolicyBean createFromParcel(Parcel in) {
            return new AccountPolicyBean(in);
        }

        @Override
        public AccountPolicyBean[] newArray(int size) {
            return new AccountPolicyBean[size];
        }
    };
}
