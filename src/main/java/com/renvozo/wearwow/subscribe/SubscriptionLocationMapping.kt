package com.renvozo.wearwow.subscribe

/**
 * 订阅页入口 from -> locationType + locationName。
 * 未配置的 from 使用默认 (5, "vip入口")。
 *
 * 订阅页入口：
 * - mine → locationType=5, locationName="vip入口"
 * - pro_benefits → locationType=7, locationName="vip入口"
 *
 * AI 导购场景：
 * - tryon_ai_match_auth → locationType=1, locationName="AI帮搭"
 * - single_item_outfit_ai_match_auth → locationType=2, locationName="AI帮搭"
 * - ai_match_more_auth → locationType=0, locationName="AI帮搭"
 * - cloth_detail_ai_match_auth → locationType=11, locationName="AI帮搭"
 *
 * 试穿场景：
 * - tryon_member_auth → locationType=4, locationName="试穿"
 *
 * 变平铺场景：
 * - cloth_detail_flatten_auth → locationType=12, locationName="变平铺"
 * - scan_result_flatten_auth → locationType=11, locationName="变平铺"
 */
object SubscriptionLocationMapping {

    /**
     * Null and unlisted values fall to else, giving (5, "vip入口"), the same as "mine". The type
     * numbers are not unique: 11 is used by both cloth_detail_ai_match_auth and
     * scan_result_flatten_auth. So the whole pair identifies an entry, not the number alone.
     */
    fun resolve(from: String?): Pair<Int, String> = when (from) {
        // 入口
        "mine" -> 5 to "vip入口"
        "pro_benefits" -> 7 to "vip入口"
        // AI 导购
        "tryon_ai_match_auth" -> 1 to "AI帮搭"
        "single_item_outfit_ai_match_auth" -> 2 to "AI帮搭"
        "ai_match_more_auth" -> 0 to "AI帮搭"
        "cloth_detail_ai_match_auth" -> 11 to "AI帮搭"
        // 试穿
        "tryon_member_auth" -> 4 to "试穿"
        // 变平铺
        "cloth_detail_flatten_auth" -> 12 to "变平铺"
        "scan_result_flatten_auth" -> 11 to "变平铺"
        // 未配置 from 时使用的默认值
        else -> 5 to "vip入口"
    }
}
