/*
 * Carries the list of valid contracts that Gson fills from the response, and makes each contract a
 * Parcelable so it can be put into a Bundle. writeToParcel writes the twelve scalar fields in
 * declaration order and then the nested retention reward. CREATOR.createFromParcel reads them back
 * in exactly that order, so any field added or moved must change both sides together.
 */
package com.renvozo.library.mtsub.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The user's valid subscription contracts (get_valid_contract, get_all_valid_contract,
 * valid_contract_by_group).
 */
data class GetValidContractData(
    @SerializedName("data")
    var data: List<ListData>? = null
) {
    /**
     * plan_amount is in cents; next_withhold_time is in milliseconds.
     */
    data class ListData(
        @SerializedName("contract_id")
        var contract_id: Long = 0L,
        @SerializedName("app_id")
        var app_id: String = "",
        @SerializedName("vip_name")
        var vip_name: String = "",
        @SerializedName("vip_desc")
        var vip_desc: String = "",
        @SerializedName("sub_period")
        var sub_period: Int = 0,
        @SerializedName("sub_period_duration")
        var sub_period_duration: Int = 0,
        @SerializedName("money_symbol")
        var money_symbol: String = "",
        @SerializedName("plan_amount")
        var plan_amount: Long = 0L,
        @SerializedName("next_withhold_time")
        var next_withhold_time: Long = 0L,
        @SerializedName("user_contract_status")
        var user_contract_status: Int = 0,
        @SerializedName("vip_group")
        var vip_group: String = "",
        @SerializedName("product_name")
        var product_name: String = "",
        @SerializedName("retention_reward")
        var retention_reward: RetentionJudgeData.RetentionReward = RetentionJudgeData.RetentionReward()
    ) : Parcelable {
        // Parcelable, because the contract pages hand contracts to each other in intents.
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // A Parcel has no field names, so this sequence is the format: a long, three strings,
            // two ints, a string, two longs, an int, two strings, then the reward.
            dest.writeLong(contract_id)
            dest.writeString(app_id)
            dest.writeString(vip_name)
            dest.writeString(vip_desc)
            dest.writeInt(sub_period)
            dest.writeInt(sub_period_duration)
            dest.writeString(money_symbol)
            dest.writeLong(plan_amount)
            dest.writeLong(next_withhold_time)
            dest.writeInt(user_contract_status)
            dest.writeString(vip_group)
            dest.writeString(product_name)
            // Kept last here and in createFromParcel, so the reward's own reader starts right
            // after product_name.
            retention_reward.writeToParcel(dest, flags)
        }

        override fun describeContents(): Int = 0

        /**
         * Named CREATOR so the companion compiles to the static CREATOR field that Parcel looks up
         * by name.
         */
        companion object CREATOR : Parcelable.Creator<ListData> {
            /**
             * readString returns a nullable String; ?: "" keeps the non-null properties filled
             * with the same default as a missing JSON field.
             */
            override fun createFromParcel(source: Parcel): ListData = ListData(
                source.readLong(), source.readString() ?: "", source.readString() ?: "",
                source.readString() ?: "", source.readInt(), source.readInt(),
                source.readString() ?: "", source.readLong(), source.readLong(), source.readInt(),
                source.readString() ?: "", source.readString() ?: "",
                RetentionJudgeData.RetentionReward.CREATOR.createFromParcel(source)
            )

            override fun newArray(size: Int): Array<ListData?> = arrayOfNulls(size)
        }
    }
}
