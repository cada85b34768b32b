/*
 * Shows a bottom dialog that lists purchasable materials with their prices in two balances, meidou
 * and meiye, and lets the user buy the selected items with those balances or go to recharge.
 * openMDShoppingCart checks login, fetches the material list and both balances, stores them in
 * fields, and only then shows the fragment. The view lifecycle builds adapter rows from
 * mdMaterialData. Row toggles, select-all and balance refreshes keep a running selected count and
 * two per-balance totals in sync with the footer button. Exposure statistics collect material ids
 * as rows attach and are flushed on scroll idle, shortly after first resume, and on destroy.
 */
package com.renvozo.library.mtsubxml.ui

import android.graphics.drawable.ColorDrawable
import android.content.DialogInterface
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.collection.ArraySet
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.MDMaterialData
import com.renvozo.library.mtsub.bean.MDMaterialReqData
import com.renvozo.library.mtsub.bean.MYPayReqData
import com.renvozo.library.mtsub.bean.VirtualCurrencyBalanceData
import com.renvozo.library.mtsub.bean.VirtualCurrencySettlementData
import com.renvozo.library.mtsub.core.io.exceptionHandler
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.account.AccountsBaseUtil
import com.renvozo.library.mtsubxml.api.OnMeiDouShoppingCartCallback
import com.renvozo.library.mtsubxml.api.ext.isMDMaterialHold
import com.renvozo.library.mtsubxml.api.ext.isMDMaterialInvalid
import com.renvozo.library.mtsubxml.base.BaseVipSubDialogFragment
import com.renvozo.library.mtsubxml.base.rv.BaseRecyclerViewAdapter
import com.renvozo.library.mtsubxml.base.rv.BaseRecyclerViewData
import com.renvozo.library.mtsubxml.base.rv.BaseViewHolderHandler
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.databinding.MtsubMdShoppingCartBinding
import com.renvozo.library.mtsubxml.ui.item.MDSCartItemData
import com.renvozo.library.mtsubxml.ui.item.MDSCartItemViewHolder
import com.renvozo.library.mtsubxml.util.PriceUtil
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.VipSubToastHelper
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog2

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope

/**
 * The fragment is its own click listener, coroutine scope and adapter event listener, so row
 * selection events from the adapter arrive in onGlobalEventSend.
 */
