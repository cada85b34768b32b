/*
 * Reports analytics events by building, on every call, a fresh HashMap<String, Any> that maps
 * fixed snake_case keys to the caller's arguments, then passing it with a fixed event name to
 * SPMManager.trackEvent. Each method makes exactly one trackEvent call. The object keeps no state,
 * so calls need no particular order. Most arguments are passed through unchanged. A few methods
 * shape the map first: they format temperatures to one decimal and leave out season, main clothing
 * or clothes ids when these are blank or empty, and parameterless methods send an empty map.
 */
package com.renvozo.wearwow.utils

/**
 * 主事件上报
 */
object MainReporter {
    /**
     * 页面启动/到达事件
     * @param pageId 页面ID
     */
    fun trackPageStart(pageId: String) {
        // Every method builds its own map per call, and this object keeps no reference to it after
        // the trackEvent call, so one event's parameters can never leak into another's.
        val args = hashMapOf<String, Any>("page_id" to pageId)
        // Keys such as clothes_id, source_page and button_name repeat across methods as separate
        // string literals with no shared constants, so renaming one parameter means editing every
        // method that sends it.
        SPMManager.trackEvent("page_start", args)
    }

    /**
     * 服饰卡片曝光埋点
     * @param sourcePage       来源页面
     * @param fromModule       来源模块
     * @param clothesType      服饰类型
     * @param clothesId        服饰ID
     * @param mainClothingId   主服饰ID
     * @param tempMin          气温下限，非空时保留一位小数上报
     * @param tempMax          气温上限，非空时保留一位小数上报
     * @param season           季节，非空白时上报
     */
    fun trackClothesCardShow(
        sourcePage: String,
        fromModule: String,
        clothesType: String,
        clothesId: String,
        mainClothingId: String = "",
        tempMin: Double? = null,
        tempMax: Double? = null,
        season: String? = null
    ) {
        // These five keys are always present. main_clothing_id is sent even when it is the default
        // empty string, whereas trackClothesCardClick leaves that key out when it is empty.
        val args = hashMapOf<String, Any>(
            "source_page" to sourcePage,
            "from_module" to fromModule,
            "clothes_type" to clothesType,
            "clothes_id" to clothesId,
            "main_clothing_id" to mainClothingId
        )
        
        // A null temperature is left out rather than sent. A non-null value is stored as a String,
        // not a Double, using String.format with the default locale, which rounds to one decimal:
        // 23.46 becomes "23.5" and 18.0 becomes "18.0", while a locale with a decimal comma would
        // give "23,5".
        tempMin?.let { args["temp_min"] = String.format("%.1f", it) }
        // Follows the same rule as temp_min. The two bounds are handled independently, so either
        // can appear without the other, and nothing here compares them.
        tempMax?.let { args["temp_max"] = String.format("%.1f", it) }
        // isNullOrBlank drops null, "" and whitespace-only values such as "  ". Its contract also
        // smart-casts season to String inside the block, so it can be stored in the Any-valued
        // map.
        if (!season.isNullOrBlank()) {
            args["season"] = season
        }
        
        // By this point the map holds five to eight entries, depending on which of tempMin,
        // tempMax and season survived the checks above.
        SPMManager.trackEvent("clothes_card_show", args)
    }

    /**
     * 服饰卡片点击事件
     * @param sourcePage       来源页面
     * @param fromModule       来源模块
     * @param clothesType      服饰类型
     * @param clothesId        服饰ID
     * @param clickName        点击名称
     * @param mainClothingId   主服饰ID，非空时上报
     */
    fun trackClothesCardClick(
        sourcePage: String,
        fromModule: String,
        clothesType: String,
        clothesId: String,
        clickName: String,
        mainClothingId: String = "",
    ) {
        // All five keys are always sent, and empty strings are passed through unchanged.
        val args = hashMapOf<String, Any>(
            "source_page" to sourcePage,
            "from_module" to fromModule,
            "clothes_type" to clothesType,
            "clothes_id" to clothesId,
            "click_name" to clickName
        )
        // Only a non-empty main id is added. A whitespace-only id such as " " still passes
        // isNotEmpty and is sent, because this check is looser than the season check in
        // trackClothesCardShow.
        if (mainClothingId.isNotEmpty()) args["main_clothing_id"] = mainClothingId
        SPMManager.trackEvent("clothes_card_click", args)
    }

