package com.renvozo.library.account.bean

/**
 * The place picked for the web page: ids and names of country, province, city and county.
 */
class AccountSdkCityBean : AccountSdkBaseBean() {
    var country: String? = null
    var countryStr: String? = null
    var province: String? = null
    var provinceStr: String? = null
    var city: String? = null
    var cityStr: String? = null
    var county: String? = null
    var countyStr: String? = null
}
