/*
 * Carries the styling and settings of an ad login screen, including button text, colors, close
 * icon, agreement link, scene and a verify flag. A Builder assembles an instance, Parcelable lets
 * it travel between components, and loadViewModel attaches it to the activity-scoped
 * AdLoginSessionViewModel. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.renvozo.library.account.open

import android.graphics.drawable.GradientDrawable
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.activity.viewmodel.AdLoginSessionViewModel
import com.renvozo.library.util.device.DeviceUtils

/**
 * The primary constructor is private, so instances come from Builder.build or from a Parcel.
 */
class AdLoginSession private constructor(var adUrl: String) : Parcelable {
    // 关闭icon
    var closeIcon: String = ""

    // 登录按钮的标题
    var btnTitle: String = ""

    // 登录按钮的文字色值
    var btnTextColor: Int = 0

    // 其他按钮的文字色值
    var otherBtnTextColor: Int = 0

    // 登录按钮背景色值
    var btnBackgroundColor: Int = 0

    // 协议名字
    var agreementName: String? = null

    // 协议链接
    var agreementUrl: String? = null

    // 登录场景
    var loginScene: String? = null

    /**
     * Defaults to true and is parceled as an inverted byte.
     */
    var isVerify: Boolean = true

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value into the wrong field. adUrl, closeIcon and btnTitle fall back to "" on
     * null, while the three nullable strings keep null.
     */
    constructor(parcel: Parcel) : this(parcel.readString().orEmpty()) {
        closeIcon = parcel.readString().orEmpty()
        btnTitle = parcel.readString().orEmpty()
        btnTextColor = parcel.readInt()
        otherBtnTextColor = parcel.readInt()
        btnBackgroundColor = parcel.readInt()
        agreementName = parcel.readString()
        agreementUrl = parcel.readString()
        loginScene = parcel.readString()
        // Inverted encoding: true is written as 0, and 0 != 1 reads back as true; written 1 reads
        // back as false.
        isVerify = parcel.readByte() != 1.toByte()
    }

    /**
     * ViewModelProvider scoped to the activity returns the same view model on repeated calls, so
     * each call overwrites adLoginSession with this instance.
     */
    fun loadViewModel(activity: FragmentActivity): AdLoginSessionViewModel {
        val viewModel = ViewModelProvider(activity).get(AdLoginSessionViewModel::class.java)
        viewModel.adLoginSession = this
        return viewModel
    }

    /**
     * A color of 0 means unset and yields null, so fully transparent black cannot be used as a
     * background. Each access builds a new drawable.
     */
    val btnBackgroundDrawable: GradientDrawable? get() {
        if (btnBackgroundColor == 0) {
            return null
        }
        // Passing the same color as both gradient stops gives a solid fill.
        val shape = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(btnBackgroundColor, btnBackgroundColor)
        )
        shape.shape = GradientDrawable.RECTANGLE
        shape.gradientType = GradientDrawable.LINEAR_GRADIENT
        // The radius comes from DeviceUtils.dip2fpx(20f).
        shape.cornerRadius = DeviceUtils.dip2fpx(20f)
        return shape
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(adUrl)
        parcel.writeString(closeIcon)
        parcel.writeString(btnTitle)
        parcel.writeInt(btnTextColor)
        parcel.writeInt(otherBtnTextColor)
        parcel.writeInt(btnBackgroundColor)
        parcel.writeString(agreementName)
        parcel.writeString(agreementUrl)
        parcel.writeString(loginScene)
        // Must stay the inverse of the read in the Parcel constructor.
        parcel.writeByte(if (isVerify) 0 else 1)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcelable mechanism looks this object up under the name CREATOR, so the companion keeps
     * that name.
     */
    companion object CREATOR : Parcelable.Creator<AdLoginSession> {
        override fun createFromParcel(parcel: Parcel): AdLoginSession {
            return AdLoginSession(parcel)
        }

        override fun newArray(size: Int): Array<AdLoginSession?> {
            return arrayOfNulls(size)
        }
    }

    class Builder(private val adUrl: String) {
        private var btnTitle: String = ""
        private var btnTextColor: Int = 0
        private var otherBtnTextColor: Int = 0
        private var btnBackgroundColor: Int = 0
        private var closeIcon: String = ""
        /**
         * Defaults to "" rather than null, so a built session carries empty agreement strings
         * unless they are set.
         */
        private var agreementName: String = ""
        private var agreementUrl: String = ""
        private var loginScene: String? = null
        /**
         * Public, unlike the other builder fields, so it can also be assigned directly instead of
         * through isVerify().
         */
        var isVerify: Boolean = true

        /**
         * 设置登录按钮的标题
         */
        fun btnTitle(btnTitle: String): Builder {
            this.btnTitle = btnTitle
            return this
        }

        /**
         * 设置关闭icon
         */
        fun closeIcon(closeIcon: String): Builder {
            this.closeIcon = closeIcon
            return this
        }

        /**
         * 设置其他按钮颜色
         */
        fun otherBtnTextColor(color: Int): Builder {
            this.otherBtnTextColor = color
            return this
        }

        /**
         * 设置登录按钮颜色
         */
        fun btnTextColor(color: Int): Builder {
            this.btnTextColor = color
            return this
        }

        /**
         * 设置登录按钮背景颜色
         */
        fun btnBackgroundColor(color: Int): Builder {
            this.btnBackgroundColor = color
            return this
        }

        /**
         * 设置协议名
         */
        fun agreementName(agreementName: String): Builder {
            this.agreementName = agreementName
            return this
        }

        /**
         * 设置协议链接
         */
        fun agreementUrl(agreementUrl: String): Builder {
            this.agreementUrl = agreementUrl
            return this
        }

        /**
         * 设置登录场景
         */
        fun loginScene(loginScene: String): Builder {
            this.loginScene = loginScene
            return this
        }

        fun isVerify(isVerify: Boolean): Builder {
            this.isVerify = isVerify
            return this
        }

        /**
         * Each call creates a new session from the current builder values, so the builder can be
         * reused. loginScene stays null unless it was set.
         */
        fun build(): AdLoginSession {
            return AdLoginSession(adUrl).also {
                it.btnTitle = btnTitle
                it.btnBackgroundColor = btnBackgroundColor
                it.btnTextColor = btnTextColor
                it.otherBtnTextColor = otherBtnTextColor
                it.closeIcon = closeIcon
                it.agreementName = agreementName
                it.agreementUrl = agreementUrl
                it.loginScene = loginScene
                it.isVerify = isVerify
            }
        }
    }
}
