/*
 * Builds and caches country, province and city trees, one per language (simplified Chinese,
 * traditional Chinese, English), read as JSON from files in the app's files directory that
 * saveCountries writes. Each public loadPlace or loadCountry picks a language type, gets a copy of
 * that language's cache, and, unless the account is abroad, can drop three region ids. The
 * place-resolving loadPlace overloads then match an AccountSdkPlace's ids against such a list and
 * write the matching names into it. A cache is filled once, the first time its file is read and
 * yields data; later saveCountries calls rewrite only the file, not a filled cache.
 */
package com.renvozo.library.account.city.util

import android.app.Activity
import android.app.Application
import android.content.Context
import com.google.gson.reflect.TypeToken
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

object AccountSdkCityUtil {

    /**
     * Each character is a suffix that trimCityName strips, and only one trailing character is ever
     * removed.
     */
    private const val CITY_TYPE = "省市县区縣區州"

    //中文简体
    private val COUNTRIES_CN: MutableList<AccountSdkPlace.Country> = mutableListOf()

    //中文繁体
    private val COUNTRIES_TW: MutableList<AccountSdkPlace.Country> = mutableListOf()

    //English
    private val COUNTRIES_EN: MutableList<AccountSdkPlace.Country> = mutableListOf()

    /**
     * 根据当前语言环境，加载对应的国家/省份/城市数据
     *
     * @param context
     */
    @JvmStatic
    fun loadPlace(context: Context): List<AccountSdkPlace.Country> {
        return loadPlace(context, true) // 默认过滤港澳台
    }

    /**
     * 加载省份城市列表数据，是否过滤oversea的港澳台
     *
     * @param filterOverSea 是否过滤oversea的港澳台
     */
    @JvmStatic
    fun loadPlace(context: Context, filterOverSea: Boolean): List<AccountSdkPlace.Country> {
        // The language is compared ignoring case, and any value other than the two Chinese ones
        // falls through to English.
        val appContextLanguage = AccountLanauageUtil.getAppContextLanguage()
        return when {
            "zh-Hans".equals(appContextLanguage, true) -> // 中文简体
                loadCountry(context, 3, filterOverSea)
            AccountLanauageUtil.LOCALE_CHINESE_TRADITIONAL.equals(appContextLanguage, true) -> // 中文繁体
                loadCountry(context, 2, filterOverSea)
            else -> // 默认英文
                loadCountry(context, 1, filterOverSea)
        }
    }

    /**
     * 根据指定语言，加载对应的国家/省市/城市数据
     *
     * @param language       如 zh-Hans、AccountLanauageUtil.LOCALE_CHINESE_TRADITIONAL
     * @param filterOverSea 是否过滤oversea的港澳台
     */
    @JvmStatic
    fun loadPlace(context: Context, language: String, filterOverSea: Boolean): List<AccountSdkPlace.Country> {
        return when {
            "zh-Hans".equals(language, true) -> // 中文简体
                loadCountry(context, 3, filterOverSea)
            AccountLanauageUtil.LOCALE_CHINESE_TRADITIONAL.equals(language, true) -> // 中文繁体
                loadCountry(context, 2, filterOverSea)
            else -> // 默认英文
                loadCountry(context, 1, filterOverSea)
        }
    }

    /**
     * 根据语言，加载对应的国家/省市/城市数据，默认过滤港澳台（如果为国际版，不过滤）
     *
     * @param languageType 语言：1英文 2中文繁体 3中文简体
     */
    @JvmStatic
    fun loadCountry(context: Context, languageType: Int): List<AccountSdkPlace.Country> {
        return loadCountry(context, languageType, true)
    }

    /**
     *根据语言，加载对应的国家/省市/城市数据
     *
     * @param languageType  语言：1英文 2中文繁体 3中文简体
     * @param filterOverSea true时，如果为国内版，则过滤港澳台
     */
    @JvmStatic
    private fun loadCountry(context: Context, languageType: Int, filterOverSea: Boolean): List<AccountSdkPlace.Country> {
        val isAbroad = MTAccount.isAbroad()

        // Type 2 maps to traditional Chinese and 1 to English; 3 and any other number, such as 0,
        // load simplified Chinese.
        val countries = when (languageType) {
            2 -> loadCountries(context, COUNTRIES_TW, "MTAccountSdk_CityCode_TW")
            1 -> loadCountries(context, COUNTRIES_EN, "MTAccountSdk_CityCode_EN")
            else -> loadCountries(context, COUNTRIES_CN, "MTAccountSdk_CityCode_CN")
        }

        // List.remove uses equals, so each call drops the first element equal to a Country built
        // with that id and does nothing if none is equal; it edits only the returned copy, never
        // the cache.
        if (filterOverSea && !isAbroad) { //过滤港澳台
            countries.remove(AccountSdkPlace.Country(158710000, "", null))   // 移除中国台湾
            countries.remove(AccountSdkPlace.Country(810000, "", null))   // 移除中国香港
            countries.remove(AccountSdkPlace.Country(820000, "", null))   // 移除中国澳门
        }

        return countries
    }