    /**
     * 首页主tab点击事件
     * @param tabeName 页签名称
     */
    fun trackHomePageMainTabClick(tabeName: String) {
        // The key is the parameter name converted to snake case, the same argument-to-key mapping
        // that every method here follows.
        val args = hashMapOf<String, Any>("tabe_name" to tabeName)
        SPMManager.trackEvent("home_page_main_tab_click", args)
    }

    /**
     * 首页主题卡片曝光事件
     * @param cardId 卡片ID
     * @param title 标题
     * @param text 文本
     */
    fun trackHomePageThemeCardShow(cardId: String, title: String, text: String) {
        // Show and click for theme cards send the same three keys, so the two events differ only
        // by name and can be paired on card_id.
        val args = hashMapOf<String, Any>("card_id" to cardId, "title" to title, "text" to text)
        SPMManager.trackEvent("home_page_theme_card_show", args)
    }

    /**
     * 首页主题卡片点击事件
     * @param cardId 卡片ID
     * @param title 标题
     * @param text 文本
     */
    fun trackHomePageThemeCardClick(cardId: String, title: String, text: String) {
        // Mirrors trackHomePageThemeCardShow key for key, so any field added to one should be
        // added to the other to keep them joinable.
        val args = hashMapOf<String, Any>("card_id" to cardId, "title" to title, "text" to text)
        SPMManager.trackEvent("home_page_theme_card_click", args)
    }

    /**
     * 首页试穿卡片曝光事件
     * @param clothesType 服饰类型
     * @param clothesId 服饰ID
     */
    fun trackHomePageTryonCardShow(clothesType: String, clothesId: String) {
        // Both values are sent unchanged. This method does no trimming or emptiness check, so an
        // empty clothesId is reported as an empty value.
        val args = hashMapOf<String, Any>("clothes_type" to clothesType, "clothes_id" to clothesId)
        SPMManager.trackEvent("home_page_tryon_card_show", args)
    }

    /**
     * 首页试穿卡片点击事件
     * @param clothesType 服饰类型
     * @param clothesId 服饰ID
     */
    fun trackHomePageTryonCardClick(clothesType: String, clothesId: String) {
        // Uses the same two keys as the try-on card show event, so exposure and click can be
        // matched per clothes_id.
        val args = hashMapOf<String, Any>("clothes_type" to clothesType, "clothes_id" to clothesId)
        SPMManager.trackEvent("home_page_tryon_card_click", args)
    }

    /**
     * 首页上传同款点击事件
     */
    fun trackHomePageUploadSameClick() {
        // The event carries no parameters, so only its name is reported, with an empty map passed
        // in place of arguments.
        val args = hashMapOf<String, Any>()
        SPMManager.trackEvent("home_page_upload_same_click", args)
    }

    /**
     * 服饰详情页按钮点击事件
     * @param sourcePage 来源页面
     */
    fun trackClothesInfoPageButtonClick(
        clothesType: String,
        clothesId: String,
        sourcePage: String,
        buttonName: String
    ) {
        // Four keys are always sent. The order listed here does not carry over, because a HashMap
        // keeps no insertion order.
        val args = hashMapOf<String, Any>(
            "clothes_type" to clothesType,
            "clothes_id" to clothesId,
            "source_page" to sourcePage,
            "button_name" to buttonName
        )
        SPMManager.trackEvent("clothes_info_page_button_click", args)
    }

    /**
     * AI一键换衣结果埋点
     * @param startTime 开始时间
     * @param clothesType 服饰类型
     * @param clothesId 服饰ID
     * @param isSuccess 是否成功
     * @param ectranceFrom 来源
     */
    fun trackAiChangeClothesResult(
        startTime: String,
        clothesType: String,
        clothesId: String,
        isSuccess: String,
        ectranceFrom: String
    ) {
        // start_time and is_success are strings supplied by the caller. No duration is computed
        // and no flag is converted here, so their format is entirely up to the caller.
        val args = hashMapOf<String, Any>(
            "start_time" to startTime, "clothes_type" to clothesType,
            "clothes_id" to clothesId,
            "is_success" to isSuccess,
            "ectrance_from" to ectranceFrom
        )
        SPMManager.trackEvent("ai_change_clothes_result", args)
    }

