/*
 * Collects the options of one login flow and passes them between screens. The options are set
 * directly or copied from a LoginBuilder. A session can be sent as a Parcelable, or copied for
 * another UI with clone. The Parcel constructor must read fields in the same order and encoding
 * that writeToParcel uses. firstPage is a one-shot flag: its getter returns the stored value and
 * then clears it, so every read after the first gives false until it is set again.
 */
package com.renvozo.library.account.util.login

import android.os.Parcel
import android.os.Parcelable
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI

/**
 * 记录本次登录流程中需要记录的信息
 */
class LoginSession : Parcelable {

    /**
     * 当前手机号
     */
    var currentPhone: String? = null
    /**
     * 预填的手机号
     */
    var quickPhone: String? = null
    /**
     * 预填邮箱
     */
    var email: String? = null
    /**
     * 是否允许Sso登录方式(默认支持)
     */
    var isEnableSso: Boolean = true
    /**
     * 是否允许账号的历史记录登录方式(默认支持)
     */
    var isEnableHistory: Boolean = true
    /**
     * 声明当前登录是在哪个流程下发起的
     */
    var fromScene = ""
    /**
     * 记录手机号对应的拓展信息
     */
    var phoneExtra: AccountSdkPhoneExtra? = null
    /**
     * 登录页对话框的二级标题
     */
    var dialogSubTitle: String? = null
    /**
     * 进入的页面
     */
    var enterPage: String? = null

    /**
     * 当前页面是否是第一个页面，读取后自动重置为 false
     */
    var firstPage = false
        get() {
            // After firstPage = true, the first read returns true and a second read returns false,
            // because the stored value is cleared here.
            val isFirst = field
            field = false
            return isFirst
        }
    /**
     * 是否全局第一次登录
     */
    var firstEnterLogin = false

    /**
     * 进入原因，自定义字段，可不传
     */
    var reason: String? = null
    /**
     * 进入条件，自定义字段，可不传
     */
    var condition: String? = null
    /**
     * 通过登录dialog进入拉起登录界面
     */
    var fromDialog = false
    /**
     * 仅显示vip登录方式，默认不打开
     */
    var onlyShowVip = false
    /**
     * 登陆界面是否显示slogan标语
     */
    var useSloganAnimation = false
    /**
     * slogan标语显示时间,默认1000毫秒
     */
    var sloganAnimationTime = 1000L
    /**
     * UI类型
     */
    val ui: UI

    /**
     * 是否需要校验，默认 true
     */
    var isVerify = true

    constructor(ui: UI) {
        this.ui = ui
    }

    /**
     * Copies the builder's options onto a session created for the builder's UI. Fields not set
     * here keep their declared defaults, such as isEnableSso = true and an empty fromScene.
     */
    internal constructor(loginBuilder: LoginBuilder) : this(loginBuilder.getUi()) {
        phoneExtra = loginBuilder.phone
        dialogSubTitle = loginBuilder.dialogSubTitle
        enterPage = loginBuilder.enterPage
        firstPage = loginBuilder.isFirstPage
        firstEnterLogin = loginBuilder.isFirstEnterLogin
        fromDialog = loginBuilder.isFromDialog
        onlyShowVip = loginBuilder.onlyShowVip
        sloganAnimationTime = loginBuilder.sloganAnimationTime
        useSloganAnimation = loginBuilder.isUseSloganAnimation
        isVerify = loginBuilder.isVerify
    }

    /**
     * The UI is read first because writeToParcel writes it first, and the primary constructor
     * needs it before the remaining fields are filled.
     */
    constructor(parcel: Parcel) : this(parcel.readSerializable() as UI) {
        quickPhone = parcel.readString()
        email = parcel.readString()
        isEnableSso = parcel.readByte() != 0.toByte()
        isEnableHistory = parcel.readByte() != 0.toByte()
        fromScene = parcel.readString() ?: ""
        phoneExtra = parcel.readParcelable(AccountSdkPhoneExtra::class.java.classLoader)
        dialogSubTitle = parcel.readString()
        enterPage = parcel.readString()
        firstPage = parcel.readInt() == 1
        reason = parcel.readString()
        condition = parcel.readString()
        fromDialog = parcel.readInt() == 1
        onlyShowVip = parcel.readInt() == 1
        sloganAnimationTime = parcel.readLong()
        // The verify flag is stored inverted: byte 1 means verification is off, so a 0 byte gives
        // isVerify = true.
        isVerify = parcel.readByte() != 1.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(ui)
        parcel.writeString(quickPhone)
        parcel.writeString(email)
        parcel.writeByte(if (isEnableSso) 1 else 0)
        parcel.writeByte(if (isEnableHistory) 1 else 0)
        parcel.writeString(fromScene)
        parcel.writeParcelable(phoneExtra, flags)
        parcel.writeString(dialogSubTitle)
        parcel.writeString(enterPage)
        // This read of firstPage goes through the consuming getter, so parceling the session
        // leaves the flag false on this instance.
        parcel.writeInt(if (firstPage) 1 else 0)
        parcel.writeString(reason)
        parcel.writeString(condition)
        parcel.writeInt(if (fromDialog) 1 else 0)
        parcel.writeInt(if (onlyShowVip) 1 else 0)
        parcel.writeLong(sloganAnimationTime)
        parcel.writeByte(if (!isVerify) 1 else 0)
    }

    /**
     * Builds a new session for the given UI and copies field values across. phoneExtra is shared
     * by reference. Reading firstPage hands the flag to the copy and clears it on this session.
     */
    fun clone(fullScreen: UI): LoginSession {
        val clone = LoginSession(fullScreen)
        clone.quickPhone = quickPhone
        clone.email = email
        clone.isEnableSso = isEnableSso
        clone.isEnableHistory = isEnableHistory
        clone.fromScene = fromScene
        clone.phoneExtra = phoneExtra
        clone.dialogSubTitle = dialogSubTitle
        clone.enterPage = enterPage
        clone.firstPage = firstPage
        clone.reason = reason
        clone.condition = condition
        clone.sloganAnimationTime = sloganAnimationTime
        clone.useSloganAnimation = useSloganAnimation
        clone.isVerify = isVerify
        return clone
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoginSession> {
        override fun createFromParcel(parcel: Parcel): LoginSession {
            return LoginSession(parcel)
        }

        override fun newArray(size: Int): Array<LoginSession?> {
            return arrayOfNulls(size)
        }
    }


}