    @JvmStatic
    @Synchronized
    internal fun saveCountries(context: Context,
                               countries: List<AccountSdkPlace.Country>,
                               language: String) {
        // These names match the ones loadCountry reads, so saved data becomes the source for that
        // language's cache.
        val fileName = when {
            "zh-Hans".equals(language, true) -> // 中文简体
                "MTAccountSdk_CityCode_CN"
            AccountLanauageUtil.LOCALE_CHINESE_TRADITIONAL.equals(language, true) -> // 中文繁体
                "MTAccountSdk_CityCode_TW"
            else -> // 默认英文
                "MTAccountSdk_CityCode_EN"
        }
        // The whole file is overwritten, and an IOException is dropped silently. This method locks
        // the same object as loadCountries, so a write and a read never interleave.
        try {
            FileOutputStream(File(context.filesDir, fileName)).use { fos ->
                fos.write(AccountSdkJsonUtil.toJson(countries).toByteArray())
            }
        } catch (e: IOException) {
            /*ignore*/
        }
    }

    @JvmStatic
    suspend fun loadPlace(context: Context, place: AccountSdkPlace?, operation: (Boolean) -> Unit) {
        // A missing place or country reports false without building the model.
        if (place?.country == null) {
            operation(false)
            return
        }

        // The cast requires the application context to be an Application.
        val model = AccountCommonModel(context.applicationContext as Application)
        val countryList = model.getCountryCode()

        // The callback receives the result of matching the place against the country list fetched
        // from the model.
        operation(loadPlace(place, countryList))
    }

    /**
     * @return 是否查询到对应地址的名字
     */
    @Deprecated("")
    @JvmStatic
    fun loadPlace(context: Context, place: AccountSdkPlace?): Boolean {
        if (place?.country == null) return false
        // 不过滤港澳台
        val allCountryList = loadPlace(context, false)
        return loadPlace(place, allCountryList)
    }

    @JvmStatic
    fun loadPlace(place: AccountSdkPlace, countries: List<AccountSdkPlace.Country>): Boolean {
        //前置条件--要有国家数据
        val country = place.country ?: return false
        // Only the first country whose id matches is used. For example, a place with country id
        // 810000 takes that entry's name, then goes on to match its province and city.
        for (allCountry in countries) {
            if (allCountry.id == country.id) {
                country.name = allCountry.name

                // With no province given, the match is complete once the country is named.
                val province = place.province ?: return true
                val allProvinces = allCountry.provinces
                // A country with no province data clears both province and city, since neither can
                // be named.
                if (allProvinces == null || allProvinces.isEmpty()) {
                    place.province = null //如果没有省份数据，则清空省份
                    place.city = null
                    return true
                }
                for (allProvince in allProvinces) {
                    if (allProvince.id == province.id) {
                        province.name = allProvince.name

                        val city = place.city ?: return true
                        val allCities = allProvince.cities
                        if (allCities == null || allCities.isEmpty()) {
                            place.city = null//如果没有城市数据，则清空城市
                            return true
                        }
                        for (allCity in allCities) {
                            if (allCity.id == city.id) {
                                city.name = allCity.name
                                return true
                            }
                        }
                    }
                }
                // True is returned even when the province or city id is not found, and their names
                // are left unchanged.
                return true
            }
        }
        // False means only that the country id was absent from the list.
        return false
    }

    @JvmStatic
    @Synchronized
    private fun loadCountries(context: Context,
                              countriesCN: MutableList<AccountSdkPlace.Country>,
                              assetsName: String): MutableList<AccountSdkPlace.Country> {
        // A filled cache is returned as a copy, so callers can remove entries without changing it.
        if (countriesCN.isNotEmpty()) {
            return countriesCN.toMutableList()
        }
        try {
            val type = object : TypeToken<List<AccountSdkPlace.Country>>() {}.type
            FileInputStream(File(context.filesDir, assetsName)).use { fis ->
                val countries = AccountSdkJsonUtil.fromInputStream<List<AccountSdkPlace.Country>>(fis, type)
                if (countries != null) {
                    // A null parse result leaves the cache empty, so the next call reads the file
                    // again.
                    countriesCN.addAll(countries)
                }
            }
            return countriesCN.toMutableList()
        } catch (e: IOException) {
            AccountSdkLog.e(e.toString(), e)
        } catch (e: Exception) {
            AccountLogReport.report(AccountLogReport.Level.E,
                                    AccountLogReport.Sense.LOGIN,
                                    AccountLogReport.Field.ERROR_INFO,
                                    "AccountSdkCityUtil#loadCountries",
                                    AccountLogReport.convert2String(e))
            AccountSdkLog.e(e.toString(), e)
        }
        // On failure the cache stays empty, so later calls retry the file.
        return mutableListOf()
    }

    @JvmStatic
    fun getCountry(act: Activity, countryId: Int): AccountSdkPlace.Country? {
        // This uses the current language with filtering on, so when not abroad the three removed
        // region ids return null.
        val countries = loadPlace(act)
        for (country in countries) {
            if (countryId == country.id) {
                return country
            }
        }
        return null
    }

    @JvmStatic
    fun trimCityName(name: String?): String? {
        if (name == null) {
            return null
        }
        // All whitespace is removed, including spaces inside names, so "New York" becomes
        // "NewYork".
        var trim = name.replace("\\s*".toRegex(), "")
        if (trim.isEmpty()) {
            return trim
        }
        // For example, "广东省 " trims to "广东省"; its last character is in CITY_TYPE, so the result is
        // "广东".
        val lastName = trim.substring(trim.length - 1)
        if (CITY_TYPE.contains(lastName)) {
            //如果最后一个字符为省，市，县，区(自治州等)，则去掉最后一个字符
            trim = trim.substring(0, trim.length - 1)
        }
        // Lowercasing uses the device's default locale, so "NewYork" is returned as "newyork".
        return trim.lowercase(Locale.getDefault())
    }

}