    /**
     * 试穿页按钮点击
     */
    fun trackTryonPageButtonClick(clothesType: String, buttonName: String) {
        // Sends only the type and the button, with no clothes id, so this event alone cannot tie a
        // click to a specific item.
        val args = hashMapOf<String, Any>(
            "clothes_type" to clothesType,
            "button_name" to buttonName
        )
        SPMManager.trackEvent("tryon_page_button_click", args)
    }

    /**
     * 试穿页卡片曝光
     */
    fun trackTryonPageCardShow(clothesId: String, positionId: String, fromModule: String) {
        // positionId is a String, so callers must convert a list position themselves, for example
        // index 3 as "3".
        val args = hashMapOf<String, Any>(
            "clothes_id" to clothesId,
            "position_id" to positionId,
            "from_module" to fromModule
        )
        SPMManager.trackEvent("tryon_page_card_show", args)
    }

    /**
     * 试穿页卡片点击
     * @param positionId 位置ID
     */
    fun trackTryonPageCardClick(clothesId: String, positionId: String, fromModule: String) {
        // Uses the same three keys as trackTryonPageCardShow, so a card's exposure and click can
        // be joined on clothes_id and position_id.
        val args = hashMapOf<String, Any>(
            "clothes_id" to clothesId,
            "position_id" to positionId,
            "from_module" to fromModule
        )
        SPMManager.trackEvent("tryon_page_card_click", args)
    }

    /**
     * 衣橱界面按钮点击事件
     * @param clickName 点击名称
     */
    fun trackWardrobePageButtonClick(
        clickName: String
    ) {
        // Sends one key only. Which button was pressed is carried entirely by the caller's
        // clickName string.
        val args = hashMapOf<String, Any>(
            "click_name" to clickName,
        )
        SPMManager.trackEvent("wardrobe_page_button_click", args)
    }

    /**
     * 衣橱界面free match按钮点击
     * @param clickName 点击名称
     */
    fun trackWardrobePageFreeMatchButtonClick(
        clickName: String
    ) {
        // Sends the same single click_name key as trackWardrobePageButtonClick, but reports under
        // its own event name.
        val args = hashMapOf<String, Any>(
            "click_name" to clickName,
        )
        SPMManager.trackEvent("wardrobe_page_free_match_button_click", args)
    }

    /**
     * free match保存按钮点击
     */
    fun trackFreeMatchSaveClick(
    ) {
        // Takes no arguments, so the map stays empty and only the event name is reported.
        val args = hashMapOf<String, Any>(
        )
        SPMManager.trackEvent("free_match_save_click", args)
    }

    /**
     * free match保存后下一步点击
     * @param setting 设置项
     */
    fun trackFreeMatchSaveNextClick(
        setting: String
    ) {
        // setting is forwarded exactly as given. The method does not restrict it to any set of
        // values.
        val args = hashMapOf<String, Any>(
            "setting" to setting,
        )
        SPMManager.trackEvent("free_match_save_next_click", args)
    }

    /**
     * free match保存成功后按钮点击
     * @param planDate 计划日期
     * @param clickName 点击名称
     */
    fun trackFreeMatchSaveSuccessButtonClick(
        planDate: String,
        clickName: String,
    ) {
        // planDate is a string formatted by the caller. No date parsing or formatting happens
        // here, so the caller's format is what gets reported.
        val args = hashMapOf<String, Any>(
            "plan_date" to planDate,
            "click_name" to clickName,
        )
        SPMManager.trackEvent("free_match_save_success_button_click", args)
    }

    /**
     * 试穿成功曝光
     * @param ectranceFrom 来源
     */
    fun trackTryonPageSuccessShow(
        ectranceFrom: String,
    ) {
        // Sends one key, spelled ectrance_from exactly as in trackAiChangeClothesResult, so both
        // events share that key.
        val args = hashMapOf<String, Any>(
            "ectrance_from" to ectranceFrom,
        )
        SPMManager.trackEvent("tryon_page_success_show", args)
    }

    /**
     * 分享点击
     * @param clothesId 服饰ID，非空时上报
     * @param sourcePage 来源页面
     * @param fromModule 来源模块
     */
    fun trackShareClick(
        clothesId: String = "",
        sourcePage: String,
        fromModule: String
    ) {
        // clothesId comes first and has a default, while the two later parameters do not. Callers
        // that omit it must therefore pass the others by name, e.g. trackShareClick(sourcePage =
        // "a", fromModule = "b").
        val args = hashMapOf<String, Any>(
            "source_page" to sourcePage,
            "from_module" to fromModule
        )
        // The id is added only when non-empty, so a share without an item produces a two-key map.
        // A whitespace-only id such as " " is still sent.
        if (clothesId.isNotEmpty()) args["clothes_id"] = clothesId
        SPMManager.trackEvent("share_click", args)
    }

