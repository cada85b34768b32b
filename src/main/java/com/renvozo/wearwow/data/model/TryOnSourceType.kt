/*
 * Enumerates try-on origins, each with an integer code 1 to 13 in declaration order, plus a
 * display label per origin.
 */
package com.renvozo.wearwow.data.model

enum class TryOnSourceType(val value: Int) {
    HOME(1),
    UP_SINGLE(2),
    UP_INSPO(3),
    INSPO(4),
    CLOSET(5),
    BOT(6),
    SCHEDULE(7),
    FAVORITES(8),
    MY_OUTFIT(9),
    HOME_TOP_CARD(10),
    HOME_FEED(11),
    AI_MATCH_LIST(12),
    SINGLE_DETAIL(13);

    // Label of the entry point a try-on was started from
    fun getEctranceFrom(): String {
        // Exhaustive when: a new constant won't compile until it gets a label; HOME, HOME_TOP_CARD
        // and HOME_FEED share one label.
        return when (this) {
            HOME -> "首页推荐卡片"
            UP_SINGLE -> "首页上传入口"
            UP_INSPO -> "上传试同款"
            INSPO -> "首页试同款卡片"
            CLOSET -> "衣橱页面卡片"
            BOT -> "bot页推荐卡片"
            SCHEDULE -> "日程页卡片"
            FAVORITES -> "个人主页心愿单卡片"
            MY_OUTFIT -> "个人主页我的穿搭卡片"
            HOME_TOP_CARD -> "首页推荐卡片"
            HOME_FEED -> "首页推荐卡片"
            AI_MATCH_LIST -> "AI搭配结果页"
            SINGLE_DETAIL -> "单品详情页"
        }
    }
}
