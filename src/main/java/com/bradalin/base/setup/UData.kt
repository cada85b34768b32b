/*
 * Holds one product's configuration: base addresses for analytics, gnum, gdi, ab, df, dfcc and
 * gbnum, each paired with a t-prefixed counterpart, plus keys, version numbers and URL lists. Most
 * bases are private, so outside code reaches them only through the derived URL properties, which
 * append fixed paths when an instance is built. merge combines a receiver with an extension field
 * by field. IUDataFactory.create returns the instance for each product.
 */
package com.bradalin.base.setup

/**
 * update data, data for update android sdk for different products
 *
 * 定义了各个产品配置的数据
 */
data class UData(
    val tag: String = "",
    private val analytics: String = "",
    private val gnum: String = "",
    private val gdi: String = "",
    private val ab: String = "",
    private val tAnalytics: String = "",
    private val tGnum: String = "",
    private val tGdi: String = "",
    private val tAb: String = "",
    private val df: String = "",
    private val tDf: String = "",
    val dfcc: String = "",
    val tDfcc: String = "",
    val bunUrls: Array<String> = arrayOf(),
    val tmsv: Int = 0,
    val dfsv: Int = 0,
    val fak: String = "",
    val tFak: String = "",
    val fpw: String = "",
    val tFpw: String = "",
    val imgExtUrls: Array<String> = arrayOf(),
    val gbnum: String = "",
    val tGbnum: String = "",
    val stdir: String = "",
    val tStDir: String = "",
    val stfl: String = "",
    val absd: String = "",
) {

    /**
     * Each URL is computed once at construction from the bases passed in, so every merge result
     * gets its own freshly built set. With an empty base only the path remains, e.g. analytics =
     * "" gives "/plain".
     */
    val anUL: String = "$analytics/plain"
    val tAnUL: String = "$tAnalytics/plain"
    val sccUL: String = "$analytics/scc"
    val tSccUL: String = "$tAnalytics/scc"
    val sccuUL: String = "$analytics/scc/u"
    val tSccuUL: String = "$tAnalytics/scc/u"
    val rgUL: String = "$gnum/refresh_gid"
    val tRgUL: String = "$tGnum/refresh_gid"
    /**
     * This health-check URL is the only one here without a t-prefixed twin.
     */
    val hgUL: String = "$gnum/checkhealth/index.jsp"
    val gexUL: String = "$gnum/extend/common/query"
    val tGexUL: String = "$tGnum/extend/common/query"
    val geccUL: String = "$gnum/extend/common/callback"
    val tGeccUL: String = "$tGnum/extend/common/callback"
    val gtrUL: String = "$gnum/token/refresh"
    val tGtrUL: String = "$tGnum/token/refresh"
    val qgiUL: String = "$gdi/info/sdk/query"
    val tQgiUL: String = "$tGdi/info/sdk/query"
    val ablotUL: String = "$ab/ab_allot"
    val tAblotUL: String = "$tAb/ab_allot"
    val abstatusUL: String = "$ab/absdk_status"
    val tAbstatusUL: String = "$tAb/absdk_status"
    val dfUL: String = "$df/plain"
    val tDfUL: String = "$tDf/plain"
    val dfccUL: String = "$dfcc/cloud/config/getConfig/new"
    val tDfccUL: String = "$tDfcc/cloud/config/getConfig/new"
    val rgbUL: String = "$gbnum/refresh_gid"
    val tRgbUL: String = "$tGbnum/refresh_gid"

    /**
     * merge two UData
     *
     * Values of [ext] win unless empty (or not positive for numbers); the tag is kept,
     * stdir, tStDir, stfl and absd fall back to their defaults.
     *
     * @param ext to add extended data set, use {@link this} in default, when no extra defined
     */
    fun merge(ext: UData): UData {
        // The receiver's tag is kept even when ext has one, so merging never changes the tag.
        val _tag = this.tag
        // Each string takes ext's value when non-empty, otherwise the receiver's; e.g. this.gnum =
        // "a" with ext.gnum = "" yields "a", while ext.gnum = "b" yields "b". Private fields of
        // ext are readable here because the access is inside the same class.
        val _analytics = if (ext.analytics.isEmpty()) analytics else ext.analytics
        val _gnum = if (ext.gnum.isEmpty()) gnum else ext.gnum
        val _gdi = if (ext.gdi.isEmpty()) gdi else ext.gdi
        val _ab = if (ext.ab.isEmpty()) ab else ext.ab
        val _tAnalytics = if (ext.tAnalytics.isEmpty()) tAnalytics else ext.tAnalytics
        val _tGnum = if (ext.tGnum.isEmpty()) tGnum else ext.tGnum
        val _tGdi = if (ext.tGdi.isEmpty()) tGdi else ext.tGdi
        val _tAb = if (ext.tAb.isEmpty()) tAb else ext.tAb
        val _df = if (ext.df.isEmpty()) df else ext.df
        val _tDf = if (ext.tDf.isEmpty()) tDf else ext.tDf
        val _dfcc = if (ext.dfcc.isEmpty()) dfcc else ext.dfcc
        val _tDfcc = if (ext.tDfcc.isEmpty()) tDfcc else ext.tDfcc
        // Arrays are chosen whole, not joined: a non-empty ext.bunUrls replaces the receiver's
        // list entirely, and the chosen array is passed on by reference, not copied.
        val _bunUrls = if (ext.bunUrls.isEmpty()) bunUrls else ext.bunUrls
        // Zero and negative values count as unset: ext.tmsv = 0 or -1 keeps this.tmsv, while
        // ext.tmsv = 3 gives 3.
        val _tmsv = if (ext.tmsv <= 0) tmsv else ext.tmsv
        val _dfsv = if (ext.dfsv <= 0) dfsv else ext.dfsv
        val _fak = if (ext.fak.isEmpty()) fak else ext.fak
        val _tFak = if (ext.tFak.isEmpty()) tFak else ext.tFak
        val _fpw = if (ext.fpw.isEmpty()) fpw else ext.fpw
        val _tFpw = if (ext.tFpw.isEmpty()) tFpw else ext.tFpw
        val _imgExtUrls = if (ext.imgExtUrls.isEmpty()) imgExtUrls else ext.imgExtUrls
        val _gbnum = if (ext.gbnum.isEmpty()) gbnum else ext.gbnum
        val _tGbnum = if (ext.tGbnum.isEmpty()) tGbnum else ext.tGbnum
        // Arguments are positional and must follow the constructor's parameter order exactly,
        // since several neighbours share the String type and a swap would still compile.
        return UData(_tag,
            _analytics,
            _gnum,
            _gdi,
            _ab,
            _tAnalytics,
            _tGnum,
            _tGdi,
            _tAb,
            _df,
            _tDf,
            _dfcc,
            _tDfcc,
            _bunUrls,
            _tmsv,
            _dfsv,
            _fak,
            _tFak,
            _fpw,
            _tFpw,
            _imgExtUrls,
            _gbnum,
            _tGbnum)
    }
}