    /**
     * 个人页tab点击
     */
    fun trackPersonalPageTabClick(
        clickName: String
    ) {
        // Sends a single key, with nothing else about the page attached.
        val args = hashMapOf<String, Any>(
            "click_name" to clickName,
        )
        SPMManager.trackEvent("personal_page_tab_click", args)
    }

    /**
     * VIP引导曝光
     * @param location 位置
     * @param functionId 功能ID
     */
    fun trackWwVipGuideExp(
        location: String,
        functionId: String
    ) {
        // Exposure sends location and function_id. The matching click event, trackWwVipGuideClick,
        // adds button_name on top of these two.
        val args = hashMapOf<String, Any>(
            "location" to location,
            "function_id" to functionId,
        )
        SPMManager.trackEvent("ww_vip_guide_exp", args)
    }

    /**
     * VIP引导点击
     * @param location 位置
     * @param functionId 功能ID
     * @param buttonName 按钮名称
     */
    fun trackWwVipGuideClick(
        location: String,
        functionId: String,
        buttonName: String
    ) {
        // The first two keys match trackWwVipGuideExp, so exposure and click can be joined on
        // location and function_id.
        val args = hashMapOf<String, Any>(
            "location" to location,
            "function_id" to functionId,
            "button_name" to buttonName,
        )
        SPMManager.trackEvent("ww_vip_guide_click", args)
    }


    /**
     * VIP半窗曝光
     * @param location 位置
     * @param source 来源
     * @param functionId 功能ID
     * @param halfWindowType 半窗类型
     */
    fun trackVipHalfwindowExp(
        location: String,
        source: String,
        functionId: String,
        halfWindowType: String,
        businessTraceId: String,
    ) {
        // All five keys are always sent. The three pay events repeat every one of them, while the
        // price exposure and click events share only business_trace_id.
        val args = hashMapOf<String, Any>(
            "location" to location,
            "source" to source,
            "function_id" to functionId,
            "half_window_type" to halfWindowType,
            "business_trace_id" to businessTraceId,
        )
        SPMManager.trackEvent("vip_halfwindow_exp", args)
    }

    /**
     * VIP半窗点击支付
     * @param location 位置
     * @param source 来源
     * @param functionId 功能ID
     * @param halfWindowType 半窗类型
     * @param subPeriod 订阅周期
     * @param productType 商品类型
     */
    fun trackVipHalfwindowPayClick(
        originalPrice: String,
        price: String,
        productId: String,
        subPeriod: String,
        productType: String,
        location: String,
        source: String,
        functionId: String,
        halfWindowType: String,
        businessTraceId: String

    ) {
        // Sends ten keys, all always present. Five describe the product and five repeat the
        // half-window context from trackVipHalfwindowExp. Prices arrive as strings, so no rounding
        // or currency formatting happens here. All ten parameters are Strings in the same order
        // across the three pay methods, so two swapped positional arguments would compile without
        // error.
        val args = hashMapOf<String, Any>(
            "original_price" to originalPrice,
            "price" to price,
            "product_id" to productId,
            "sub_period" to subPeriod,
            "product_type" to productType,
            "location" to location,
            "source" to source,
            "function_id" to functionId,
            "half_window_type" to halfWindowType,
            "business_trace_id" to businessTraceId,
        )
        SPMManager.trackEvent("vip_halfwindow_pay_click", args)
    }

    /**
     * VIP半窗支付成功
     * @param location 位置
     * @param source 来源
     * @param functionId 功能ID
     * @param halfWindowType 半窗类型
     * @param subPeriod 订阅周期
     * @param productType 商品类型
     */

    fun trackVipHalfwindowPaySuccess(
        originalPrice: String,
        price: String,
        productId: String,
        subPeriod: String,
        productType: String,
        location: String,
        source: String,
        functionId: String,
        halfWindowType: String,
        businessTraceId: String

    ) {
        // Builds exactly the same ten-key map as trackVipHalfwindowPayClick, with only the event
        // name differing, so a click and its outcome can be compared field by field.
        val args = hashMapOf<String, Any>(
            "original_price" to originalPrice,
            "price" to price,
            "product_id" to productId,
            "sub_period" to subPeriod,
            "product_type" to productType,
            "location" to location,
            "source" to source,
            "function_id" to functionId,
            "half_window_type" to halfWindowType,
            "business_trace_id" to businessTraceId,


            )
        SPMManager.trackEvent("vip_halfwindow_pay_success", args)
    }

