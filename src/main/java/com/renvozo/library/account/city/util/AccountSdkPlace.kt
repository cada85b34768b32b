/*
 * A Serializable tree keyed to Gson's JSON names: a Country lists Provinces, a Province lists
 * Cities and a City lists Counties, and each list may be null. The place holds one picked node per
 * level, and @JvmOverloads lets Java callers leave out the county, which then stays null. As data
 * classes, two places are equal only when every level is equal, lists included.
 */
package com.renvozo.library.account.city.util

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A place picked in the city picker: country, and where known its province, city and county.
 */
data class AccountSdkPlace @JvmOverloads constructor(
    var country: Country?,
    var province: Province?,
    var city: City?,
    var county: County? = null
) : Serializable {

    data class Country(
        @SerializedName("id") val id: Int,
        @SerializedName("name") var name: String,
        @SerializedName("provinces") val provinces: List<Province>?
    ) : Serializable

    data class Province(
        @SerializedName("id") val id: Int,
        @SerializedName("name") var name: String,
        @SerializedName("cities") val cities: List<City>?
    ) : Serializable

    data class City(
        @SerializedName("id") val id: Int,
        @SerializedName("name") var name: String,
        @SerializedName("counties") val counties: List<County>?
    ) : Serializable

    data class County(
        @SerializedName("id") val id: Int,
        @SerializedName("name") var name: String
    ) : Serializable
}
