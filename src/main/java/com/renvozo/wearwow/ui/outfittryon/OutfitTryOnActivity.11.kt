package com.renvozo.wearwow.ui.outfittryon

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.data.model.TryOnSourceType
import com.renvozo.wearwow.databinding.ActivityOutfitTryOnBinding
import com.renvozo.wearwow.ui.addclothes.AddClothesFromAlbumFlowProvider
import com.renvozo.wearwow.ui.imagescan.OnInspoScanResultListener

/**
 * Its intents are built by the companion functions. Each writes EXTRA_SOURCE plus one identifying
 * extra: an outfit ID, a clothes ID, comma-joined clothes IDs with an items JSON, or a full
 * schedule outfit JSON.
 */
class OutfitTryOnActivity : BaseActivity<ActivityOutfitTryOnBinding>(),
    OnTryOnOutfitListener,
    OnOpenAlbumListener,
    OnInspoScanResultListener,
    OnViewFullImageHost,
    AddClothesFromAlbumFlowProvider {

    companion object {
        private const val EXTRA_OUTFIT_ID = "extra_outfit_id"
        /** 单品试穿的起始单品 ID */
        private const val EXTRA_CLOTHES_ID = "extra_clothes_id"
        /**
         * Holds several IDs as one comma-joined string, so a reader must split on commas to get
         * the list back.
         */
        private const val EXTRA_MULTI_ITEM_TRYON_CLOTHES_IDS = "extra_clothes_ids"
        private const val EXTRA_INITIAL_OUTFIT_ITEMS_JSON = "extra_initial_outfit_items_json"
        private const val EXTRA_SOURCE = "extra_source"
        private const val EXTRA_INITIAL_MAIN_TAB = "extra_initial_main_tab"
        private const val EXTRA_INITIAL_OUTFIT_SUB_TAB = "extra_initial_outfit_sub_tab"
        private const val EXTRA_INITIAL_IS_COLLECTED = "extra_initial_is_collected"
        private const val EXTRA_INITIAL_OUTFIT_COVER_IMG = "extra_initial_outfit_cover_img"
        private const val EXTRA_INITIAL_MY_CLOTHES_CATEGORY_RID = "extra_initial_my_clothes_category_rid"
        private const val EXTRA_PENDING_INSPO_CLOTH_JSON = "extra_pending_inspo_cloth_json"
        private const val EXTRA_PENDING_FIRST_CLOTH_FOR_CATEGORY_JSON = "extra_pending_first_cloth_for_category_json"
        private const val EXTRA_OUTFIT_MATCH_SOURCE = "extra_outfit_match_source"
        private const val EXTRA_OUTFIT_MATCH_CLOTHES_ID = "extra_outfit_match_clothes_id"
        /** 当前 outfit 单品的 JSON */
        private const val EXTRA_CURRENT_OUTFIT_ITEM_JSON = "extra_current_outfit_item_json"
        /** 规划页进入试穿：整套 outfit 搭配 JSON */
        private const val EXTRA_SCHEDULE_FULL_OUTFIT_JSON = "extra_schedule_full_outfit_json"
        /** 灵感图 URL */
        private const val EXTRA_INSPO_IMG_URL = "extra_inspo_img_url"

        /**
         * 用新的 ID 列表和 SingleItemData 列表重新打开试穿页；任一列表为空时不打开。
         */
        fun showWithReplacedItems(
            context: Context,
            newIds: List<String>,
            newItems: List<SingleItemData>,
            source: TryOnSourceType = TryOnSourceType.INSPO,
            initialMainTab: Int? = null,
            initialOutfitSubTab: Int? = null
        ) {
            // Both lists are required. If either one is empty, nothing is opened and the call does
            // nothing.
            if (newIds.isEmpty() || newItems.isEmpty()) return
            val intent = Intent(context, OutfitTryOnActivity::class.java).apply {
                // For example, ["a1", "b2"] is sent as "a1,b2".
                putExtra(EXTRA_MULTI_ITEM_TRYON_CLOTHES_IDS, newIds.joinToString(","))
                // The items go as a Gson JSON string, not as a parcelable list, so the receiving
                // side must parse them back with matching field names.
                putExtra(EXTRA_INITIAL_OUTFIT_ITEMS_JSON, Gson().toJson(newItems))
                // The source goes as its value rather than as the enum itself, so it must be
                // mapped back to TryOnSourceType on read.
                putExtra(EXTRA_SOURCE, source.value)
                // Tab extras are only put when given, so a reader can tell "not given" apart from
                // any real tab index.
                if (initialMainTab != null) putExtra(EXTRA_INITIAL_MAIN_TAB, initialMainTab)
                if (initialOutfitSubTab != null) putExtra(EXTRA_INITIAL_OUTFIT_SUB_TAB, initialOutfitSubTab)
            }
            context.startActivity(intent)
        }

        /**
         * @param context 上下文
         * @param clothesId 要试穿的单品 ID，必填。
         * @param source 入口来源，默认 [com.renvozo.wearwow.data.model.TryOnSourceType.CLOSET]
         * @param initialMyClothesCategoryRid 初始 my-clothes 分类 rid，仅在大于 0 时传入。
         * @param initialIsCollected 初始收藏状态。
         * @param inspoImgUrl 灵感图 URL。
         */
        fun showForSingleItem(
            context: Context,
            clothesId: String,
            source: TryOnSourceType = TryOnSourceType.CLOSET,
            initialMyClothesCategoryRid: Long? = null,
            initialIsCollected: Boolean? = null,
            inspoImgUrl: String? = null,
            pendingInspoClothJson: String? = null,
            pendingFirstClothForCategoryJson: String? = null
        ) {
            val intent = Intent(context, OutfitTryOnActivity::class.java).apply {
                putExtra(EXTRA_CLOTHES_ID, clothesId)
                putExtra(EXTRA_SOURCE, source.value)
                // The rid is only put when it is above zero. Null, 0 or a negative value all leave
                // the extra absent.
                if (initialMyClothesCategoryRid != null && initialMyClothesCategoryRid > 0L) {
                    putExtra(EXTRA_INITIAL_MY_CLOTHES_CATEGORY_RID, initialMyClothesCategoryRid)
                }
                if (initialIsCollected != null) {
                    putExtra(EXTRA_INITIAL_IS_COLLECTED, initialIsCollected)
                }
                if (inspoImgUrl != null) putExtra(EXTRA_INSPO_IMG_URL, inspoImgUrl)
                if (pendingInspoClothJson != null) putExtra(EXTRA_PENDING_INSPO_CLOTH_JSON, pendingInspoClothJson)
                if (pendingFirstClothForCategoryJson != null) putExtra(EXTRA_PENDING_FIRST_CLOTH_FOR_CATEGORY_JSON, pendingFirstClothForCategoryJson)
            }
            context.startActivity(intent)
        }

        fun show(
            context: Context,
            outfitId: String,
            source: TryOnSourceType = TryOnSourceType.MY_OUTFIT,
            initialMainTab: Int? = null,
            initialOutfitSubTab: Int? = null,
            initialIsCollected: Boolean? = null,
            initialOutfitCoverImg: String? = null,
            outfitMatchSource: String? = null,
            outfitMatchClothesId: String? = null,
            currentOutfitItemJson: String? = null,
            inspoImgUrlFromWearImage: String? = null
        ) {
            val intent = Intent(context, OutfitTryOnActivity::class.java).apply {
                putExtra(EXTRA_OUTFIT_ID, outfitId)
                putExtra(EXTRA_SOURCE, source.value)
                if (initialMainTab != null) {
                    putExtra(EXTRA_INITIAL_MAIN_TAB, initialMainTab)
                }
                if (initialOutfitSubTab != null) {
                    putExtra(EXTRA_INITIAL_OUTFIT_SUB_TAB, initialOutfitSubTab)
                }
                if (initialIsCollected != null) {
                    putExtra(EXTRA_INITIAL_IS_COLLECTED, initialIsCollected)
                }
                if (initialOutfitCoverImg != null) {
                    putExtra(EXTRA_INITIAL_OUTFIT_COVER_IMG, initialOutfitCoverImg)
                }
                if (outfitMatchSource != null) {
                    putExtra(EXTRA_OUTFIT_MATCH_SOURCE, outfitMatchSource)
                }
                if (outfitMatchClothesId != null) {
                    putExtra(EXTRA_OUTFIT_MATCH_CLOTHES_ID, outfitMatchClothesId)
                }
                if (currentOutfitItemJson != null) {
                    putExtra(EXTRA_CURRENT_OUTFIT_ITEM_JSON, currentOutfitItemJson)
                }
                if (inspoImgUrlFromWearImage != null) {
                    // This URL shares EXTRA_INSPO_IMG_URL with the inspoImgUrl of
                    // showForSingleItem, so a reader cannot tell which entry supplied it.
                    putExtra(EXTRA_INSPO_IMG_URL, inspoImgUrlFromWearImage)
                }
            }
            context.startActivity(intent)
        }

        /**
         * 规划页进入试穿：传入整套 outfit 搭配 JSON；为空白时不打开。
         */
        fun showFromScheduleWithFullData(
            context: Context,
            fullOutfitJson: String,
            source: TryOnSourceType = TryOnSourceType.SCHEDULE
        ) {
            // An empty or whitespace-only JSON string opens nothing.
            if (fullOutfitJson.isBlank()) return
            val intent = Intent(context, OutfitTryOnActivity::class.java).apply {
                putExtra(EXTRA_SCHEDULE_FULL_OUTFIT_JSON, fullOutfitJson)
                putExtra(EXTRA_SOURCE, source.value)
            }
            context.startActivity(intent)
        }
    }

    private enum class ModelCreatePendingAction {
        NONE,
        TAKE_PHOTO,
        OPEN_ALBUM
    }

    /**
     * Its defaults describe an empty state: nothing selected, every mode off and both IDs empty.
     */
    private data class TryOnUiSnapshot(
        val selectedOutfitId: String? = null,
        val isSingleItemMode: Boolean = false,
        val isSingleOutfitMode: Boolean = false,
        val isInspoItemMode: Boolean = false,
        val inspoImgKey: String? = null,
        val outfitId: String = "",
        val clothesId: String = "",
        val multiItemTryOnClothesIds: String? = null,
        val wearImageKey: String? = null,
        val outfitItems: List<SingleItemData>? = null,
        val isCollected: Boolean = false,
        val tryOnImageUrl: String? = null
    )

    private var outfitId: String? = null
    private var clothesId: String? = null
    /**
     * This must be assigned before its first read. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var source: TryOnSourceType
    private var isSingleItemMode = false
    private var isSingleOutfitMode = false
    private var isInspoItemMode = false
    private var inspoImgKey: String? = null
    private var multiItemTryOnClothesIds: String? = null
    private var inspoImgUrl: String? = null
}