    /**
     * VIP半窗支付失败
     * @param location 位置
     * @param source 来源
     * @param functionId 功能ID
     * @param halfWindowType 半窗类型
     * @param subPeriod 订阅周期
     * @param productType 商品类型
     * @param originalPrice 原价
     * @param price 现价
     */
    fun trackVipHalfwindowPayFailed(
        originalPrice: String,
        price: String,
        productId: String,
        subPeriod: String,
        productType: String,
        location: String,
        source: String,
        functionId: String,
        halfWindowType: String,
        businessTraceId: String

    ) {
        // Sends the same ten keys as the pay click and pay success events, so this outcome is told
        // apart from success only by the event name below.
        val args = hashMapOf<String, Any>(
            "original_price" to originalPrice,
            "price" to price,
            "product_id" to productId,
            "sub_period" to subPeriod,
            "product_type" to productType,
            "location" to location,
            "source" to source,
            "function_id" to functionId,
            "half_window_type" to halfWindowType,
            "business_trace_id" to businessTraceId,


            )
        SPMManager.trackEvent("vip_halfwindow_pay_failed", args)
    }

    /**
     * 价格曝光
     */
    fun trackVipHalfwindowPriceExp(
        subType: String,
        businessTraceId: String,
        productId: String,
        subPeriod: String,
        positionId: String,

        ) {
        // Sends five keys. sub_type and position_id take the place of the half-window context
        // keys, and business_trace_id links the price option to the other half-window events.
        val args = hashMapOf<String, Any>(
            "sub_type" to subType,
            "business_trace_id" to businessTraceId,
            "product_id" to productId,
            "sub_period" to subPeriod,
            "position_id" to positionId,

            )
        SPMManager.trackEvent("vip_halfwindow_price_exp", args)
    }

    /**
     * 价格点击
     */
    fun trackVipHalfwindowPriceClick(
        subType: String,
        businessTraceId: String,
        productId: String,
        subPeriod: String,
        positionId: String,
    ) {
        // Uses keys identical to trackVipHalfwindowPriceExp, so the exposure and click of one
        // price option can be joined on product_id and position_id.
        val args = hashMapOf<String, Any>(
            "sub_type" to subType,
            "business_trace_id" to businessTraceId,
            "product_id" to productId,
            "sub_period" to subPeriod,
            "position_id" to positionId,
            )

        SPMManager.trackEvent("vip_halfwindow_price_click", args)
    }

    /**
     * 试穿页商品出链曝光
     * @param suitId 套装ID
     * @param clothesId 商品ID
     */
    fun trackTryonPageClothesOutLinkExp(
        suitId: String,
        clothesId: String
    ) {
        // Sends only suit_id and clothes_id, since the page is implied by the event name.
        // trackClothesOutLinkClick carries source_page and from_module instead.
        val args = hashMapOf<String, Any>(
            "suit_id" to suitId,
            "clothes_id" to clothesId,
        )
        SPMManager.trackEvent("tryon_page_clothes_out_link_exp", args)
    }

    /**
     * 套装详情页商品出链曝光
     * @param suitId 套装ID
     * @param clothesId 商品ID
     */
    fun trackSuitInfoPageClothesOutLinkExp(
        suitId: String,
        clothesId: String
    ) {
        // Uses the same two keys as trackTryonPageClothesOutLinkExp, so the two exposures differ
        // only in event name.
        val args = hashMapOf<String, Any>(
            "suit_id" to suitId,
            "clothes_id" to clothesId,
        )
        SPMManager.trackEvent("suit_info_page_clothes_out_link_exp", args)
    }

    /**
     * 商品出链点击
     * @param suitId 套装ID
     * @param clothesId 商品ID
     * @param sourcePage 来源页面
     * @param fromModule 来源模块
     */
    fun trackClothesOutLinkClick(
        suitId: String,
        clothesId: String,
        sourcePage: String,
        fromModule: String
    ) {
        // Sends four keys. source_page and from_module record where the click happened, so one
        // event name covers every page.
        val args = hashMapOf<String, Any>(
            "suit_id" to suitId,
            "clothes_id" to clothesId,
            "source_page" to sourcePage,
            "from_module" to fromModule
        )
        SPMManager.trackEvent("clothes_out_link_click", args)
    }

