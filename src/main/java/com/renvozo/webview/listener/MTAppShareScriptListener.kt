/*
 * Defines the share hook a web view relies on: isSupported decides which channels a piece of
 * content may be sent to, share and showShareUI perform or present sharing and report the outcome
 * through a callback, and bindShareInfo fills a channel's icon and title views. Every default here
 * declines, with sharing reporting code 403 and message "not support" and binding doing nothing,
 * so a host implementation overrides them to enable sharing.
 */
package com.renvozo.webview.listener

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.renvozo.webview.constants.ShareChannel
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.ShareEntity

interface MTAppShareScriptListener {

    // 当前分享内容是否支持该渠道
    fun isSupported(shareEntity: ShareEntity, channel: String): Boolean {
        // The image check runs first, so an entity that reports both image and H5 is judged by the
        // image list; WeixinEmoji, TikTok, Instagram, InstagramStory and Messenger appear only in
        // that list.
        return if (shareEntity.isShareImage()) {
            channel == ShareChannel.QQ.channel
                    || channel == ShareChannel.Qzone.channel
                    || channel == ShareChannel.Weixin.channel
                    || channel == ShareChannel.WeixinMoments.channel
                    || channel == ShareChannel.WeixinEmoji.channel
                    || channel == ShareChannel.Douyin.channel
                    || channel == ShareChannel.Weibo.channel
                    || channel == ShareChannel.XiaoHongShu.channel
                    || channel == ShareChannel.SMS.channel
                    || channel == ShareChannel.More.channel
                    || channel == ShareChannel.TikTok.channel
                    || channel == ShareChannel.Facebook.channel
                    || channel == ShareChannel.Instagram.channel
                    || channel == ShareChannel.InstagramStory.channel
                    || channel == ShareChannel.Line.channel
                    || channel == ShareChannel.Messenger.channel
                    || channel == ShareChannel.Twitter.channel
                    || channel == ShareChannel.WhatsApp.channel
        } else if (shareEntity.isShareH5()) {
            // H5 pages get a narrower set, so for example a Messenger request returns false here
            // but true for image content.
            channel == ShareChannel.QQ.channel
                    || channel == ShareChannel.Qzone.channel
                    || channel == ShareChannel.Weixin.channel
                    || channel == ShareChannel.WeixinMoments.channel
                    || channel == ShareChannel.Douyin.channel
                    || channel == ShareChannel.Weibo.channel
                    || channel == ShareChannel.XiaoHongShu.channel
                    || channel == ShareChannel.SMS.channel
                    || channel == ShareChannel.More.channel
                    || channel == ShareChannel.Facebook.channel
                    || channel == ShareChannel.Line.channel
                    || channel == ShareChannel.Twitter.channel
                    || channel == ShareChannel.WhatsApp.channel
        } else {
            // Content that is neither image nor H5 supports no channel at all.
            false
        }
    }

    //协程内部回调
    suspend fun share(
        activity: FragmentActivity,
        commonWebView: CommonWebView,
        shareEntity: ShareEntity,
        channel: String,
        block: (errorCode: Int, msg: String) -> Unit
    ) {
        // The default calls the callback at once with 403, without suspending or touching the
        // activity or web view.
        block(403, "not support")
    }

    fun showShareUI(
        activity: FragmentActivity,
        commonWebView: CommonWebView,
        shareEntity: ShareEntity,
        forwardEntry: Boolean, //是否展示转发选项
        channels: List<String>,
        lightTheme: Boolean, //浅色主题，即白色背景
        trackParams: Map<String, Any?>?,
        block: (errorCode: Int, msg: String?, channel: String?) -> Unit
    ) {
        // The channel argument is null because no channel was chosen when the UI is declined.
        block(403, "not support", null)
    }

    /**
     * The default leaves both views unchanged.
     */
    fun bindShareInfo(ivIcon: ImageView, tvTitle: TextView, shareChannel: String) {}
}
