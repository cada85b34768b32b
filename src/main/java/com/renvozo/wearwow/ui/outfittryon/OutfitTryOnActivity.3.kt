package com.renvozo.wearwow.ui.outfittryon

import android.widget.Toast
import com.google.gson.Gson
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.data.model.ClosetClothItem
import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.data.model.HomeFeedItem
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.model.TryOnSourceType
import com.renvozo.wearwow.databinding.ActivityOutfitTryOnBinding
import com.renvozo.wearwow.ui.addclothes.AddClothesFromAlbumFlowProvider
import com.renvozo.wearwow.ui.imagescan.OnInspoScanResultListener
import com.renvozo.wearwow.utils.Constants
import com.renvozo.wearwow.utils.MainReporter

class OutfitTryOnActivity :
    BaseActivity<ActivityOutfitTryOnBinding>(),
    OnTryOnOutfitListener,
    OnOpenAlbumListener,
    OnInspoScanResultListener,
    OnViewFullImageHost,
    AddClothesFromAlbumFlowProvider {

    var currentOutfitWearImageKey: String? = null
    var inspoImgKey: String? = null
    private var inspoImgUrl: String? = null
    var isInspoItemMode = false
    var isSingleItemMode = false
    /** 仅当前搭配为单品时为 true */
    private var isSingleOutfitMode = false

    /** 多品试穿的服装 ID 列表（逗号分隔） */
    private var multiItemTryOnClothesIds: String? = null
    private var pendingInspoCloth: ClosetClothItem? = null
    private var scheduleFullOutfitJson: String? = null
    private var scheduleParsedItem: HomeFeedItem? = null
    var outfitId: String = ""
    var clothesId: String = ""

    lateinit var source: TryOnSourceType

    private var selectedTabIndex = 0


    override fun initView() {
        setupImmersiveStatusBar()
        
        clothesId = intent.getStringExtra("extra_clothes_id") ?: ""
        outfitId = intent.getStringExtra("extra_outfit_id") ?: ""
        val clothesIdsParam = intent.getStringExtra("extra_clothes_ids")?.takeIf { it.isNotBlank() }
        val initialItemsJson = intent.getStringExtra("extra_initial_outfit_items_json")


        // An extra that is missing or matches no enum value falls back to MY_OUTFIT, so source is
        // always set before any later branch reads it.
        source = TryOnSourceType.entries.find { it.value == intent.getIntExtra("extra_source", TryOnSourceType.MY_OUTFIT.value) } ?: TryOnSourceType.MY_OUTFIT
        inspoImgUrl = intent.getStringExtra("extra_inspo_img_url")
        pendingInspoCloth = intent.getStringExtra("extra_pending_inspo_cloth_json")?.let { json ->
            runCatching { Gson().fromJson(json, ClosetClothItem::class.java) }.getOrNull()
        }

        val initialOutfitCoverImgUrl = intent.getStringExtra("extra_initial_outfit_cover_img")
        // Null means the caller passed no favorite state, which differs from an explicit false.
        // The collected-state checks further down only consult the schedule item, the pending
        // cloth or the detail request when this is null.
        val initialFavoriteState = if (intent.hasExtra("extra_initial_is_collected")) {
            intent.getBooleanExtra("extra_initial_is_collected", false)
        } else null

        scheduleFullOutfitJson = intent.getStringExtra("extra_schedule_full_outfit_json")
        // A parsed schedule item overrides the ids taken from the intent. Exactly one of clothesId
        // and outfitId is left non-empty, and that choice decides single-item versus outfit mode
        // below. Malformed JSON leaves scheduleParsedItem null and the intent ids untouched.
        if (scheduleFullOutfitJson?.isNotBlank() == true) {
            val item = runCatching { Gson().fromJson(scheduleFullOutfitJson, HomeFeedItem::class.java) }.getOrNull()
            if (item != null) {
                scheduleParsedItem = item
                isSingleOutfitMode = item.isSingleOutfit()
                // For favorites, data_type 4 marks a single item. For every other source, an
                // effectiveIdForSubTab of 0 marks a single item, and the item is then represented
                // by its first cloth.
                if (source == TryOnSourceType.FAVORITES) {
                    val dataType = item.data_type ?: 0
                    if (dataType == 4) {
                        val first = item.toClosetClothesItemForFirstItem()
                        clothesId = first?.id ?: ""
                        outfitId = ""  // 清空 outfitId，按单品处理
                    } else {
                        outfitId = item.id?.toString() ?: ""
                        clothesId = ""
                    }
                } else {
                    val effectiveId = item.effectiveIdForSubTab()
                    if (effectiveId == 0L) {
                        val first = item.toClosetClothesItemForFirstItem()
                        clothesId = first?.id ?: ""
                        outfitId = ""  // 清空 outfitId，按单品处理
                    } else {
                        outfitId = item.id?.toString() ?: ""
                        clothesId = ""
                    }
                }
            }
        }

        // 单品逻辑判定：有 clothesId 即为单品模式
        isSingleItemMode = clothesId.isNotEmpty()
        // Single-item mode wins over any single-outfit flag already set from the schedule item.
        if (isSingleItemMode) {
            // 单品模式下不视为单搭配模式
            isSingleOutfitMode = false
        }

        val hasClothesIdsList = !clothesIdsParam.isNullOrEmpty()

        // 如果既不是单品模式，也没有 outfitId 且没有多品 clothesIds，才报参数错误
        if (!isSingleItemMode && outfitId.isEmpty() && !hasClothesIdsList) {
            Toast.makeText(this, getString(R.string.error_param), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        
        val initialMainTab = intent.getIntExtra("extra_initial_main_tab", -1)
        val initialOutfitSubTab = intent.getIntExtra("extra_initial_outfit_sub_tab", -1)
        val initialMyClothesCategoryRid =
            intent.getLongExtra("extra_initial_my_clothes_category_rid", 0L)

        // Tab setup goes by priority: schedule item, then single item, then an outfit with an
        // inspiration URL, then the explicit initial tab extras. If none apply, selectedTabIndex
        // stays 0.
        if (scheduleParsedItem != null) {
            val item = scheduleParsedItem!!
            if (source == TryOnSourceType.FAVORITES) {
                val dataType = item.data_type ?: 0
                when {
                    // dataType 0/1：按 library_type 区分灵感或衣橱搭配
                    dataType == 0 || dataType == 1 -> {
                        selectedTabIndex = 0
                        val isInspiration = item.library_type == 3
                        sharedViewModel.setInitialTab(0, if (isInspiration) 1 else 0)
                        // 用收藏 JSON 作为兜底占位
                        if (isInspiration) {
                            homeViewModel.setInspirationFallbackFeedItem(item)
                        } else {
                            homeViewModel.setWardrobeClosetFallbackItem(item.toPersonalWardrobeItem())
                        }
                    }
                    // dataType 2/3：搭配
                    dataType == 2 || dataType == 3 -> {
                        selectedTabIndex = 1
                        sharedViewModel.setInitialTab(1, 0)
                        // -2L routes the clothes tab to the outfit sub-tab, and -1L routes it to
                        // the list of all single items. The same sentinels are used in the
                        // non-favorites branch.
                        sharedViewModel.setPendingInitialMyClothesCategoryRid(-2L) // 统一使用搭配 Tab 跳转逻辑
                        
                        val wardrobeItem = item.toPersonalWardrobeItem()
                        myClothesViewModel.setOutfitMatchInfo(null, null, this.outfitId, wardrobeItem)
                        
                        sharedViewModel.requestSwitchToOutfitSubTab()
                    }
                    // dataType == 4 为单品：进单品总列表
                    dataType == 4 -> {
                        selectedTabIndex = 1
                        sharedViewModel.setInitialTab(1, 0)
                        sharedViewModel.setPendingInitialMyClothesCategoryRid(-1L)  // 单品跳总列表
                        
                        val firstClothes = item.toClosetClothesItemForFirstItem()
                        if (firstClothes != null) {
                            myClothesViewModel.setScheduleItemForAllTab(firstClothes)
                        }
                        myClothesViewModel.loadClothes(-1L, true)
                    }
                    else -> {
                        selectedTabIndex = 0
                        sharedViewModel.setInitialTab(0, 0)
                    }
                }
            } else {
                // 非收藏来源，区分单品和搭配
                sharedViewModel.setInitialTab(1, 0)
                selectedTabIndex = 1
                val effectiveId = item.effectiveIdForSubTab()
                if (effectiveId == 0L) {
                    sharedViewModel.setPendingInitialMyClothesCategoryRid(-1L)  // 单品跳总列表
                    val firstCloth = item.toClosetClothesItemForFirstItem()
                    if (firstCloth != null) {
                        myClothesViewModel.setScheduleItemForAllTab(firstCloth)
                    }
                    // 加载单品列表数据
                    myClothesViewModel.loadClothes(-1L, true)
                } else {
                    sharedViewModel.setPendingInitialMyClothesCategoryRid(-2L)  // 搭配跳搭配 Tab
                    
                    val wardrobeItem = item.toPersonalWardrobeItem()
                    myClothesViewModel.setOutfitMatchInfo(null, null, this.outfitId, wardrobeItem)
                    
                    sharedViewModel.requestSwitchToOutfitSubTab()
                }
            }
        } else if (isSingleItemMode) {
            sharedViewModel.setInitialTab(1, 0)
            selectedTabIndex = 1
            // Only a positive category rid is forwarded. Zero, the extra's default, becomes null.
            sharedViewModel.setPendingInitialMyClothesCategoryRid(
                if (initialMyClothesCategoryRid > 0) initialMyClothesCategoryRid else null
            )

            if (initialMyClothesCategoryRid > 0) {
                val firstClothJson =
                    intent.getStringExtra("extra_pending_first_cloth_for_category_json")?.takeIf { it.isNotBlank() }

                if (!firstClothJson.isNullOrBlank()) {
                    val firstCloth =
                        runCatching { Gson().fromJson(firstClothJson, ClosetClothesItem::class.java) }.getOrNull()
                    if (firstCloth != null) {
                        myClothesViewModel.setFirstItemForCategory(initialMyClothesCategoryRid, firstCloth)
                    }
                }
            }
        } else if (outfitId.isNotEmpty() && !inspoImgUrl.isNullOrBlank()) {
            selectedTabIndex = 1
            sharedViewModel.setInitialTab(1, 0)
            sharedViewModel.setPendingInitialMyClothesCategoryRid(-2L)
            sharedViewModel.requestSwitchToOutfitSubTab()
        } else if (initialMainTab >= 0) {
            sharedViewModel.setInitialTab(
                initialMainTab,
                if (initialOutfitSubTab >= 0) initialOutfitSubTab else 0
            )
            selectedTabIndex = initialMainTab
        }

        // 初始化当前选中的项目ID
        // 多品跳转时 clothesIds 为逗号分隔，取第一个作为初始选中的项目
        val initialItemId = if (isSingleItemMode) clothesId else
            (if (hasClothesIdsList) (clothesIdsParam as String).split(",").firstOrNull() ?: "" else outfitId)
        // A single item selects clothesId, a multi-item jump selects the first id of the list, and
        // anything else selects outfitId. For example, "12,34" selects "12".
        sharedViewModel.setSelectedOutfitId(initialItemId)

        val outfitMatchSource = intent.getStringExtra("extra_outfit_match_source")
        val outfitMatchClothesId = intent.getStringExtra("extra_outfit_match_clothes_id")
        val currentOutfitItemJson = intent.getStringExtra("extra_current_outfit_item_json")
        val currentOutfitItem = if (currentOutfitItemJson != null) {
            try {
                Gson().fromJson(currentOutfitItemJson, PersonalWardrobeItem::class.java)
            } catch (_: Throwable) {
                null
            }
        } else null

        // 若为单品搭配，设置 isSingleOutfitMode
        if (!isSingleItemMode && currentOutfitItem != null) {
            isSingleOutfitMode = currentOutfitItem.isSingleOutfit()
        }

        // 只有在 outfitId 不为空且没有 schedule 时才设置 match 信息
        if (!isSingleItemMode && outfitId.isNotEmpty() && scheduleParsedItem == null) {
            // On tab 0 the current item only seeds the home placeholders. The
            // inspiration-or-wardrobe choice reads the sub-tab index that setInitialTab stored
            // above, so it must run after the tab branch.
            if (selectedTabIndex == 0 && currentOutfitItem != null) {
                // 设置 fallback 占位
                if (sharedViewModel.initialOutfitSubTabIndex == 1) {
                    // 灵感传 fallbackFeedItem
                    homeViewModel.setInspirationFallbackFeedItem(currentOutfitItem.toHomeFeedItem())
                } else {
                    // 传 fallbackWardrobeItem
                    homeViewModel.setWardrobeClosetFallbackItem(currentOutfitItem)
                }
            } else {
                myClothesViewModel.setOutfitMatchInfo(outfitMatchSource, outfitMatchClothesId, this.outfitId, currentOutfitItem)
            }
        }
        
        // 单品模式且有 pendingInspoCloth 时，设置首项
        val pendingCloth = pendingInspoCloth
        // The pending cloth is inserted into the lists before the tab is switched, so it is
        // already present as the first item when the tab shows.
        if (isSingleItemMode && pendingCloth != null) {
            myClothesViewModel.addClothToAllTabs(pendingCloth)
            myClothesViewModel.setHomeInspoFirstItem(pendingCloth)
        }
        
        // This has to follow the branches above, because each of them may change selectedTabIndex.
        switchMainTab(selectedTabIndex)

        // 非单品且在搭配Tab时，默认切到搭配二级Tab（schedule 跳转已在上方处理）
        // 单品跳转到单品 Tab 时，默认显示首 Tab，不需要发送事件
        if (!isSingleItemMode && selectedTabIndex == 1 && scheduleParsedItem == null) {
            sharedViewModel.requestSwitchToOutfitSubTab()
        }

        setupFullScreen()
        saveInitialButtonPositions()  // 保存初始按钮位置
        setupBottomSheet()
        setupClickListeners()
        observeViewModel()
        observeTokenInvalid()
        observeUploadState()
        addClothesFromAlbumFlow.prepare()
        
        // 加载资源
        if (hasClothesIdsList) {
            multiItemTryOnClothesIds = clothesIdsParam
            // A blank or unparsable items JSON becomes an empty list rather than an error. The
            // try-on still starts from the id list.
            val items = initialItemsJson?.takeIf { it.isNotBlank() }?.let {
                try {
                    val listType = object : com.google.gson.reflect.TypeToken<List<OutfitItemData>>() {}.type
                    Gson().fromJson<List<OutfitItemData>>(it, listType)
                } catch (_: Throwable) {
                    null
                }
            } ?: emptyList()
            sharedViewModel.setCurrentOutfitItems(items)
            // Multi-item try-on always starts as not collected, whatever the intent carries.
            sharedViewModel.setCurrentItemIsCollected(false)
            // 多服装逻辑
            viewModel.tryOnWithClothesIds(clothesIdsParam!!, source)
        } else if (isSingleItemMode) {
            val item = scheduleParsedItem
            // This repeats the test that cleared outfitId from the schedule item. When it holds,
            // the schedule title and image describe the single item.
            val isSingleItemFromSchedule = if (item != null) {
                val effectiveId = item.effectiveIdForSubTab()
                if (effectiveId == 0L) true
                else (source == TryOnSourceType.FAVORITES && (item.data_type ?: 0) == 4)
            } else false
            
            if (isSingleItemFromSchedule && item != null) {
                // schedule 单品：只设置主图
                val title = item.title ?: ""
                sharedViewModel.setCurrentOutfitItems(
                    listOf(
                        SingleItemData(
                            id = clothesId,
                            img_name = title,
                            display_url = item.displayImageUrl(),
                            color = 0
                        )
                    )
                )
            } else {
                val pc = pendingInspoCloth
                if (pc != null) {
                    // 从 Home 跳转单品
                    sharedViewModel.setSelectedOutfitId(pc.displayId) // 设置选中项 id
                    // Image source order is img_url, then image_url, then a URL built from key.
                    // Empty strings are skipped like nulls.
                    val imgUrl = pc.img_url?.takeIf { it.isNotEmpty() }
                        ?: pc.image_url?.takeIf { it.isNotEmpty() }
                        ?: Constants.ensureImageUrl(pc.key ?: "")
                    sharedViewModel.setCurrentOutfitItems(
                        listOf(SingleItemData(id = clothesId, img_name = "", display_url = imgUrl, color = 0))
                    )
                }

                // Without a pending cloth, the single item starts with an empty image URL until
                // try-on results arrive.
                if (pendingInspoCloth == null) {
                    sharedViewModel.setCurrentOutfitItems(
                        listOf(SingleItemData(id = clothesId, img_name = "", display_url = "", color = 0))
                    )
                }
            }
            
            // 设置首个stream的收藏状态：如果 intent 中没有传递，检查 schedule item 或 pendingInspoCloth
            val isCollected = when {
                // An explicit intent state is combined with OR with the pending cloth's flag, so
                // either one can mark the item collected. The schedule item is consulted only when
                // no intent state was passed.
                initialFavoriteState != null -> initialFavoriteState || pendingInspoCloth?.isCollected() == true
                scheduleParsedItem?.is_collected == 1 -> true
                pendingInspoCloth?.isCollected() == true -> true
                else -> false
            }
            sharedViewModel.setCurrentItemIsCollected(isCollected)
            
            // An inspiration URL makes clothesId an inspiration item. Try-on then goes through a
            // closet item whose key is that URL, and the clothes detail request is skipped.
            if (!inspoImgUrl.isNullOrBlank()) {
                // 灵感逻辑（意味着 clothesId 是灵感项）
                isInspoItemMode = true
                inspoImgKey = inspoImgUrl
                currentOutfitWearImageKey = null
                viewModel.setInspoCollectedState(clothesId, isCollected)
                viewModel.tryOnWithClosetId(
                    com.renvozo.wearwow.data.model.ClosetClothItem(id = clothesId, key = inspoImgUrl),
                    source
                )
            } else {
                // 独立服装逻辑
                isInspoItemMode = false
                inspoImgKey = null
                currentOutfitWearImageKey = null
                viewModel.setClothesCollectedState(clothesId, isCollected)
                viewModel.tryOnWithClothesId(clothesId, source, inspoImgUrl)
                // 加载详情以更新收藏状态
                loadClothesDetailAndSetCollectedState(clothesId)
            }

        } else {
            // 搭配逻辑：设置整个搭配的收藏状态
            // 优先使用 intent 中传递的收藏状态，如果没有则检查 schedule item
            val isCollected = if (initialFavoriteState != null) {
                initialFavoriteState
            } else if (scheduleParsedItem?.is_collected == 1) {
                true
            } else {
                false
            }
            sharedViewModel.setCurrentItemIsCollected(isCollected)
            viewModel.setOutfitCollectedState(outfitId, isCollected)

            // 用初始封面图作为占位
            if (source == TryOnSourceType.HOME_TOP_CARD) {
                // The home top card already shows a cover, so that image is used as the
                // placeholder. The detail request below is then told not to replace the items.
                sharedViewModel.setCurrentOutfitItems(
                    listOf(SingleItemData(id = outfitId, img_name = "", display_url = initialOutfitCoverImgUrl ?: "", color = 0))
                )
            }

            // 优先使用 schedule 的穿搭图 key，其次 inspoImgUrl
            val wearKey = scheduleParsedItem?.wearImageKey()
            val inspoUrl = inspoImgUrl
            // The schedule wear image key takes priority over the inspiration URL. Both being
            // blank leaves no wear key.
            currentOutfitWearImageKey = when {
                !wearKey.isNullOrBlank() -> wearKey
                !inspoUrl.isNullOrBlank() -> inspoUrl
                else -> null
            }
            inspoImgKey = null
            // This chooses between try-on with an inspiration image and plain outfit try-on. A
            // non-null schedule key is preferred here even over a valid inspiration URL.
            if (wearKey != null) {
                viewModel.tryOnWithClosetIdAndInspo(outfitId, wearKey, source)
            } else if (!inspoUrl.isNullOrBlank()) {
                viewModel.tryOnWithClosetIdAndInspo(outfitId, inspoUrl, source)
            } else {
                viewModel.tryOn(outfitId, source)
            }
            // The detail response supplies the collected state only when neither the intent nor a
            // schedule item supplied one. This keeps an explicit state from being overwritten.
            loadOutfitDetailAndSetItems(
                outfitId,
                skipSetItemsFromDetail = source == TryOnSourceType.HOME_TOP_CARD,
                fallbackCollectedFromDetail = initialFavoriteState == null && scheduleParsedItem == null
            )
        }
        
        // 初始化可见性
        updateMainTabContentVisibility()
        
        loadMockData()
        
        // 预加载 OutfitTryOn 所需数据
        preloadOutfitData()

        // 页面成功进入埋点
        MainReporter.trackPageStart("1")
        // 处于tryon页的成功曝光按来源上报
        MainReporter.trackTryonPageSuccessShow(source.ectranceFrom)
    }

}
