package com.renvozo.library.account.util

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.renvozo.library.account.R

/**
 * Loads the account pages' images with Glide.
 */
object AccountSdkImageLoadUtils {

    /** The user's avatar, round, with the default head while it loads or when there is none. */
    @JvmStatic
    fun loadAvatar(imageView: ImageView, url: String?) {
        Glide.with(imageView).load(url).circleCrop()
            .placeholder(R.drawable.accountsdk_default_head_ic)
            .error(R.drawable.accountsdk_default_head_ic)
            .into(imageView)
    }

    /** The avatar of a big sign-in header; the default head shows until it loads. */
    @JvmStatic
    fun loadAvatarWithBlur(imageView: ImageView, url: String?) {
        loadAvatar(imageView, url)
    }

    @JvmStatic
    fun loadVipIcon(imageView: ImageView, url: String?) {
        Glide.with(imageView).load(url).into(imageView)
    }

    @JvmStatic
    fun loadVipIcon(context: Context, url: String?, target: CustomTarget<Bitmap?>) {
        Glide.with(context).asBitmap().load(url).into(target)
    }

    @JvmStatic
    @JvmOverloads
    fun loadBitmap(imageView: ImageView, url: String, placeholder: Int = 0) {
        val request = Glide.with(imageView).load(url)
        if (placeholder != 0) {
            request.placeholder(placeholder).error(placeholder).into(imageView)
        } else {
            request.into(imageView)
        }
    }

    /** Fetches the image into Glide's cache ahead of use. */
    @JvmStatic
    fun preloadImage(context: Context, url: String?) {
        if (!url.isNullOrEmpty()) {
            Glide.with(context).load(url).preload()
        }
    }
}
