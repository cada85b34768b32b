/*
 * Maps scene tags to resources for the normal background, the selected background and the text
 * color. getStyleForSceneTagItem picks a scene type from the tag. getStyleForSceneType gives types
 * 1 to 6 their own style and everything else the default style.
 */
package com.renvozo.wearwow.ui.outfitdetail

import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.SceneTagItem

/**
 * 穿搭详情页场景标签样式。
 */
object OutfitOccasionItem {

    data class SceneStyle(
        val bgResId: Int,
        val bgSelectedResId: Int,
        val textColorResId: Int,
    )

    /** 系统场景（rid 1-7），直接按 sceneTypeForStyle 取样式 */
    private val SYSTEM_SCENE_RIDS = 1L..7L

    /** 默认样式 */
    private val defaultStyle = SceneStyle(
        bgResId = R.drawable.bg_tag_scene_default,
        bgSelectedResId = R.drawable.bg_tag_scene_default_selected,
        textColorResId = R.color.tag_scene_default_text
    )

    /** 其他场景按 rid 取模轮换使用的 scene_type */
    private val STYLE_SCENE_TYPES = intArrayOf(0, 1, 2, 3, 4, 5, 6)

    /**
     * 根据 SceneTagItem 解析样式。规则：
     * - 自定义场景（custom）：使用 sceneTypeForStyle 对应样式
     * - 系统场景 rid 1-7：使用 sceneTypeForStyle 对应样式
     * - 其他：按 rid 对 STYLE_SCENE_TYPES 取模轮换
     */
    fun getStyleForSceneTagItem(item: SceneTagItem): SceneStyle {
        // Custom tags, and system rids 1 to 7, use the type the item itself reports.
        if (item.custom) return getStyleForSceneType(item.getSceneTypeForStyle())
        if (item.rid in SYSTEM_SCENE_RIDS) return getStyleForSceneType(item.getSceneTypeForStyle())
        // Other rids rotate through the seven types by remainder. Each entry equals its index, so
        // the remainder is the type: rid 10 gives 3, and rid 14 gives 0 (default). A negative rid
        // gives a negative remainder, which coerceIn raises to 0.
        return getStyleForSceneType(STYLE_SCENE_TYPES[(item.rid % STYLE_SCENE_TYPES.size).toInt().coerceIn(0, STYLE_SCENE_TYPES.lastIndex)])
    }

    /**
     * Type 0 and unknown values share one defaultStyle instance. Types 1 to 6 build a new
     * SceneStyle on each call, and as a data class it compares equal by value.
     */
    fun getStyleForSceneType(sceneType: Int): SceneStyle = when (sceneType) {
        0 -> defaultStyle
        1 -> SceneStyle(R.drawable.bg_tag_scene_1, R.drawable.bg_tag_scene_1_selected, R.color.tag_scene_1_text)
        2 -> SceneStyle(R.drawable.bg_tag_scene_2, R.drawable.bg_tag_scene_2_selected, R.color.tag_scene_2_text)
        3 -> SceneStyle(R.drawable.bg_tag_scene_3, R.drawable.bg_tag_scene_3_selected, R.color.tag_scene_3_text)
        4 -> SceneStyle(R.drawable.bg_tag_scene_4, R.drawable.bg_tag_scene_4_selected, R.color.tag_scene_4_text)
        5 -> SceneStyle(R.drawable.bg_tag_scene_5, R.drawable.bg_tag_scene_5_selected, R.color.tag_scene_5_text)
        6 -> SceneStyle(R.drawable.bg_tag_scene_6, R.drawable.bg_tag_scene_6_selected, R.color.tag_scene_6_text)
        else -> defaultStyle
    }
}
