/*
 * Holds a Gson-mapped response: a list of items, each pairing a material (id, name, thumbnail)
 * with the product that sells it and an integer rights code. Each product carries three
 * ProductPrice pairs. The companion constants name the integer values used by rights_type and
 * pay_scene.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class MDMaterialData(
    @SerializedName("data")
    var data: List<Item> = emptyList()
) {
    data class Item(
        @SerializedName("material")
        var material: Material,
        @SerializedName("product")
        var product: Product,
        @SerializedName("rights_type")
        var rights_type: Int
    )
    data class Material(
        @SerializedName("material_id")
        var material_id: String,
        @SerializedName("material_name")
        var material_name: String,
        @SerializedName("thumbnail")
        var thumbnail: Thumbnail
    )
    data class Product(
        @SerializedName("product_id")
        var product_id: String,
        @SerializedName("product_name")
        var product_name: String,
        @SerializedName("product_price")
        var product_price: ProductPrice,
        @SerializedName("meidou_product_price")
        var meidou_product_price: ProductPrice,
        @SerializedName("meiye_product_price")
        var meiye_product_price: ProductPrice,
        @SerializedName("pay_scene")
        var pay_scene: Int
    )

    /**
     * Keeps original_price beside price, both as whole Long numbers.
     */
    data class ProductPrice(
        @SerializedName("original_price")
        var original_price: Long,
        @SerializedName("price")
        var price: Long
    )

    data class Thumbnail(
        @SerializedName("url")
        var url: String,
        @SerializedName("width")
        var width: Int,
        @SerializedName("height")
        var height: Int,
        @SerializedName("bg_color")
        var bg_color: String
    )

    companion object {
        /**
         * Named values for Item.rights_type.
         */
        const val RIGHTS_TYPE_NORMAL = 1
        const val RIGHTS_TYPE_OWNED = 2
        const val RIGHTS_TYPE_INVALID = 3

        /**
         * Named values for Product.pay_scene.
         */
        const val PAY_SCENE_MD = 1
        const val PAY_SCENE_MY = 2
    }
}
