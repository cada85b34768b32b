/*
 * Holds the fixed inputs for one payment launch, built through Builder. Callers chain setters,
 * then call build(), which checks that content and activity were set. It then passes the builder
 * to a private constructor that copies each field across. Optional fields keep their builder
 * defaults.
 */
package com.renvozo.pay

import androidx.fragment.app.FragmentActivity
import com.renvozo.pay.internal.util.MTPayUUID

/**
 * 调起支付数据
 */
class MTPayOptions private constructor(
    val content: String, // 支付数据
    val tag: String = "mtpay", // log 打印标识
    val activity: FragmentActivity, // 根 activity
    val payMode: IAPConstans.PayMode, // 支付方式
    val traceId: String = MTPayUUID.getUUID(), // 每次支付唯一id
    val isFromUri: Boolean = false, // 支付入口
    val plat: IAPConstans.PayPlatform? = null // 支付平台
) {
    /**
     * Only reached from build(), which has already rejected a null content or activity, so these
     * !! operators cannot fail on that path.
     */
    private constructor(builder: Builder) : this(
        builder.content!!,
        builder.tag,
        builder.activity!!,
        builder.payMode,
        builder.traceId,
        builder.isFromUri,
        builder.plat
    )

    /**
     * Leaves out isFromUri and plat; activity is printed through its own toString.
     */
    override fun toString(): String {
        return "MTPayOptions(content='$content', tag='$tag', activity='$activity', payMode='$payMode', traceId='$traceId')"
    }

    /**
     * Setters are private, so fields change only through the chained set methods, each of which
     * returns this.
     */
    class Builder {
        var content: String? = null
            private set
        var tag: String = "mtpay"
            private set
        var activity: FragmentActivity? = null
            private set
        var payMode: IAPConstans.PayMode = IAPConstans.PayMode.PAY
            private set
        /**
         * Evaluated once when the Builder is created, so several build() calls on one builder
         * share the same traceId unless setTraceId is called.
         */
        var traceId: String = MTPayUUID.getUUID()
            private set
        var isFromUri: Boolean = false
            private set
        var plat: IAPConstans.PayPlatform? = null
            private set

        /**
         * An empty string throws IllegalArgumentException and leaves content unchanged.
         */
        fun setContent(content: String): Builder {
            require(content.isNotEmpty()) { "Content cannot be empty" }
            this.content = content
            return this
        }

        fun setTag(tag: String): Builder {
            this.tag = tag
            return this
        }

        fun setActivity(activity: FragmentActivity): Builder {
            this.activity = activity
            return this
        }

        fun setPayMode(payMode: IAPConstans.PayMode): Builder {
            this.payMode = payMode
            return this
        }

        fun setPlat(plat: IAPConstans.PayPlatform): Builder {
            this.plat = plat
            return this
        }

        fun setTraceId(traceId: String): Builder {
            require(traceId.isNotEmpty()) { "TraceId cannot be empty" }
            this.traceId = traceId
            return this
        }

        fun setFromUri(fromUri: Boolean): Builder {
            isFromUri = fromUri
            return this
        }

        /**
         * Throws IllegalArgumentException if content or activity is still null; other fields fall
         * back to defaults, e.g. payMode PAY and isFromUri false.
         */
        fun build(): MTPayOptions {
            requireNotNull(content) { "Content must be set before building" }
            requireNotNull(activity) { "Activity must be set before building" }
            return MTPayOptions(this)
        }
    }
}
