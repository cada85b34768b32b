/*
 * String keys, directory names and preview type values shared across the webview module; the
 * object holds only constants and runs no code.
 */
package com.renvozo.webview.constants

object Constants {
    const val KEY_SRC = "src"

    const val KEY_OPEN_WINDOW_STYLE = "OpenWindowStyle"

    /**
     * The constant name and its string differ, so code reading this option must use "theme".
     */
    const val KEY_STATUS_BAR_STYLE = "theme"

    const val KEY_JUMBOTRON = "jumbotron"

    const val KEY_LAYOUT = "layout"
    const val KEY_WIDTH = "width"
    const val KEY_HEIGHT = "height"
    const val KEY_BACKGROUND_COLOR = "backgroundColor"
    const val KEY_SHOW_TITLE_BAR = "showTitleBar"
    /**
     * Maps to "showShareButton", not a string with "Icon" in it.
     */
    const val KEY_SHOW_SHARE_ICON = "showShareButton"

    /**
     * The local path option is read under the key "file".
     */
    const val KEY_LOCAL_PATH = "file"
    const val KEY_KEEP_ALIVE = "keepAlive"
    const val KEY_FITS_SYSTEM_WINDOWS = "fitsSystemWindows"
    const val KEY_MIN_VERSION = "minVersion"

    /**图片选择器的回调key*/
    const val KEY_IMAGE_CHOOSE_RESULT = "image_chooser_result"

    /**视频选择器的回调key*/
    const val KEY_VIDEO_CHOOSE_RESULT = "video_chooser_result"

    /**视频编辑器组件的回调key*/
    const val KEY_VIDEO_EDITOR_RESULT = "video_editor_result"

    /**选择器的回调key*/
    const val KEY_MEDIA_CHOOSER_RESULT = "media_chooser_result"

    const val KEY_META_CODE = "meta_code"
    const val KEY_META_MESSAGE = "meta_message"

    /**
     * hogger相关
     */
    const val MT_HOGGER_PREVIEW = "mt-hogger-preview"
    /**
     * Type values grouped under the hogger preview key above.
     */
    const val MT_HOGGER_PREVIEW_IMAGE = "image"
    const val MT_HOGGER_PREVIEW_VIDEO = "video"

    /**普通文件的缓存目录*/
    const val TEMP_MEDIA_DIR = "webview_media_tmp"
    /**需要保留七天的缓存文件*/
    const val TEMP_MEDIA_DIR_7 = "webview_media_tmp_7"

    const val PRIVACY_AI_GENERATED_CONTENT = "AIGeneratedContent"
}