    /**
     * 服饰上传页按钮点击
     * @param uploadType 上传类型
     * @param entrance 入口
     */
    fun trackUploadPageButtonClick(uploadType: String, entrance: String) {
        // upload_type and entrance recur in every upload and create event below, so events from
        // one flow carry the same pair of values.
        val args = hashMapOf<String, Any>("upload_type" to uploadType, "entrance" to entrance)
        SPMManager.trackEvent("upload_page_button_click", args)
    }

    /**
     * 开始上传
     * @param picNum 图片数量
     * @param uploadType 上传类型
     * @param entrance 入口
     */
    fun trackUploadFlowStart(picNum: String, uploadType: String, entrance: String) {
        // pic_num is taken as a String, so callers convert the count themselves, e.g. 3 images as
        // "3". By contrast, clothes_num in trackUploadResultPageClick is sent as an Int.
        val args = hashMapOf<String, Any>("pic_num" to picNum, "upload_type" to uploadType, "entrance" to entrance)
        SPMManager.trackEvent("upload_flow_start", args)
    }

    /**
     * 上传成功
     * @param picNum 图片数量
     * @param uploadType 上传类型
     * @param entrance 入口
     */
    fun trackUploadSuccess(picNum: String, uploadType: String, entrance: String) {
        // Uses the same three keys as trackUploadFlowStart, so start, success and fail can be
        // matched on pic_num, upload_type and entrance.
        val args = hashMapOf<String, Any>("pic_num" to picNum, "upload_type" to uploadType, "entrance" to entrance)
        SPMManager.trackEvent("upload_success", args)
    }

    /**
     * 上传失败
     * @param picNum 图片数量
     * @param uploadType 上传类型
     * @param entrance 入口
     */
    fun trackUploadFail(picNum: String, uploadType: String, entrance: String) {
        // Uses the same key set as the start and success events, with nothing else about the
        // failure attached.
        val args = hashMapOf<String, Any>("pic_num" to picNum, "upload_type" to uploadType, "entrance" to entrance)
        SPMManager.trackEvent("upload_fail", args)
    }

    /**
     * 服饰创建成功
     * @param clothesIds 服饰id
     * @param uploadType 上传类型
     * @param entrance 入口
     */
    fun trackClothesCreateSuccess(clothesIds: String, uploadType: String, entrance: String) {
        // clothes_ids is a single string. Joining several ids into it, and choosing the separator,
        // is left to the caller.
        val args =
            hashMapOf<String, Any>("clothes_ids" to clothesIds, "upload_type" to uploadType, "entrance" to entrance)
        SPMManager.trackEvent("clothes_create_success", args)
    }

    /**
     * 服饰创建失败
     * @param uploadType 上传类型
     * @param entrance 入口
     */
    fun trackClothesCreateFail(uploadType: String, entrance: String) {
        // Sends only upload_type and entrance. Unlike trackClothesCreateSuccess, there is no
        // clothes_ids key.
        val args = hashMapOf<String, Any>("upload_type" to uploadType, "entrance" to entrance)
        SPMManager.trackEvent("clothes_create_fail", args)
    }

    /**
     * 上传结果页曝光
     * @param clothesIds 服饰id
     * @param uploadType 上传类型
     * @param entrance 入口
     */
    fun trackUploadResultPageExp(clothesIds: String, uploadType: String, entrance: String) {
        // Sends the same three keys as trackClothesCreateSuccess, under the result page exposure
        // event name.
        val args =
            hashMapOf<String, Any>("clothes_ids" to clothesIds, "upload_type" to uploadType, "entrance" to entrance)
        SPMManager.trackEvent("upload_result_page_exp", args)
    }

    /**
     * 上传结果页按钮点击
     * @param clothesNum 服饰数量
     * @param uploadType 上传类型
     * @param entrance 入口
     * @param buttonName 按钮名称
     */
    fun trackUploadResultPageClick(clothesNum: Int, uploadType: String, entrance: String, buttonName: String) {
        // clothes_num is the only Int value sent by this object. It is boxed into the Any-typed
        // map, so it is reported as a number rather than a string such as "2".
        val args = hashMapOf<String, Any>(
            "clothes_num" to clothesNum,
            "upload_type" to uploadType,
            "entrance" to entrance,
            "button_name" to buttonName
        )
        SPMManager.trackEvent("upload_result_page_click", args)
    }

