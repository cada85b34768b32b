/*
 * Lists the share targets and maps each to the string used for it, and turns such a string back
 * into a constant. The string is kept apart from the constant name, so lookups from outside data
 * go through filter rather than valueOf.
 */
package com.renvozo.webview.constants

enum class ShareChannel(val channel: String) {
    Meipai("Meipai"),
    QQ("QQ"),
    Qzone("Qzone"),
    Weixin("Weixin"),
    WeixinMoments("WeixinMoments"),
    Douyin("Douyin"),
    Weibo("Weibo"),
    /**
     * The only constant whose string differs from its name, so valueOf("Oasis") would throw while
     * filter("Oasis") returns WB_Oasis.
     */
    WB_Oasis("Oasis"),
    Line("Line"),
    Facebook("Facebook"),
    Instagram("Instagram"),
    InstagramStory("InstagramStory"),
    Twitter("Twitter"),
    Vimeo("Vimeo"),
    WhatsApp("WhatsApp"),
    Kakao("Kakao"),
    YouTube("YouTube"),
    Messenger("Messenger"),
    iBon("iBon"),
    MeiZhi("MeiZhi"),
    SMS("SMS"),
    More("More"),
    TikTok("TikTok"),
    XiaoHongShu("XiaoHongShu"),
    WeixinEmoji("WeixinEmoji"),
    ;

    companion object {
        /**
         * Matches the exact, case-sensitive channel string. For example, "Weixin" gives Weixin,
         * while "weixin" or an unknown string gives null. Each of the 25 constants has a branch
         * here, and any constant without one would be unreachable through this method.
         */
        fun filter(channel: String): ShareChannel? {
            return when (channel) {
                Meipai.channel -> Meipai
                QQ.channel -> QQ
                Qzone.channel -> Qzone
                Weixin.channel -> Weixin
                WeixinMoments.channel -> WeixinMoments
                Douyin.channel -> Douyin
                Weibo.channel -> Weibo
                WB_Oasis.channel -> WB_Oasis
                Line.channel -> Line
                Facebook.channel -> Facebook
                Instagram.channel -> Instagram
                InstagramStory.channel -> InstagramStory
                Twitter.channel -> Twitter
                Vimeo.channel -> Vimeo
                WhatsApp.channel -> WhatsApp
                Kakao.channel -> Kakao
                YouTube.channel -> YouTube
                Messenger.channel -> Messenger
                iBon.channel -> iBon
                TikTok.channel -> TikTok
                More.channel -> More
                SMS.channel -> SMS
                MeiZhi.channel -> MeiZhi
                XiaoHongShu.channel -> XiaoHongShu
                WeixinEmoji.channel -> WeixinEmoji
                else -> null
            }
        }
    }
}
