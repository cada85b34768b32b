/*
 * Gson-mapped holder of a nullable list of entries, each carrying numeric ids, a code, a ref_id,
 * type, platform and merchant integers, and optional string tags. Each entry overrides equals and
 * hashCode together so that the tags array counts by its contents, and equal entries stay equal as
 * set members or map keys.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class RightsListData(
                          @SerializedName("data") var data: List<ListData>? = null) {
    /**
     * Every field has a default, so an entry can be built with no arguments.
     */
    data class ListData(
            @SerializedName("id") var id: Long = 0,
            @SerializedName("code") var code: String = "",
            @SerializedName("ref_id") var ref_id: String = "",
            @SerializedName("derive_from") var derive_from: Int = 0,
            @SerializedName("type") var type: Int = 0,
            @SerializedName("platform") var platform: Int = 0,
            @SerializedName("app_id") var app_id: Long = 0,
            @SerializedName("merchant") var merchant: Int = 0,
            @SerializedName("tags") var tags: Array<String>? = null
    ) {
        // Tags are compared by content, not by array reference.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Rejects null and any object of another class before the cast below.
            if (javaClass != other?.javaClass) return false

            other as ListData

            if (id != other.id) return false
            if (code != other.code) return false
            if (ref_id != other.ref_id) return false
            if (derive_from != other.derive_from) return false
            if (type != other.type) return false
            if (platform != other.platform) return false
            if (app_id != other.app_id) return false
            if (merchant != other.merchant) return false
            // The tags are read into locals so that the null checks smart-cast on these mutable
            // properties.
            val tags = this.tags
            val otherTags = other.tags
            // Two null arrays are equal, while one null and one non-null array are unequal.
            if (tags != null) {
                if (otherTags == null) return false
                if (!tags.contentEquals(otherTags)) return false
            } else if (otherTags != null) return false

            return true
        }

        override fun hashCode(): Int {
            // Folds the same fields that equals compares, using a multiplier of 31, so equal
            // entries get equal hashes.
            var result = id.hashCode()
            result = 31 * result + code.hashCode()
            result = 31 * result + ref_id.hashCode()
            result = 31 * result + derive_from
            result = 31 * result + type
            result = 31 * result + platform
            result = 31 * result + app_id.hashCode()
            result = 31 * result + merchant
            // A null array adds 0, and contentHashCode matches contentEquals, so two arrays
            // holding the same strings hash alike.
            result = 31 * result + (tags?.contentHashCode() ?: 0)
            return result
        }
    }
}