    /**
     * AI搭配按钮点击
     * @param entrance 入口
     */
    fun trackAiMatchClick(entrance: String) {
        // Sends a single key. The match result events below add button_name and ids on top of
        // entrance.
        val args = hashMapOf<String, Any>("entrance" to entrance)
        SPMManager.trackEvent("ai_match_click", args)
    }

    /**
     * AI搭配结果里点击按钮
     * @param entrance 入口
     * @param buttonName 按钮名称
     * @param clothesIds 多个服饰id
     */
    fun trackAiMatchExpClick(entrance: String, buttonName: String, clothesIds: String) {
        // clothesIds is one String, as elsewhere, so the caller must join several ids before the
        // call.
        val args = hashMapOf<String, Any>(
            "entrance" to entrance,
            "button_name" to buttonName,
            "clothes_ids" to clothesIds
        )
        SPMManager.trackEvent("ai_match_exp_click", args)
    }

    /**
     * 自动创建服饰上报
     * @param clothesIds 创建的服饰id
     * @param entrance 入口
     */
    fun trackBotCreateClothes(clothesIds: String, entrance: String) {
        // Sends the same clothes_ids and entrance pair as the create events, but without
        // upload_type.
        val args =
            hashMapOf<String, Any>("clothes_ids" to clothesIds, "entrance" to entrance)
        SPMManager.trackEvent("bot_create_clothes", args)
    }

    /**
     * 修改类型按钮点击
     * @param clothesCategory 服饰类型
     * @param buttonName 按钮名称
     */
    fun trackCategoryNameChangeButtonClick(clothesCategory: String, buttonName: String) {
        // This event sends its category under clothes_category, while
        // trackCategoryNameChangePageClick uses category_name. The two keys are distinct and will
        // not join.
        val args = hashMapOf<String, Any>("clothes_category" to clothesCategory, "button_name" to buttonName)
        SPMManager.trackEvent("category_name_change_button_click", args)
    }

    /**
     * 修改类型页面点击
     * @param categoryName 类型名称
     */
    fun trackCategoryNameChangePageClick(categoryName: String) {
        val args = hashMapOf<String, Any>("category_name" to categoryName)
        SPMManager.trackEvent("category_name_change_page_click", args)
    }

    // 衣橱页面搭配半窗相关事件
    /**
     * 衣橱页面搭配半窗曝光
     */
    fun trackWardrobePageMatchHalfWindowShow(clothesId: String) {
        // Sends only the clothes id. The half-window click and suit events below each add one more
        // key to it.
        val args = hashMapOf<String, Any>("clothes_id" to clothesId)
        SPMManager.trackEvent("wardrobe_page_match_half_window_show", args)
    }

    /**
     * 衣橱页面搭配半窗点击
     */
    fun trackWardrobePageMatchHalfWindowClick(clothesId: String, buttonName: String) {
        // Sends clothes_id plus button_name. Suit-level actions are reported through the separate
        // suit show and click events instead.
        val args = hashMapOf<String, Any>(
            "clothes_id" to clothesId,
            "button_name" to buttonName
        )
        SPMManager.trackEvent("wardrobe_page_match_half_window_click", args)
    }

    /**
     * 衣橱页面搭配半窗套装曝光
     */
    fun trackWardrobePageMatchHalfWindowSuitShow(clothesId: String, suitId: String) {
        // Suit show and suit click share the clothes_id and suit_id pair, so one suit's exposure
        // and click can be joined.
        val args = hashMapOf<String, Any>(
            "clothes_id" to clothesId,
            "suit_id" to suitId
        )
        SPMManager.trackEvent("wardrobe_page_match_half_window_suit_show", args)
    }

    /**
     * 衣橱页面搭配半窗套装点击
     */
    fun trackWardrobePageMatchHalfWindowSuitClick(clothesId: String, suitId: String) {
        val args = hashMapOf<String, Any>(
            "clothes_id" to clothesId,
            "suit_id" to suitId
        )
        SPMManager.trackEvent("wardrobe_page_match_half_window_suit_click", args)
    }

