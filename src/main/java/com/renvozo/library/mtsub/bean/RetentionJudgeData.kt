/*
 * Holds the server's retention decision as Gson-mapped fields: whether to show a retention offer,
 * whether it is a second retention, A/B test hit data, the strategy id and the reward details.
 * Only the nested reward and gift types are Parcelable. Each writes its fields to a Parcel in a
 * fixed order that its CREATOR reads back in the same order. The reward embeds its gift inline by
 * calling the gift's own write and read.
 */
package com.renvozo.library.mtsub.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Not Parcelable itself; only retention_reward can cross a Parcel. is_hit_ab is an Int flag rather
 * than a Boolean.
 */
data class RetentionJudgeData(
    //是否挽留
    @SerializedName("show_retention")
    var show_retention: Boolean,
    //是否二次挽留
    @SerializedName("is_second_retention")
    var is_second_retention: Boolean,
    @SerializedName("retention_reward")
    var retention_reward: RetentionReward = RetentionReward(),
    //是否命中ab测
    @SerializedName("is_hit_ab")
    var is_hit_ab: Int,
    //ab测hitcode
    @SerializedName("hit_ab_code")
    var hit_ab_code: String,
    //挽留策略id
    @SerializedName("retention_id")
    var retention_id: String,
) {
    /**
     * Every field has a default, so RetentionReward() with no arguments builds an empty reward;
     * the outer class uses this as its default.
     */
    data class RetentionReward(
        //挽留奖励类型
        @SerializedName("reward_type")
        var reward_type: Int = 0,
        @SerializedName("gift")
        var gift: Gift = Gift(),
        //会员天数奖励
        @SerializedName("reward_amount")
        var reward_amount: Number = 0,
        //会员字符串
        @SerializedName("reward_amount_sign")
        var reward_amount_sign: String = "",
        //优惠券跳转
        @SerializedName("coupon_url")
        var coupon_url: String = "",
        //展示用的icon
        @SerializedName("icon_url")
        var icon_url: String = "",
        //弹框样式
        @SerializedName("pop_ups_url")
        var pop_ups_url: String = "",
        //优惠券描述
        @SerializedName("coupon_desc")
        var coupon_desc: String = "",
        //通用描述
        @SerializedName("common_desc")
        var common_desc: String = "",
        //赠送
        @SerializedName("gift_suffix")
        var gift_suffix: String = "",
        //补充说明描述
        @SerializedName("extra_desc")
        var extra_desc: String = "",
        //ab测hitcode
        @SerializedName("hit_ab_code")
        var hit_ab_code: String = "",
        //策略id
        @SerializedName("retention_id")
        var retention_id: String = "",
        //是否二次挽留
        @SerializedName("is_second_retention")
        var is_second_retention: Boolean = false,
    ) : Parcelable {

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<RetentionReward> {
                // Reads fields in the exact order writeToParcel writes them; any reordering or
                // added field on one side shifts every later read.
                override fun createFromParcel(parcel: Parcel): RetentionReward {
                    // Each readString()!! assumes a non-null string was written; a null would
                    // throw here.
                    return RetentionReward(
                        parcel.readInt(),
                        Gift.CREATOR.createFromParcel(parcel),
                        parcel.readSerializable() as Number,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt() != 0
                    )
                }

                // Slots start null and are filled later by the Parcel framework.
                override fun newArray(size: Int): Array<RetentionReward?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(reward_type)
            // Gift is written inline with no null marker, so gift must be non-null;
            // createFromParcel reads it back through Gift.CREATOR at the same position.
            gift.writeToParcel(dest,flags)
            // Number goes through writeSerializable, so it keeps its concrete boxed type; the
            // reader casts it back to Number.
            dest.writeSerializable(reward_amount)
            dest.writeString(reward_amount_sign)
            dest.writeString(coupon_url)
            dest.writeString(icon_url)
            dest.writeString(pop_ups_url)
            dest.writeString(coupon_desc)
            dest.writeString(common_desc)
            dest.writeString(gift_suffix)
            dest.writeString(extra_desc)
            dest.writeString(hit_ab_code)
            dest.writeString(retention_id)
            // Boolean stored as an int, for example true becomes 1 and reads back as 1 != 0,
            // giving true.
            dest.writeInt(if (is_second_retention) 1 else 0)
        }

        /**
         * 0 means the reward carries no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Nested inside RetentionReward, so it is always parceled as part of that reward's stream
         * rather than on its own.
         */
        data class Gift(
            //增值码ID
            @SerializedName("gift_id")
            var gift_id: Number = 0,
            //增值码名称
            @SerializedName("gift_name")
            var gift_name: String = "",
            //领取后可用的时长
            @SerializedName("sub_period")
            var sub_period: Int = 0,
            //领取后可用的时长
            @SerializedName("sub_period_duration")
            var sub_period_duration: String = ""
        ) : Parcelable {
            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Gift> = object : Parcelable.Creator<Gift> {
                    // The order is Number, String, Int, String, matching writeToParcel below.
                    override fun createFromParcel(parcel: Parcel): Gift {
                        return Gift(
                            parcel.readSerializable() as Number,
                            parcel.readString()!!,
                            parcel.readInt(),
                            parcel.readString()!!
                        )
                    }

                    override fun newArray(size: Int): Array<Gift?> {
                        return arrayOfNulls(size)
                    }
                }
            }

            /**
             * The four writes must stay in this order, because RetentionReward's reader continues
             * from where these leave off.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeSerializable(gift_id)
                dest.writeString(gift_name)
                dest.writeInt(sub_period)
                dest.writeString(sub_period_duration)
            }

            override fun describeContents(): Int {
                return 0
            }

        }
    }
}