class MDSCartDialogFragment : BaseVipSubDialogFragment(), View.OnClickListener,
    CoroutineScope, BaseRecyclerViewAdapter.OnGlobalEventListener {
    /**
     * Backing field for the view binding. It is set in onCreateViewWithTheme, and the non-null
     * getter throws if binding is read before that.
     */
    private var _binding: MtsubMdShoppingCartBinding? = null
    private val binding: MtsubMdShoppingCartBinding
        get() = _binding!!

    /**
     * TAG also serves as the fragment manager tag, which lets isShown find the dialog.
     */
    companion object {
        private const val TAG = "mts_MDSCart"
        private const val MD_SCART_ITEM_TYPE_NORMAL = 1

        /**
         * Reports true only when a fragment under TAG exists, is this class, and is currently
         * added.
         */
        fun isShown(fm: FragmentManager): Boolean {
            val cf = fm.findFragmentByTag(TAG)
            val f = if (cf is MDSCartDialogFragment) cf else null
            return f != null && f.isAdded
        }
    }

    /**
     * Entry point for opening the dialog. It fails with code 1 when the user is not logged in and
     * auto-login is off, or when the login flow fails. When login succeeds, or the user is already
     * logged in, it continues into handleDialogOpenInternal.
     */
    fun openMDShoppingCart(
        activity: FragmentActivity, configKey: String,
        mtSubWindowConfig: MTSubWindowConfigForServe,
        mdMaterialReqData: MDMaterialReqData,
        onMeiDouShoppingCartCallback: OnMeiDouShoppingCartCallback?,
        customStaticsParams: Map<String, String>? = null,
        isAutoLogin: Boolean = false, isVisibleCheckbox: Boolean
    ) {
        // These two flags are stored before any early return, so they are already set by the time
        // the view is built.
        this.isAutoLogin = isAutoLogin
        this.isVisibleCheckbox = isVisibleCheckbox
        val isLogin = AccountsBaseUtil.isUserLogin()
        // Without auto-login, a logged-out user gets onOpenDialogFail with code 1 and no dialog.
        if (!isAutoLogin && !isLogin) {
            onMeiDouShoppingCartCallback?.onOpenDialogFail(activity, 1, ErrorData("", "not login"))
            return
        }
        // Logged out but auto-login allowed: the rest of the open flow runs only from the login
        // callback.
        if (!isLogin) {
            AccountsBaseUtil.startAccountLogin(
                1,
                activity,
                object : AccountsBaseUtil.OnLoginCallback() {
                    override fun onContinue() {
                        activity.runOnUiThread {
                            onMeiDouShoppingCartCallback?.onAccountLogin(activity)
                        }
                        // onAccountLogin is posted to the UI thread, but the open flow itself
                        // starts directly on whatever thread runs onContinue.
                        handleDialogOpenInternal(
                            activity,
                            mtSubWindowConfig.appId,
                            configKey,
                            mtSubWindowConfig.themePathInt,
                            mdMaterialReqData,
                            onMeiDouShoppingCartCallback,
                            customStaticsParams
                        )
                    }

                    // A failed login reports code 1 with a "login fail" message, the same code
                    // used for the not-logged-in case.
                    override fun onFailed() {
                        onMeiDouShoppingCartCallback?.onOpenDialogFail(
                            activity,
                            1,
                            ErrorData("", "login fail")
                        )
                    }
                })
            return
        }
        handleDialogOpenInternal(
            activity,
            mtSubWindowConfig.appId,
            configKey,
            mtSubWindowConfig.themePathInt,
            mdMaterialReqData = mdMaterialReqData,
            onMeiDouShoppingCartCallback = onMeiDouShoppingCartCallback,
            customStaticsParams = customStaticsParams
        )
    }

    /**
     * Copies the request data into fields and then chains two requests, materials first and
     * balances second. The dialog is shown only after both succeed. A failure at either step
     * reports code 2 with the server error and hides the loading dialog. The fields must be set
     * before show, because onCreate dismisses any instance whose appId is still below zero.
     */
    private fun handleDialogOpenInternal(
        activity: FragmentActivity,
        appId: Long,
        configKey: String,
        themeRes: Int,
        mdMaterialReqData: MDMaterialReqData,
        onMeiDouShoppingCartCallback: OnMeiDouShoppingCartCallback?,
        customStaticsParams: Map<String, String>? = null
    ) {
        this.appId = appId
        this.configKey = configKey
        this.mdMaterialReqData = mdMaterialReqData
        this.onMeiDouShoppingCartCallback = onMeiDouShoppingCartCallback
        this.customStaticsParams = customStaticsParams ?: emptyMap()
        // The theme id goes into the fragment arguments under key_theme, so it is kept with the
        // fragment's saved state.
        val bundle = Bundle()
        bundle.putInt("key_theme", themeRes)
        arguments = bundle
        // The material response is held in a local until the balance request also succeeds. That
        // way a failed balance fetch leaves mdMaterialData unchanged.
        MTSub.getMeiYeMaterials(
            appId,
            mdMaterialReqData,
            object : MTSub.RequestCallback<MDMaterialData> {
                override fun onCallback(requestBody: MDMaterialData) {
                    val tempMaterialData = requestBody
                    // Both balances come from one response: meidouBalance goes to mdBalance and
                    // meiyeBalance goes to myBalance.
                    MTSub.getVirtualCurrencyBalance(
                        appId,
                        object : MTSub.RequestCallback<VirtualCurrencyBalanceData> {
                            override fun onCallback(requestBody: VirtualCurrencyBalanceData) {
                                // 这份数据要缓存好给到商品列表
                                mdMaterialData = tempMaterialData
                                mdBalance = requestBody.meidouBalance
                                myBalance = requestBody.meiyeBalance
                                VipSubLoadingDialog.hide(activity)
                                // show is reached only on this success path. The loading dialog is
                                // hidden first, then the dialog is added under TAG.
                                show(activity.supportFragmentManager, TAG)
                            }

                            // A balance failure is reported with code 2, the same code as a
                            // material-list failure, so callers cannot tell the two steps apart by
                            // code.
                            override fun onFailure(error: ErrorData) {
                                SSLog.d(TAG, "open dialog fail:$error")
                                onMeiDouShoppingCartCallback?.onOpenDialogFail(
                                    activity,
                                    2,
                                    error
                                )
                                VipSubLoadingDialog.hide(activity)
                            }

                        })
                }

                override fun onFailure(error: ErrorData) {
                    SSLog.d(TAG, "open dialog fail:$error")
                    onMeiDouShoppingCartCallback?.onOpenDialogFail(activity, 2, error)
                    VipSubLoadingDialog.hide(activity)
                }
            })
    }

    /**
     * Re-fetches only the material list, not the balances, and rebuilds the rows through
     * resetSCartListDataInternal. That rebuild creates fresh row objects, so any earlier selection
     * is dropped. It is used after a purchase fails because an item is already held or invalid.
     */
    internal fun refreshMeiDouShoppingCartList() {
        val currentActivity = activity
        if (currentActivity == null) {
            SSLog.d(TAG, "current activity is null")
            return
        }
        // The loading dialog is hidden on both success and failure. On failure the existing rows
        // stay as they were.
        VipSubLoadingDialog.showIfNotExist(currentActivity, themeRes)
        MTSub.getMeiYeMaterials(
            appId,
            mdMaterialReqData,
            object : MTSub.RequestCallback<MDMaterialData> {
                override fun onCallback(requestBody: MDMaterialData) {
                    mdMaterialData = requestBody
                    resetSCartListDataInternal()
                    VipSubLoadingDialog.hide(currentActivity)
                }

                override fun onFailure(error: ErrorData) {
                    SSLog.w(TAG, null, "refresh scart list fail:$error")
                    VipSubLoadingDialog.hide(currentActivity)
                }
            })
    }

    /**
     * Button label format strings, read once when the fragment object is constructed. Each one
     * takes the selected item count as its argument.
     */
    private val mdBtnSaveStrFormat =
        ResourcesUtils.getString(R.string.mtsub_md_save)
    private val mdBtnReChargeStrFormat =
        ResourcesUtils.getString(R.string.mtsub_md_to_recharge)
    private val mdBtnProductNumTip =
        ResourcesUtils.getString(R.string.mtsub_md_product_num_tip)

    /**
     * Stays at -1 until handleDialogOpenInternal sets it. onCreate treats a negative value as an
     * instance that was never opened through openMDShoppingCart.
     */
    private var appId: Long = -1

    private var isAutoLogin = false// 是否自动执行登录

    private var configKey: String = ""
    /**
     * Kept so that refreshMeiDouShoppingCartList can repeat the same request, and so that payment
     * can pass along its bizClientId.
     */
    private var mdMaterialReqData = MDMaterialReqData(arrayOf(), "")
    internal var onMeiDouShoppingCartCallback: OnMeiDouShoppingCartCallback? = null
    /**
     * totalProductNum counts only rows whose rights_type is 1. Rows with other rights types are
     * displayed but never counted or priced.
     */
    private var totalProductNum = 0 // 全局有效总商品数
    private var currentProductCount = 0 // 目前选中的商品数
    /**
     * The two totals are kept apart by pay_scene: 1 adds the meidou_product_price, 2 adds the
     * meiye_product_price, and any other scene adds nothing to either total.
     */
    private var currentMdTotalPrice: Long = 0 // 目前选中的商品折算后的总价
    private var currentMyTotalPrice: Long = 0 // 目前选中的商品折算后的总价
    private var isVisibleCheckbox: Boolean = true
    internal var mdBalance: Long = 0 // 最新商品列表返回时已获取到返回值
    internal var myBalance: Long = 0 // 最新商品列表返回时已获取到返回值
    /**
     * Set when the user leaves for recharge or hits a meiye shortfall. The next onResume then
     * re-fetches balances once and clears it.
     */
    private var reCheckMDBalance = false
    /**
     * Latest material response. resetSCartListDataInternal rebuilds the rows from this value every
     * time it runs.
     */
    internal var mdMaterialData = MDMaterialData()
    internal var customStaticsParams: Map<String, String> = emptyMap()

    /**
     * The adapter renders mMDProductListData. Its holder map links view type
     * MD_SCART_ITEM_TYPE_NORMAL to MDSCartItemViewHolder.
     */
    private var mMDProductListAdapter: BaseRecyclerViewAdapter =
        BaseRecyclerViewAdapter()
    private val mMDProductListData =
        ArrayList<BaseRecyclerViewData<out Any>>(16)
    /**
     * Maps view type to holder class. It is filled in onViewCreated before the map is handed to
     * the adapter.
     */
    private var mMDProductHolderList = SparseArray<Class<out BaseViewHolderHandler<out Any>>>()
    /**
     * Comma-joined material ids of the selection, recorded whenever the recharge branch or the
     * meiye-shortfall branch of handleSaveOrRechargeBtn runs.
     */
    private var mMDRechargeMaterialIdsForStatics = ""
    /**
     * Being a set, it holds each material id at most once between flushes, no matter how often its
     * row re-attaches.
     */
    private val mMDExposedMaterialIdsForStatics = ArraySet<String>(16)
    /**
     * Makes sure the delayed first exposure flush in onResume is scheduled only once per fragment
     * instance.
     */
    private var isFirstInit = true

    /**
     * Coroutines launched on this scope use the fragment lifecycleScope context with
     * exceptionHandler added, so they end with the fragment's lifecycle.
     */
    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext.plus(exceptionHandler)

    /**
     * Flushes exposure statistics each time scrolling comes to rest. Rows that attached during the
     * scroll are reported together.
     */
    private val mItemScrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                staticsItemExposed()
            }
        }
    }

    /**
     * Records the material id of every row that becomes attached. The adapter position is used as
     * an index into mMDProductListData, which is the list given to the adapter's setData.
     */
    private val mOnChildAttachStateChangeListener =
        object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                val p = binding.mtsubMdScatMaterialRv.getChildAdapterPosition(view)
                val d = mMDProductListData[p].data
                if (d is MDSCartItemData) {
                    mMDExposedMaterialIdsForStatics.add(d.item.material.material_id)
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
            }
        }

    /**
     * Dismisses right away when appId was never set, so a dialog without loaded data never shows.
     * Otherwise it logs the exposure event and notifies the callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (appId < 0) {
            dismiss()
            SSLog.i(TAG, null, "on-create fail! a=$appId")
            return
        }
        StatisticsUtils.vipCommonDialogEvent(
            "vip_shopping_cart_exp",
            customParams = customStaticsParams
        )

        onMeiDouShoppingCartCallback?.onDialogShow(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Inflates the layout and stores the binding. Every later binding access in this class depends
     * on this running first.
     */
    override fun onCreateViewWithTheme(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding =
            MtsubMdShoppingCartBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * Wires click handlers, hides the select-all control and total when checkboxes are off,
     * attaches the list listeners and adapter, builds the rows, and starts the show animation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val act = activity ?: return
        // The mask colour is looked up from the theme attribute through the activity. Without an
        // activity the whole setup is skipped.
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(
                ResourcesUtils.getResId(
                    act,
                    R.attr.mtsub_color_backgroundMaskOverlay
                )
            )
        )
        binding.mtsubMdScartClose.setOnClickListener(this)
        binding.mtsubMdScartMask.setOnClickListener(this)
        binding.mtsubMdScartPayOrRecharge.setOnClickListener(this)
        binding.mtsubMdScartAllCheckboxContainer.setOnClickListener(this)
        // INVISIBLE keeps the hidden views' space in the layout, so the footer keeps its
        // alignment.
        if (!isVisibleCheckbox) {
            binding.mtsubMdScartAllCheckboxContainer.visibility = View.INVISIBLE
            binding.mtsubMdScartTotalTv.visibility = View.INVISIBLE
        }
        binding.mtsubMdScatMaterialRv.layoutManager =
            LinearLayoutManager(act, LinearLayoutManager.VERTICAL, false)
        binding.mtsubMdScatMaterialRv.addOnScrollListener(mItemScrollListener)

        binding.mtsubMdScatMaterialRv.addOnChildAttachStateChangeListener(
            mOnChildAttachStateChangeListener
        )
        // The holder type must be registered before setHolderMap and setData, so the adapter can
        // create holders for the rows added in resetSCartListDataInternal.
        mMDProductHolderList.put(
            MD_SCART_ITEM_TYPE_NORMAL,
            MDSCartItemViewHolder::class.java
        )
        mMDProductListAdapter.setThemeRes(themeRes)
        mMDProductListAdapter.setHolderMap(mMDProductHolderList)
        mMDProductListAdapter.globalEventListener = this
        mMDProductListAdapter.setData(mMDProductListData)
        binding.mtsubMdScatMaterialRv.adapter = mMDProductListAdapter
        resetSCartListDataInternal()
        VipSubFragmentPartOfAnimator.startDialogShowAnimator(
            view,
            binding.mtsubMdScartMask,
            binding.mtsubMdScartMainContainer
        )
    }

    /**
     * Rebuilds rows and totals from mdMaterialData. Example: items A (rights_type 1, pay_scene 1,
     * price 30), B (rights_type 1, pay_scene 2, price 50) and C (rights_type 2) produce three
     * rows, with totalProductNum 2, md total 30 and my total 50.
     */
    private fun resetSCartListDataInternal() {
        totalProductNum = 0
        currentMdTotalPrice = 0
        currentMyTotalPrice = 0
        mMDProductListData.clear()
        // Entries with no product or no material are skipped entirely: they get no row, no count
        // and no price.
        mdMaterialData.data.forEach {
            if (it?.product == null || it.material == null) {
                return@forEach
            }
            val data = MDSCartItemData(it)
            data.isVisibleCheckbox = isVisibleCheckbox
            mMDProductListData.add(
                BaseRecyclerViewData(
                    data,
                    MD_SCART_ITEM_TYPE_NORMAL
                )
            )
            // Every displayed row gets a checkbox flag, but only rights_type 1 rows add to the
            // counts and totals.
            if (it.rights_type == 1) {
                if (it.product.pay_scene == 1) {
                    currentMdTotalPrice += it.product.meidou_product_price.price
                } else if (it.product.pay_scene == 2) {
                    currentMyTotalPrice += it.product.meiye_product_price.price
                }
                totalProductNum++
            }
        }
        // The selected count starts equal to the counted total, so the footer begins with every
        // counted item shown as chosen.
        currentProductCount = totalProductNum
        mMDProductListAdapter.notifyDataSetChanged()
        refreshTotalSelectedBtn()
    }

    /**
     * Returning from the recharge page or the shortfall alert triggers one balance re-fetch. The
     * flag is cleared first so it does not repeat on the next resume.
     */
    override fun onResume() {
        super.onResume()
        // 监听余额变化
        if (reCheckMDBalance) {
            reCheckMDBalance = false
            refreshMDBalance(true)
        }
        // The first exposure flush waits 800 ms, giving the initial rows time to attach and record
        // their ids.
        if (isFirstInit) {
            isFirstInit = false
            binding.mtsubMdScatMaterialRv.postDelayed(
                { staticsItemExposed() },
                800
            )
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Release runs on dismiss and again in onDestroy. internalRelease clears the callback, so
     * onDialogDestroy fires only once.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        internalRelease()
    }

    /**
     * The final exposure flush and the close event run here after release, so ids recorded since
     * the last scroll idle are still reported.
     */
    override fun onDestroy() {
        super.onDestroy()
        internalRelease()
        staticsItemExposed()
        StatisticsUtils.vipCommonDialogEvent(
            "vip_shopping_cart_close",
            customParams = customStaticsParams
        )
    }

    /**
     * The close button and the mask both run the dismiss animation. The select-all container
     * toggles all rows, and the footer button starts payment or recharge.
     */
    override fun onClick(v: View?) {
        v ?: return
        when (v.id) {
            R.id.mtsub_md_scart_close -> {
                onDialogAnimationDismiss()
            }
            R.id.mtsub_md_scart_mask -> {
                onDialogAnimationDismiss()
            }
            R.id.mtsub_md_scart_all_checkbox_container -> {
                toggleAllDataSelected()
            }
            R.id.mtsub_md_scart_pay_or_recharge -> {
                handleSaveOrRechargeBtn(v)
            }
            else -> {
                SSLog.d(TAG, "unknown view ${v.id}")
            }
        }
    }

    /**
     * Event 1 is a single-row selection change that has already been applied to the row data. The
     * counts and totals are adjusted by that one row instead of recomputed. The method returns
     * true for event 1 even when the row is not an MDSCartItemData.
     */
    override fun onGlobalEventSend(
        eventId: Int,
        position: Int,
        data: BaseRecyclerViewData<*>,
        extra: Any?
    ): Boolean {
        when (eventId) {
            1 -> {
                if (data.data is MDSCartItemData) {
                    val d = data.data as MDSCartItemData
                    // Example: count 2 with md total 30. Selecting a pay_scene 1 row priced 20
                    // gives count 3 and md total 50. Deselecting it brings the values back to 2
                    // and 30.
                    if (d.isSelected()) {
                        currentProductCount++
                        if (d.item.product.pay_scene == 1) {
                            currentMdTotalPrice += d.item.product.meidou_product_price.price
                        } else if (d.item.product.pay_scene == 2) {
                            currentMyTotalPrice += d.item.product.meiye_product_price.price
                        }
                    } else {
                        currentProductCount--
                        if (d.item.product.pay_scene == 1) {
                            currentMdTotalPrice -= d.item.product.meidou_product_price.price
                        } else if (d.item.product.pay_scene == 2) {
                            currentMyTotalPrice -= d.item.product.meiye_product_price.price
                        }
                    }
                    // The footer is refreshed right away, but the callback is posted to the UI
                    // thread through the activity. With no activity, the callback is skipped.
                    refreshTotalSelectedBtn()
                    // selectIds holds only the toggled row's id, whether it was selected or
                    // deselected. allIds lists every MDSCartItemData row, including rows that are
                    // not rights_type 1.
                    activity?.runOnUiThread {
                        val selectIds = LinkedList<String>()
                        val allIds = LinkedList<String>()
                        selectIds.add(d.item.material.material_id)
                        mMDProductListData.forEach {
                            (it.data as? MDSCartItemData)?.let { td ->
                                allIds.add(td.item.material.material_id)
                            }
                        }
                        onMeiDouShoppingCartCallback?.onMDProductSelectedChanged(
                            this,
                            selectIds,
                            allIds
                        )
                    }
                }
                return true
            }
            else -> {
                SSLog.d(TAG, "unknown event=$eventId, at $position")
            }
        }
        return false
    }

    /**
     * Re-reads both balances and sets the button label by comparing the meidou balance with the
     * meidou total. refreshTotalSelectedBtn then updates all the footer views. A failure is only
     * logged, and the older balances stay in place.
     */
    private fun refreshMDBalance(afterRecharge: Boolean = false) {
        MTSub.getVirtualCurrencyBalance(
            appId,
            object : MTSub.RequestCallback<VirtualCurrencyBalanceData> {
                override fun onCallback(requestBody: VirtualCurrencyBalanceData) {
                    mdBalance = requestBody.meidouBalance
                    myBalance = requestBody.meiyeBalance
                    // Only the meidou side decides between the save and recharge labels. The meiye
                    // side affects only the visibility of its cost views.
                    if (mdBalance >= currentMdTotalPrice) {
                        binding.mtsubMdScartPayOrRechargeTv.text =
                            String.format(
                                mdBtnSaveStrFormat,
                                currentProductCount
                            )
                    } else {
                        binding.mtsubMdScartPayOrRechargeTv.text =
                            String.format(
                                mdBtnReChargeStrFormat,
                                currentProductCount
                            )
                    }
                    refreshTotalSelectedBtn()
                }

                override fun onFailure(error: ErrorData) {
                    SSLog.d(TAG, null, "recheck md failure: $error")
                }
            })
    }

    /**
     * Acts as select-all when fewer than all counted rows are selected, and as deselect-all
     * otherwise. In both cases the count and totals are recomputed from the rows instead of
     * adjusted. Rows that are not rights_type 1 are left as they are.
     */
    private fun toggleAllDataSelected() {
        // 不存在有效商品，不需要执行任何操作
        if (totalProductNum <= 0) {
            SSLog.d(TAG, "not any effect items! $totalProductNum")
            return
        }
        // newCurrentCount stays 0 in the deselect branch, so deselecting all sets the selected
        // count and both totals to zero.
        var newSelectedNum = 0
        var newCurrentCount = 0
        var totalMdPrice = 0L
        var totalMyPrice = 0L
        val selectIds = LinkedList<String>()
        val allIds = LinkedList<String>()
        // Example: total 3 with 2 selected means 2 is less than 3, so all three are selected and
        // selectIds gets only the one row that changed.
        if (currentProductCount < totalProductNum) {
            // 执行全选
            mMDProductListData.forEach {
                if (it.data is MDSCartItemData &&
                    it.data.item.rights_type == 1
                ) {
                    // Only rows whose state actually flips go into selectIds. allIds, by contrast,
                    // is filled only in the select branch.
                    if (!it.data.isSelected()) {
                        selectIds.add(it.data.item.material.material_id)
                    }
                    it.data.setSelected(true)
                    newSelectedNum++
                    if (it.data.item.product.pay_scene == 1) {
                        totalMdPrice += it.data.item.product.meidou_product_price.price
                    } else if (it.data.item.product.pay_scene == 2) {
                        totalMyPrice += it.data.item.product.meiye_product_price.price
                    }
                    allIds.add(it.data.item.material.material_id)
                }
            }
            newCurrentCount = newSelectedNum
        } else {
            // 取消全选
            mMDProductListData.forEach {
                if (it.data is MDSCartItemData &&
                    it.data.item.rights_type == 1
                ) {
                    if (it.data.isSelected()) {
                        selectIds.add(it.data.item.material.material_id)
                    }
                    it.data.setSelected(false)
                    newSelectedNum++
                }
            }
        }
        // totalProductNum is recounted from the rows, so it matches the current number of
        // rights_type 1 item rows.
        totalProductNum = newSelectedNum
        currentProductCount = newCurrentCount
        currentMdTotalPrice = totalMdPrice
        currentMyTotalPrice = totalMyPrice
        refreshTotalSelectedBtn()
        mMDProductListAdapter.notifyDataSetChanged()
        // Unlike onGlobalEventSend, this callback runs directly, on whatever thread handled the
        // click.
        this.onMeiDouShoppingCartCallback?.onMDProductSelectedChanged(
            this,
            selectIds,
            allIds
        )
    }

    /**
     * 点击保存、充值按钮
     */
    internal fun handleSaveOrRechargeBtn(v: View) {
        // Three outcomes: pay when both balances cover their totals, open recharge when meidou
        // falls short, or alert when only meiye falls short. Retry from the failure alert calls
        // this method again, reading the current selection and balances at that moment.
        val act = activity
        if (act == null) {
            SSLog.d(TAG, "not activity to jump rc")
            return
        }
        // Both checks must pass to pay. When both balances fall short, the meidou recharge branch
        // wins because it is tested first.
        if (mdBalance >= currentMdTotalPrice &&
            myBalance >= currentMyTotalPrice
        ) { // 可以执行支付
            VipSubLoadingDialog.showIfNotExist(act, themeRes)
            val selectItem = LinkedList<String>()
            val selectMaterialId = LinkedList<String>()
            mMDProductListData.forEach {
                if (it.data is MDSCartItemData && it.data.isSelected()) {
                    selectItem.add(it.data.item.product.product_id)
                    selectMaterialId.add(it.data.item.material.material_id)
                }
            }
            // The settlement request carries product ids, while statistics carry material ids.
            // Both lists are built from the same selected rows in the same order.
            if (selectItem.size > 0) {
                // Converts the product id list to an array, sized to the list, for the request.
                val cid = selectItem.toArray(Array(selectItem.size) { "" })
                val data = MYPayReqData(
                    appId,
                    cid,
                    "",
                    mdMaterialReqData.bizClientId
                )
                // The comma-joined material ids are captured now, so every statistics event for
                // this attempt reports the same selection.
                val couponIdForStatics = selectMaterialId.joinToString(",")
                MTSub.getVCSettlementRequest(
                    data,
                    object : MTSub.RequestCallback<VirtualCurrencySettlementData> {
                        override fun onCallback(requestBody: VirtualCurrencySettlementData) {
                            // 付款成功
                            VipSubLoadingDialog.hide(act)
                            onMeiDouShoppingCartCallback?.onMYPayResult(
                                this@MDSCartDialogFragment,
                                true,
                                requestBody,
                                null
                            )
                            StatisticsUtils.vipCommonDialogEvent(
                                "vip_shopping_cart_save_success",
                                product_id = couponIdForStatics,
                                customParams = customStaticsParams
                            )
                        }

                        override fun onFailure(error: ErrorData) {
                            // 付款失败
                            VipSubLoadingDialog.hide(act)
                            onMeiDouShoppingCartCallback?.onMYPayResult(
                                this@MDSCartDialogFragment,
                                false,
                                null,
                                error
                            )
                            StatisticsUtils.vipCommonDialogEvent(
                                "vip_shopping_cart_save_fail",
                                product_id = couponIdForStatics,
                                customParams = HashMap<String, String>(2).apply {
                                    put("failed_error_code", error.error_code)
                                    putAll(customStaticsParams)
                                }
                            )
                            // A held or invalid material shows a blocking alert whose OK button
                            // reloads the list, which also drops the current selection. Any other
                            // error offers cancel or retry.
                            if (error.isMDMaterialHold()) {
                                // 重复支付商品，需要刷新数据
                                CommonAlertDialog2.Builder(act)
                                    .setCancelable(false)
                                    .setCancelableOnTouch(false)
                                    .setTitle(R.string.mtsub_md_save_product_owned)
                                    .setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_ok) { _, _ ->
                                        this@MDSCartDialogFragment.refreshMeiDouShoppingCartList()
                                    }
                                    .create(themeRes).show()
                            } else if (error.isMDMaterialInvalid()) {
                                CommonAlertDialog2.Builder(act)
                                    .setCancelable(false)
                                    .setCancelableOnTouch(false)
                                    .setTitle(R.string.mtsub_md_save_product_invalid)
                                    .setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_ok) { _, _ ->
                                        this@MDSCartDialogFragment.refreshMeiDouShoppingCartList()
                                    }
                                    .create(themeRes).show()
                            } else {
                                CommonAlertDialog2.Builder(act)
                                    .setCancelable(false)
                                    .setCancelableOnTouch(false)
                                    .setTitle(R.string.mtsub_network_not_work)
                                    .setNegativeButton(
                                        R.string.mtsub_vip__dialog_vip_sub_payment_failed_cancel
                                    ) { _, _ ->
                                    }
                                    .setPositiveButton(
                                        R.string.mtsub_vip__dialog_vip_sub_payment_failed_retry
                                    ) { _, _ ->
                                        handleSaveOrRechargeBtn(v)
                                    }
                                    .create(themeRes).show()
                            }
                        }
                    })
                // Logged once for each settlement request issued, whatever its result.
                StatisticsUtils.vipCommonDialogEvent(
                    "vip_shopping_cart_save",
                    product_id = couponIdForStatics,
                    customParams = customStaticsParams
                )
            } else {
                // With nothing selected, the loading dialog just shown is hidden again and a toast
                // explains that no material is selected.
                VipSubLoadingDialog.hide(act)
                VipSubToastHelper.showVipSubToastDialog(
                    themeRes,
                    R.string.mtsub_md_none_select_material,
                    act
                )
            }
        } else if (mdBalance < currentMdTotalPrice) {
            // 美豆不足，引导充值
            reCheckMDBalance = true
            // Setting reCheckMDBalance above lets onResume refresh balances after the user comes
            // back from the recharge page.
            val couponIds = LinkedList<String>()
            mMDProductListData.forEach {
                if (it.data is MDSCartItemData && it.data.isSelected()) {
                    couponIds.add(it.data.item.material.material_id)
                }
            }
            // The selection's material ids are recorded here and sent with the recharge statistics
            // event.
            mMDRechargeMaterialIdsForStatics = couponIds.joinToString(",")
            StatisticsUtils.vipCommonDialogEvent(
                "vip_shopping_cart_recharge",
                product_id = mMDRechargeMaterialIdsForStatics,
                customParams = customStaticsParams
            )
            // 去充值美豆
            MTSubXml.showMeiDouReChargePage(
                act, appId,
                configKey,
                6,
                1
            )
        } else {
            val couponIds = LinkedList<String>()
            mMDProductListData.forEach {
                if (it.data is MDSCartItemData && it.data.isSelected()) {
                    couponIds.add(it.data.item.material.material_id)
                }
            }
            // This branch runs only when meidou is enough but meiye is not. It logs a save failure
            // with the fixed code "10000" and does not open any page.
            mMDRechargeMaterialIdsForStatics = couponIds.joinToString(",")
            val couponIdForStatics = couponIds.joinToString(",")
            StatisticsUtils.vipCommonDialogEvent(
                "vip_shopping_cart_save_fail",
                product_id = couponIdForStatics,
                customParams = HashMap<String, String>(2).apply {
                    put("failed_error_code", "10000")
                    putAll(customStaticsParams)
                }
            )
            // 美业不足，弹窗提示
            reCheckMDBalance = true
            // The alert can only be closed with its confirm button. reCheckMDBalance, set just
            // above, makes the next onResume re-fetch balances.
            CommonAlertDialog2.Builder(act)
                .setCancelable(false)
                .setCancelableOnTouch(false)
                .setTitle(R.string.mtsub_md_meiye_not_enough)
                .setMeituFamilyBitmap(R.drawable.mtsub_vip__bg_vip_sub_my_background)
                .setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_payment_success_confirm) { _, _ ->
                }
                .create(themeRes).show()
        }
    }

    /**
     * 刷新选中商品的总价、总个数、全选按钮状态
     */
    private fun refreshTotalSelectedBtn() {
        // Example: mdBalance 40 and md total 50 means 40 is less than 50, so the label becomes
        // recharge, the plain total is hidden, and the shortfall layout shows "50" formatted by
        // PriceUtil.addComma.
        if (mdBalance >= currentMdTotalPrice) {
            binding.mtsubMdScartPayOrRechargeTv.text =
                String.format(mdBtnSaveStrFormat, currentProductCount)
            binding.mtsubMdScartTotalCost?.visibility = View.VISIBLE
            binding.mtsubMdScartTotalCostLl?.visibility = View.GONE
        } else {
            binding.mtsubMdScartPayOrRechargeTv.text =
                String.format(mdBtnReChargeStrFormat, currentProductCount)
            binding.mtsubMdScartTotalCost?.visibility = View.GONE
            binding.mtsubMdScartTotalCostLl?.visibility = View.VISIBLE
        }
        // The meiye cost views follow the same balance rule as meidou but never change the button
        // label.
        if (myBalance >= currentMyTotalPrice) {
            binding.mtsubMyScartTotalCost?.visibility = View.VISIBLE
            binding.mtsubMyScartTotalCostLl?.visibility = View.GONE
        } else {
            binding.mtsubMyScartTotalCost?.visibility = View.GONE
            binding.mtsubMyScartTotalCostLl?.visibility = View.VISIBLE
        }

        binding.mtsubMdScartTotalCost?.text = PriceUtil.addComma(currentMdTotalPrice)
        binding.mtsubMdScartCost?.text = PriceUtil.addComma(currentMdTotalPrice)
        binding.mtsubMyScartTotalCost?.text = PriceUtil.addComma(currentMyTotalPrice)
        binding.mtsubMyScartCost?.text = PriceUtil.addComma(currentMyTotalPrice)
        // A zero total hides its shortfall layout, overriding the choice just made above. With
        // nothing priced in a balance, no shortfall row is shown for it.
        if (currentMdTotalPrice == 0L) {
            binding.mtsubMdScartTotalCostLl?.visibility = View.GONE
        } else {
            binding.mtsubMdScartTotalCostLl?.visibility = View.VISIBLE
        }
        if (currentMyTotalPrice == 0L) {
            binding.mtsubMyScartTotalCostLl?.visibility = View.GONE
        } else {
            binding.mtsubMyScartTotalCostLl?.visibility = View.VISIBLE
        }
        // The select-all box shows checked only when at least one counted row exists and all of
        // them are selected. An empty cart always shows it unchecked.
        if (totalProductNum != 0 && currentProductCount >= totalProductNum) {
            binding.mtsubMdScartAllCheckbox.isSelected = true
            binding.mtsubMdScartAllCheckbox.setText(R.string.mtsub_checkMarkBold)
        } else {
            binding.mtsubMdScartAllCheckbox.isSelected = false
            binding.mtsubMdScartAllCheckbox.text = null
        }
    }

    /**
     * 执行退出动画
     *
     */
    private fun onDialogAnimationDismiss() {
        // Runs the exit animation on the mask and the main container, passing this fragment so the
        // animator can dismiss it.
        VipSubFragmentPartOfAnimator.startDialogDismissAnimator(
            binding.mtsubMdScartMask,
            binding.mtsubMdScartMainContainer,
            this
        )
    }

    /**
     * 商品item曝光通知
     */
    private fun staticsItemExposed() {
        // Sends the ids gathered since the last flush as one comma-joined event. Clearing
        // afterwards means no id is reported twice within one flush.
        if (mMDExposedMaterialIdsForStatics.isNotEmpty()) {
            StatisticsUtils.vipCommonDialogEvent(
                "vip_shopping_cart_items_exp",
                product_id = mMDExposedMaterialIdsForStatics.joinToString(","),
                customParams = customStaticsParams
            )
            mMDExposedMaterialIdsForStatics.clear()
        }
    }

    /**
     * Notifies and drops the callback, so later calls are no-ops for it, and releases any toast
     * dialog.
     */
    private fun internalRelease() {
        if (onMeiDouShoppingCartCallback != null) {
            onMeiDouShoppingCartCallback?.onDialogDestroy(this)
            onMeiDouShoppingCartCallback = null
        }
        VipSubToastHelper.releaseDialog()
    }
}