    /**
     * AI搭配结果页面按钮点击
     * @param buttonName 按钮名称
     */
    fun trackAiMatchResultPageButtonClick(suitId: String, buttonName: String) {
        // Keyed by suit_id with no clothes id, unlike the wardrobe half-window suit events.
        val args = hashMapOf<String, Any>(
            "suit_id" to suitId,
            "button_name" to buttonName
        )
        SPMManager.trackEvent("ai_match_result_page_button_click", args)
    }

    /**
     * 统计页面tab点击
     * @param tabName tab名称
     */
    fun trackStatisticsPageTabClick(tabName: String) {
        // Uses tab_name, while trackHomePageMainTabClick uses tabe_name, so the two tab events do
        // not share a key.
        val args = hashMapOf<String, Any>("tab_name" to tabName)
        SPMManager.trackEvent("statistics_page_tab_click", args)
    }

    /**
     * 统计页面完成点击
     */
    fun trackStatisticsPageCompleteClick() {
        // Takes no parameters, so the map stays empty.
        val args = hashMapOf<String, Any>()
        SPMManager.trackEvent("statistics_page_complete_click", args)
    }

    /**
     * 完成卡片按钮点击
     */
    fun trackCompleteCardClick(buttonName: String, clothId: String) {
        // The item key here is cloth_id, not clothes_id as in most events, so a join on clothes_id
        // across events will leave this one out.
        val args = hashMapOf<String, Any>("button_name" to buttonName, "cloth_id" to clothId)
        SPMManager.trackEvent("complete_card_click", args)
    }

    /**
     * 衣橱页面统计入口曝光
     */
    fun trackWardrobePageStatisticsShow() {
        // The statistics entry exposure and click both send empty maps, so they differ only by
        // event name.
        val args = hashMapOf<String, Any>()
        SPMManager.trackEvent("wardrobe_page_statistics_show", args)
    }

    /**
     * 衣橱页面统计入口点击
     */
    fun trackWardrobePageStatisticsClick() {
        val args = hashMapOf<String, Any>()
        SPMManager.trackEvent("wardrobe_page_statistics_click", args)
    }
    /**
     * 个人中心tab曝光
     * @param moduleName 模块名称
     */
    fun trackMinePageTabShow(moduleName: String) {
        // Show and click of a personal center tab both send the single module_name key.
        val args = hashMapOf<String, Any>("module_name" to moduleName)
        SPMManager.trackEvent("mine_page_tab_show", args)
    }
    /**
     * 个人中心tab点击
     * @param moduleName 模块名称
     */
    fun trackMinePageTabClick(moduleName: String) {
        val args = hashMapOf<String, Any>("module_name" to moduleName)
        SPMManager.trackEvent("mine_page_tab_click", args)
    }
    /**
     * ootd日期点击事件
     * @param clickDate 用户点击的日期
     * @param clothId 服饰id
     */
    fun trackOotdDateClick(clickDate: String, clothId: String) {
        // clickDate is forwarded as the caller's string. clothId goes out under cloth_id, matching
        // trackCompleteCardClick.
        val args = hashMapOf<String, Any>("click_date" to clickDate, "cloth_id" to clothId)
        SPMManager.trackEvent("ootd_date_click", args)
    }
    /**
     * 服饰编辑页按钮点击
     * @param clickName 点击名称
     */
    fun trackCothesEditPageClick(clickName: String) {
        // Sends click_name alone, under the event name exactly as written below.
        val args = hashMapOf<String, Any>("click_name" to clickName)
        SPMManager.trackEvent("cothes_edit_page_click", args)
    }
    /**
     * 订阅按钮点击
     */
    fun trackSubscribeButtonClick() {
        // Takes no parameters, so nothing beyond the event name identifies where the click came
        // from.
        val args = hashMapOf<String, Any>()
        SPMManager.trackEvent("subscribe_button_click", args)
    }
    /**
     * 试穿页记录卡片点击
     * @param clothesId 服饰id
     * @param clothesType 服饰类型
     */
    fun trackTryonPageRecordCardClick(clothesId: String, clothesType: String) {
        // Sends the same clothes_id and clothes_type keys as the home try-on card events, but this
        // signature takes the id first. Both are Strings, so a positional caller that follows the
        // home events' order would swap them silently.
        val args = hashMapOf<String, Any>("clothes_id" to clothesId, "clothes_type" to clothesType)
        SPMManager.trackEvent("tryon_page_record_card_click", args)
    }

}
