/*
 * Describes how a web view window should look, and carries that description between components as
 * a Parcelable. createWindowStyle builds one from a request URI's query parameters and fills in
 * defaults for anything missing. The Parcel constructor rebuilds an instance by reading the fields
 * in the same order that writeToParcel writes them.
 */
package com.renvozo.webview.protocol.ui

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class WindowStyle(
    val statusBarStyle: String,
    val backgroundColor: String,
    val layout: String,
    val minVersion: String,
    val showTitleBar: Boolean,
    val showShareIcon: Boolean,
    val jumbotron: Boolean
) : Parcelable {

    /**
     * Reads must follow writeToParcel's order: four strings, then three ints. A null string
     * becomes empty, and any nonzero int is true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(statusBarStyle)
        parcel.writeString(backgroundColor)
        parcel.writeString(layout)
        parcel.writeString(minVersion)
        parcel.writeInt(if (showTitleBar) 1 else 0)
        parcel.writeInt(if (showShareIcon) 1 else 0)
        parcel.writeInt(if (jumbotron) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WindowStyle> {
        /**
         * These two are the values stored in statusBarStyle; the layout constants below are the
         * values stored in layout.
         */
        const val DARK = "dark"
        const val LIGHT = "light"
        const val NORMAL = "normal"
        const val FULLSCREEN = "fullscreen"
        const val IMMERSION = "immersion"
        const val IMMERSION_BOTTOM = "immersionBottom"

        override fun createFromParcel(parcel: Parcel): WindowStyle {
            return WindowStyle(parcel)
        }

        override fun newArray(size: Int): Array<WindowStyle?> {
            return arrayOfNulls(size)
        }

        /**
         * For example, ?theme=dark&backgroundColor= gives statusBarStyle dark with background
         * #121212, because an empty colour falls back just like a missing one.
         */
        fun createWindowStyle(uri: Uri) : WindowStyle {
            var statusBarStyle = ""
            var backgroundColor = ""
            val theme = uri.getQueryParameter("theme")
            statusBarStyle = if (theme == WindowStyle.DARK) {
                backgroundColor = uri.getQueryParameter("backgroundColor") ?: "#121212"
                backgroundColor = when (backgroundColor.isNotEmpty()) {
                    true -> backgroundColor
                    false -> "#121212"
                }
                WindowStyle.DARK
            } else {
                backgroundColor =
                    uri.getQueryParameter("backgroundColor") ?: "#FFFFFF"
                backgroundColor = when (backgroundColor.isNotEmpty()) {
                    true -> backgroundColor
                    false -> "#FFFFFF"
                }
                WindowStyle.LIGHT
            }
            val layout = uri.getQueryParameter("layout")
            var layoutStyle = ""
            var showTitleBar = false
            var showShareIcon = false
            // The three named layouts always hide the title bar and share icon. Any other or
            // missing layout is stored as normal and reads both flags from the URI.
            when (layout) {
                WindowStyle.IMMERSION_BOTTOM -> {
                    layoutStyle = WindowStyle.IMMERSION_BOTTOM
                    showTitleBar = false
                    showShareIcon = false
                }
                WindowStyle.FULLSCREEN -> {
                    layoutStyle = WindowStyle.FULLSCREEN
                    showTitleBar = false
                    showShareIcon = false
                }
                WindowStyle.IMMERSION -> {
                    layoutStyle = WindowStyle.IMMERSION
                    showTitleBar = false
                    showShareIcon = false
                }
                else -> {
                    layoutStyle = WindowStyle.NORMAL
                    // A present value counts as false only when it is false or 0, ignoring case.
                    // So layout=foo&showTitleBar=0 hides the title bar, while a missing parameter
                    // shows it.
                    val showTitleStr = uri.getBooleanQueryParameter(
                        "showTitleBar",
                        true
                    )
                    showTitleBar = showTitleStr
                    // The share icon is read from the showShareButton parameter and stays hidden
                    // unless that parameter is present with a true value.
                    showShareIcon =
                        uri.getBooleanQueryParameter("showShareButton", false)
                }
            }
            val jumbotron = uri.getBooleanQueryParameter("jumbotron", false)
            return WindowStyle(
                statusBarStyle,
                backgroundColor,
                layoutStyle,
                uri.getQueryParameter("minVersion")?:"",
                showTitleBar,
                showShareIcon,
                jumbotron
            )
        }
    }
}
