/*
 * Carries the launch options for the account web page as a Parcelable: client id, page URL and
 * whether it is a local offline-package page, token values with expiry times, and display flags.
 * Both public constructors fill baseUrl with the local H5 module's index path, while url stays
 * null until a caller such as AccountSdkExtraWrapper.baseLocalWrapper sets it. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.renvozo.library.account.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.webview.utils.MTCommandWebH5Utils;

public class AccountSdkExtra implements Parcelable {
    /**
     * Stays -1 unless a caller sets it; it is the first value written to and read from the parcel.
     */
    public int mAccountId = -1;
    private String accessToken; // accessToken
    private long accessTokenExpireAt; // 有效期
    private String refreshToken; // refreshToken
    private long refreshTokenExpireAt; // 有效期
    //webview
    public String baseUrl;//本地模块首页路径
    public String url;//完整的url
    public boolean mIsLocalUrl;//是否为本地离线包页面
    public String mLocalModular; //模块名称
    public String mLocalModularAssetsPath;  // 离线包模块assets路径
    /**
     * These three flags default to true for new instances; the Parcel constructor overwrites them
     * with whatever was written.
     */
    public boolean mIsInitMTAppClientInfo = true;
    public String mCurClientId;
    public boolean mIsNoticeLogout = true;
    public String userAgent;
    public boolean addToken = true;// 是否URL Query追加Token
    public boolean fromLogin; // 是否来自于登录页面跳转
    private boolean showTitleBar; //是否显示title
    private boolean showInDialog; //是否显示在Dialog中

    public AccountSdkExtra(String clientId) {
        this.mCurClientId = clientId;
        this.baseUrl = getAccountLocalBaseUrl();
    }

    public AccountSdkExtra(String clientId, boolean addToken) {
        this.mCurClientId = clientId;
        this.baseUrl = getAccountLocalBaseUrl();
        this.addToken = addToken;
    }

    /**
     * Reads each field in the same position writeToParcel wrote it; adding or moving a field on
     * one side only would shift every later value and misread the rest of the parcel.
     */
    protected AccountSdkExtra(Parcel in) {
        mAccountId = in.readInt();
        baseUrl = in.readString();
        url = in.readString();
        mIsLocalUrl = in.readByte() != 0;
        mLocalModular = in.readString();
        mLocalModularAssetsPath = in.readString();
        mIsInitMTAppClientInfo = in.readByte() != 0;
        mCurClientId = in.readString();
        mIsNoticeLogout = in.readByte() != 0;
        userAgent = in.readString();
        // addToken, fromLogin, showTitleBar and showInDialog travel as ints while the earlier
        // booleans travel as bytes, so each read type has to match its write type. addToken is
        // true only when the int is exactly 1.
        addToken = in.readInt() == 1 ? true : false;
        accessToken = in.readString();
        accessTokenExpireAt = in.readLong();
        refreshToken = in.readString();
        refreshTokenExpireAt = in.readLong();
        fromLogin = in.readInt() != 0;
        showTitleBar = in.readInt() != 0;
        showInDialog = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAccountId);
        dest.writeString(baseUrl);
        dest.writeString(url);
        dest.writeByte((byte) (mIsLocalUrl ? 1 : 0));
        dest.writeString(mLocalModular);
        dest.writeString(mLocalModularAssetsPath);
        dest.writeByte((byte) (mIsInitMTAppClientInfo ? 1 : 0));
        dest.writeString(mCurClientId);
        dest.writeByte((byte) (mIsNoticeLogout ? 1 : 0));
        dest.writeString(userAgent);
        dest.writeInt(addToken ? 1 : 0);
        dest.writeString(accessToken);
        dest.writeLong(accessTokenExpireAt);
        dest.writeString(refreshToken);
        dest.writeLong(refreshTokenExpireAt);
        dest.writeInt(fromLogin ? 1 : 0);
        dest.writeInt(showTitleBar ? 1 : 0);
        dest.writeInt(showInDialog ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no special content flags are
        // reported.
        return 0;
    }

    /**
     * Lets the platform rebuild instances through the Parcel constructor and allocate typed
     * arrays.
     */
    public static final Creator<AccountSdkExtra> CREATOR = new Creator<AccountSdkExtra>() {
        @Override
        public AccountSdkExtra createFromParcel(Parcel in) {
            return new AccountSdkExtra(in);
        }

        @Override
        public AccountSdkExtra[] newArray(int size) {
            return new AccountSdkExtra[size];
        }
    };


    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getAccessTokenExpireAt() {
        return accessTokenExpireAt;
    }

    public void setAccessTokenExpireAt(long accessTokenExpireAt) {
        this.accessTokenExpireAt = accessTokenExpireAt;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getRefreshTokenExpireAt() {
        return refreshTokenExpireAt;
    }

    public void setRefreshTokenExpireAt(long refreshTokenExpireAt) {
        this.refreshTokenExpireAt = refreshTokenExpireAt;
    }

    public static String getAccountLocalBaseUrl() {
        return MTCommandWebH5Utils.getAbsoluteIndexPath(MTAccount.getLocalH5ModuleName(), MTAccount.getLocalH5Index());
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    public boolean isShowInDialog() {
        return showInDialog;
    }

    public void setShowInDialog(boolean showInDialog) {
        this.showInDialog = showInDialog;
    }

}
