/*
 * Shows one subscription contract's renewal details and lets the user turn off auto-renewal or
 * take a retention reward instead. The companion's openActivity fetches the valid contracts and
 * starts this screen with the single contract as an extra, or the multi-contract screen when the
 * count is not one. onCreate renders that contract or, on the Google channel with a token, waits
 * for a Google sign-in id before loading. Turning off runs a retention check, an optional
 * retention dialog, a confirm dialog and then the unsign request, guarded by isUnSignContract. The
 * caller's callback stays in VipSubCallbackHolder from openActivity until onDestroy and receives
 * the unsign start, complete, failure and success events.
 */
package com.renvozo.library.mtsubxml.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.CommonData
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.GetValidContractByGroupReqData
import com.renvozo.library.mtsub.bean.GetValidContractData
import com.renvozo.library.mtsub.bean.GetValidContractData.ListData
import com.renvozo.library.mtsub.bean.RetentionJudgeData
import com.renvozo.library.mtsub.bean.RetentionJudgeReqData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.io.exceptionHandler
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.utils.EnvUtils
import com.renvozo.library.mtsubxml.MTSubXml.VipSubMangerContractCallback
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.account.AccountsBaseUtil
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.api.ext.userContractStatus
import com.renvozo.library.mtsubxml.base.BaseCompatActivity
import com.renvozo.library.mtsubxml.config.MTSubXmlRuntimeInfo
import com.renvozo.library.mtsubxml.config.VipSubDataStore
import com.renvozo.library.mtsubxml.databinding.MtsubVipActivityVipSubManagerBinding
import com.renvozo.library.mtsubxml.util.EventUtil
import com.renvozo.library.mtsubxml.util.GlideUtil
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.VipSubStringHelper
import com.renvozo.library.mtsubxml.util.dp
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog2
import com.renvozo.library.mtsubxml.widget.Retention2AlertDialog
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * Serves as the click listener for the back and turn-off views, and as the Google sign-in callback
 * that feeds loadValidContract.
 */
class VipSubMangerActivity : BaseCompatActivity(), View.OnClickListener, CoroutineScope,
    IGoogleLoginHelper.OnSignInResultCallback {
    /**
     * Coroutines launched through this scope use lifecycleScope's context, so they are cancelled
     * when the activity's lifecycle is destroyed; exceptionHandler is added for uncaught failures.
     */
    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext + exceptionHandler

    /**
     * Null until onCreate inflates the layout; UI code reaches it through binding?.run.
     */
    private var binding = null as? MtsubVipActivityVipSubManagerBinding
    /**
     * Starts from the appId extra (-1 if absent) and is replaced by the contract's app_id when
     * that is not blank; it is sent with the contract and retention requests.
     */
    private var appId = 0L
    /**
     * Taken from the groupId extra, then overwritten by the contract's vip_group when a contract
     * extra is present.
     */
    private var vipGroupId = ""
    /**
     * Forwarded to getUserContract and to the unsign request.
     */
    private var traceId = ""

    /**
     * Image source loaded into the main background view in onCreate.
     */
    private var managerBgStr = ""

    /**
     * -1 when the extra is missing; reused for every dialog, toast and the Google screen this
     * activity opens.
     */
    private var themeId = 0

    /**
     * Set by getAndSet in unSignContract and reset only in onSubRequestComplete; while it is true,
     * onClick ignores every click and further unsign attempts return early.
     */
    private val isUnSignContract = AtomicBoolean(false)//是否正在请求解约

    /**
     * Contract currently shown; when non-null, loadValidContract renders it without a request
     * unless isRefresh is true.
     */
    private var contractData = null as? ListData

    /**
     * Created by reflection in onCreate only on the Google channel with a token; otherwise it
     * stays null and the googleAuthLogin call is skipped.
     */
    private var googleLoginControl: IGoogleLoginHelper? = null
    /**
     * Read from RuntimeInfo on every access rather than cached.
     */
    private val isGoogleChannel: Boolean
        get() = RuntimeInfo.isGoogleSubChannel

    /**
     * 通过持有强引用保证回调存活
     */
    object VipSubCallbackHolder {
        /**
         * Weak handle read by getCallback; it keeps resolving because strongRef points to the same
         * object until clear runs.
         */
        var callbackRef: WeakReference<VipSubMangerContractCallback>? = null

        /**
         * Strong reference that stops the callback from being collected while only the weak handle
         * would otherwise point to it.
         */
        private var strongRef: VipSubMangerContractCallback? = null

        /**
         * Null is accepted: both references then resolve to null, getCallback returns null and
         * every notification call in this file is skipped.
         */
        fun setCallback(callback: VipSubMangerContractCallback?) {
            strongRef = callback
            this.callbackRef = WeakReference(callback)
        }

        /**
         * Returns null after clear or when no callback was set; callers use ?. so events are then
         * not delivered.
         */
        fun getCallback(): VipSubMangerContractCallback? {
            return callbackRef?.get()
        }

        /**
         * Called from onDestroy; any request result or delayed task that fires after it finds no
         * callback.
         */
        fun clear() {
            strongRef = null
            callbackRef = null
        }
    }

    /**
     * The theme is applied before inflating so the views pick it up; the contract extra then
     * overrides the ids and is stored for unSign, and finally either the Google helper is set up
     * or the contract is loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        themeId = intent.getIntExtra("themeId", -1)
        setTheme(themeId)

        binding = MtsubVipActivityVipSubManagerBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        // APP_ID holds this same key, so the value put by openActivity arrives here.
        appId = intent.getLongExtra("appId", -1L)
        vipGroupId = intent.getStringExtra(VIP_GROUP_ID) ?: ""
        traceId = intent.getStringExtra(TRACE_ID) ?: ""

        // openActivity puts the single fetched contract under this key.
        contractData = intent.getParcelableExtra("EXTRA_VALID_CONTRACT")
        contractData?.let {
            if (it.app_id.isNotBlank()) appId = it.app_id.toLong()
            vipGroupId = it.vip_group
            // Stored so that unSign and the retention dialog's negative button, which read
            // VipSubDataStore.getContract(), act on this contract.
            VipSubDataStore.storeContract(VipSubDataStore.getBuyerParams(), it)
        }

        managerBgStr = intent.getStringExtra("managerBg") ?: ""

        binding?.run {
            GlideUtil.loadImage(managerBgStr, mtsubVipIvVipSubManagerBackground)

            val display = window.windowManager
            val point = Point()
            display.defaultDisplay.getRealSize(point)
            // Example: a real width of 1080 px with 32f.dp equal to 96 gives width 984, and height
            // becomes 984 × 0.54810494 ≈ 539.33, truncated to 539 below.
            val width = (point.x - 32f.dp).toInt()
            val height = width * 0.54810494f

            mtsubVipIvVipSubManagerBackground.layoutParams = LinearLayout.LayoutParams(
                width, height.toInt()
            )

            // The top background is larger than the main one by 14f.dp in width and 12f.dp in
            // height; with dp at ×3 the example gives 1026 by 575.
            mtsubVipIvVipSubManagerTopBackground.layoutParams = LinearLayout.LayoutParams(
                (width + 14f.dp).toInt(), (height + 12f.dp).toInt()
            )


            mtsubVipIvVipSubMamangerTitleGoBack.setOnClickListener(this@VipSubMangerActivity)
            mtsubVipTvVipSubManagerTurnoffAutomatic.setOnClickListener(this@VipSubMangerActivity)

            setNavigationBarColor(mtsubVipIvVipSubManagerBackground)
        }

        // With a Google token, loading waits for the helper: onGoogleSignReadyIn calls
        // loadValidContract, which starts sign-in, and onGoogleSignInResult loads with the
        // returned id. The helper class is looked up by name and registered as a lifecycle
        // observer; on any exception googleLoginControl stays null.
        if (isGoogleChannel && RuntimeInfo.googleToken.isNotEmpty()) {
            try {
                val creator = Class.forName("com.renvozo.library.mtsubgms.MTSubGoogleLoginHelperCreator").newInstance()
                if (creator is IGoogleLoginControlCreator) {
                    googleLoginControl = creator.createForActivity(this, this)
                    lifecycle.addObserver(googleLoginControl as LifecycleObserver)
                }
            } catch (e: Exception) {

            }
        } else {
            loadValidContract()
        }
    }

    override fun onClick(v: View?) {
        // Clicks are dropped while an unsign request is in flight or EventUtil reports processing,
        // so the back view and the turn-off view are both ignored during that time.
        if (isUnSignContract.get() || EventUtil.isProcessing()) return

        when (v?.id) {
            R.id.mtsub_vip__iv_vip_sub_mamanger_title_go_back -> {
                finish()
            }

            R.id.mtsub_vip__tv_vip_sub_manager_turnoff_automatic -> {
                onTurnOffAutomaticClick()
            }
        }
    }

    /**
     * Fills the payment fields, then the retention area by reward_type: 0 hides it, 1 shows a gift
     * duration with period text, 2 shows a currency amount, and any other non-zero value shows the
     * area with only the shared texts and background.
     */
    private fun onContractLoadSuccess(it: ListData) {
        binding?.run {
            mtsubVipTvVipSubManagerNextPaymentDate.text = VipSubStringHelper.getNextPaymentDate(it)
            mtsubVipTvVipSubManagerNextPaymentAmount.text = VipSubStringHelper.getNextPaymentAmount(it)
            mtsubVipTvVipSubManagerPaymentDesc.text = VipSubStringHelper.getNextPaymentDesc(it)
            mtsubVipTvVipSubManager.text = it.product_name
            mtsubVipTvVipSubManager.requestLayout() //重新布局

            mtsubVipTvVipSubManagerTry.text = it.userContractStatus

            if (it.retention_reward.reward_type == 0) {
                mtsubVipVipSubRetentionLayout.visibility = View.GONE
            } else {
                mtsubVipVipSubRetentionLayout.visibility = View.VISIBLE

                if (it.retention_reward.common_desc.isBlank()) {
                    mtsubVipVipSubRetentionTagTvLl.visibility = View.GONE
                } else {
                    mtsubVipVipSubRetentionTagTvLl.visibility = View.VISIBLE
                    mtsubVipVipSubRetentionTagTv.text = it.retention_reward.common_desc
                }

                mtsubVipTvVipSubManagerGiftTitle.text = it.retention_reward.coupon_desc
                mtsubVipTvVipSubManagerGiftSubTitle.text = it.retention_reward.extra_desc

                // Loaded into a CustomTarget so the image becomes the layout's background rather
                // than an ImageView's content; onLoadCleared sets the placeholder when Glide
                // releases the image.
                Glide.with(this@VipSubMangerActivity)
                    .load(it.retention_reward.coupon_url)
                    .transform(
                        CenterCrop(), RoundedCorners(
                            12.dp
                        )
                    )
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            mtsubVipVipSubRetentionLayout.background = resource
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                            mtsubVipVipSubRetentionLayout.background = placeholder
                        }
                    })

                if (it.retention_reward.reward_type == 1) {
                    mtsubVipTvVipSubManagerGiftSign.visibility = View.GONE
                    mtsubVipTvVipSubManagerGiftNum.text = it.retention_reward.gift.sub_period_duration

                    val content = StringBuilder()
                    // Period 1 gets an extra resource string in front of the text returned by
                    // getSubPeriods.
                    if (it.retention_reward.gift.sub_period == 1) {
                        content.append(ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_period_ge))
                    }
                    content.append(VipSubStringHelper.getSubPeriods(it.retention_reward.gift.sub_period))
                    mtsubVipTvVipSubManagerGiftDay.text = content.toString()
                } else if (it.retention_reward.reward_type == 2) {
                    mtsubVipTvVipSubManagerGiftSign.text = it.money_symbol
                    // reward_amount is divided by 100 and trailing zeros stripped: 1990 gives
                    // 19.9, and 2000 gives 20 rather than 20.0.
                    mtsubVipTvVipSubManagerGiftNum.text = BigDecimal(it.retention_reward.reward_amount.toDouble().div(100).toString())
                        .stripTrailingZeros().toPlainString()
                    mtsubVipTvVipSubManagerGiftDay.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Google channel contracts go to a separate screen; other channels go through the retention
     * check first.
     */
    private fun onTurnOffAutomaticClick() {
        if (isGoogleChannel) {
            unSignGooglePlayContract()
        } else {
            handleNormalChannelTurnOff()
        }
    }

    private fun handleNormalChannelTurnOff() {
        // Without a loaded contract the retention check is skipped and unSign goes straight to the
        // confirm dialog, or does nothing if VipSubDataStore holds no contract either.
        if (contractData == null) {
            unSign()
            return
        }


        // The request carries the app id, the contract id and a fixed channel string.
        val mRequestData = RetentionJudgeReqData(appId.toString(), contractData?.contract_id.toString(), "alipay")
        MTSub.promoteRetentionJudgeRequest(mRequestData, object : MTSub.RequestCallback<RetentionJudgeData> {
            // A failed retention check does not block turning off; it falls through to the confirm
            // dialog.
            override fun onFailure(error: ErrorData) {
                unSign()
            }

            override fun onCallback(requestBody: RetentionJudgeData) {
                var isShowAgain = false
                if (requestBody.is_second_retention && !MTSubXmlRuntimeInfo.isRetainDialogShown) {
                    isShowAgain = true
                }

                // && binds before ||. A first retention with show_retention true shows the dialog;
                // a second retention shows it only while isRetainDialogShown is false
                // (show_retention is not checked), and the flag is set before showing; every other
                // case goes to unSign.
                if (requestBody.show_retention && !requestBody.is_second_retention || isShowAgain) {
                    if (requestBody.is_second_retention) {
                        MTSubXmlRuntimeInfo.isRetainDialogShown = true
                    }
                    showRetentionDialog(requestBody, mRequestData, isShowAgain)
                    return
                }

                unSign()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Activity 销毁时清理强引用
        VipSubCallbackHolder.clear()

    }

    companion object {
        private const val TAG = "VipSubMangerActivity"
        const val TRACE_ID = "traceId"
        const val VIP_GROUP_ID = "groupId"

        const val APP_ID = "appId"
        const val MANAGER_BG = "managerBg"
        const val CONTRACT = "contract"

        /**
         * 打开会员合约管理页面
         *
         * @param activity 启动的 Activity
         * @param appId 应用 ID
         * @param theme 主题配置
         * @param managerImage 管理页面背景图
         * @param vipGroupId 会员组 ID
         * @param googleToken Google 登录 Token
         * @param traceId 链路追踪 ID
         * @param callback 解约过程结果回调
         */
        fun openActivity(
            activity: FragmentActivity,
            appId: Long,
            theme: Int,
            managerImage: String,
            vipGroupId: String,
            googleToken: String,
            traceId: String,
            callback: VipSubMangerContractCallback? = null,
        ) {
            // Published before the request so the launched screen's onCreate sees the token and
            // takes the sign-in path on the Google channel.
            if (googleToken.isNotEmpty()) {
                RuntimeInfo.googleToken = googleToken
            }

            // The screen is started only from this callback; on failure or null data nothing
            // opens.
            MTSub.getAllValidContractRequest(
                GetValidContractByGroupReqData(appId, vipGroupId, EnvUtils.getAccountType().toInt(), EnvUtils.getAccountId()),
                object : MTSub.RequestCallback<GetValidContractData> {
                    override fun onFailure(error: ErrorData) {
                    }

                    override fun onCallback(request: GetValidContractData) {
                        if (request.data == null) return
                        val list = request.data ?: return
                        // Exactly one contract opens this screen; zero or several open
                        // VipSubAllManagerActivity, which gets the full list, while
                        // EXTRA_VALID_CONTRACT holds the first entry or null.
                        val intent = if (list.size == 1) {
                            Intent(activity, VipSubMangerActivity::class.java)
                        } else {
                            Intent(activity, VipSubAllManagerActivity::class.java)
                        }
                        intent.putExtra(APP_ID, appId)
                        intent.putExtra(MANAGER_BG, managerImage)
                        intent.putExtra("themeId", theme)
                        intent.putExtra(TRACE_ID, traceId)
                        intent.putExtra(VIP_GROUP_ID, vipGroupId)
                        intent.putParcelableArrayListExtra(
                            "EXTRA_VALID_CONTRACT_LIST",
                            ArrayList(list)
                        )
                        intent.putExtra(
                            "EXTRA_VALID_CONTRACT",
                            list.firstOrNull()
                        )

                        // 通过静态单例持有回调的强引用
                        VipSubCallbackHolder.callbackRef = WeakReference(callback)
                        // The holder is filled for whichever screen is started; this screen clears
                        // it in onDestroy.
                        VipSubCallbackHolder.setCallback(callback)

                        activity.startActivity(intent)
                    }
                })
        }
    }

    /**
     * Copies the currency symbol, retention id and second-retention flag onto retention_reward so
     * the dialog needs only that object. The negative button unsigns the stored contract at once,
     * without the confirm dialog; the positive button claims the reward.
     */
    private fun showRetentionDialog(reward: RetentionJudgeData, requestData: RetentionJudgeReqData, isShowAgain: Boolean = false) {
        reward.retention_reward.reward_amount_sign = contractData?.money_symbol.toString()
        reward.retention_reward.retention_id = reward.retention_id
        reward.retention_reward.is_second_retention = reward.is_second_retention
        Retention2AlertDialog(
            this@VipSubMangerActivity, themeId, reward.retention_reward, isShowAgain
        ) { dialog, which ->
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                VipSubDataStore.getContract()?.let { unSignContract(it) }
            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                receiveRetentionReward(requestData)
            }
        }.show()
    }

    /**
     * On success the contract is fetched again with isRefresh true, so the cached contractData is
     * bypassed and the screen is redrawn from the response; failures are ignored.
     */
    private fun receiveRetentionReward(mRequestData: RetentionJudgeReqData) {
        MTSub.retentionReceiveRequest(mRequestData, object : MTSub.RequestCallback<CommonData> {
            override fun onFailure(error: ErrorData) {
            }

            override fun onCallback(requestBody: CommonData) {
                loadValidContract(AccountsBaseUtil.uid, true)
            }
        })
    }


    /**
     * Acts on VipSubDataStore's contract, not on the contractData field; nothing is shown when the
     * store is empty.
     */
    fun unSign() {
        val contractData = VipSubDataStore.getContract() ?: return
        showUnSignConfirmDialog(contractData)

    }

    /**
     * Touching outside does not dismiss; cancel does nothing and confirm passes the same contract
     * to unSignContract.
     */
    private fun showUnSignConfirmDialog(contractData: ListData) {
        CommonAlertDialog2.Builder(this@VipSubMangerActivity)
            .setCancelableOnTouch(false)
            .setTitle(R.string.mtsub_vip__activity_vip_manger_payment_turnoff_automatic_title)
            .setMessage(VipSubStringHelper.getTurnOffAutomaticMessage(contractData.next_withhold_time))
            .setMessageSize(14)
            .setNegativeButton(R.string.mtsub_vip__dialog_vip_sub_payment_failed_cancel, null)
            .setPositiveButton(R.string.mtsub_vip__activity_vip_manger_payment_turnoff_automatic_confirm) { _, _ ->
                unSignContract(contractData)
            }.create(themeId).show()
    }

    /**
     *  解约
     */
    private fun unSignContract(contract: ListData) {
        // 已经有请求，则不再重复发起
        if (isUnSignContract.getAndSet(true)) return
        unSignDomesticContract(contract)
    }

    /**
     * Maps the request's stages onto the holder's callback; since isUnSignContract is reset on
     * complete, the flag covers the whole request.
     */
    private fun unSignDomesticContract(contract: ListData) {
        VipSubApiHelper.unSignContract(
            contract.contract_id,
            object : OnMTSubRequestResultCallback<CommonData> {
                override fun onSubRequestStart() {
                    VipSubCallbackHolder.getCallback()?.relieveContractStart()
                }

                override fun onSubRequestComplete() {
                    VipSubCallbackHolder.getCallback()?.relieveContractComplete()
                    isUnSignContract.set(false)
                }

                override fun onSubRequestFailed(error: ErrorData) {
                    VipSubCallbackHolder.getCallback()?.relieveContractFailed()
                    // Failure only notifies and shows a network-error toast; the screen stays open
                    // so the user can try again.
                    VipSubToastDialog(themeId, getString(R.string.mtsub_vip__vip_sub_network_error)).show(this@VipSubMangerActivity)
                }

                override fun onSubRequestSuccess(request: CommonData) {
                    // The loading dialog covers a 3000 ms delay, after which the callback gets
                    // success, a toast is shown and the activity finishes with RESULT_OK.
                    VipSubLoadingDialog.showIfNotExist(this@VipSubMangerActivity, themeId)
                    // 调用成功，延时 3 秒提示处理结果
                    Handler(Looper.getMainLooper()).postDelayed({
                        VipSubLoadingDialog.hide(this@VipSubMangerActivity)

                        VipSubCallbackHolder.getCallback()?.relieveContractSuccess()
                        VipSubToastDialog(
                            themeId,
                            getString(R.string.mtsub_vip__activity_vip_manger_payment_turnoff_automatic_success)
                        ).show(this@VipSubMangerActivity)

                        setResult(Activity.RESULT_OK)
                        finish()
                    }, 3000)
                }
            },
            traceId
        )
    }

    private fun loadValidContract() {
        // On the Google channel with a token this only starts sign-in and the load happens in
        // onGoogleSignInResult with the Google id; otherwise the account uid is the buyer id.
        if (isGoogleChannel && RuntimeInfo.googleToken.isNotEmpty()) {
            googleLoginControl?.googleAuthLogin()
            return
        }
        loadValidContract(AccountsBaseUtil.uid)
    }

    /**
     * With a contract already held and isRefresh false, it is rendered directly and no request is
     * sent.
     */
    private fun loadValidContract(buyerId: String, isRefresh: Boolean = false) {
        this.contractData?.let {
            if (!isRefresh) {
                onContractLoadSuccess(it)
                return
            }
        }
        VipSubApiHelper.getUserContract(
            appId, vipGroupId, buyerId, traceId,
            object : OnMTSubRequestResultCallback<GetValidContractData> {
                override fun onSubRequestSuccess(request: GetValidContractData) {
                    // The first returned entry is used; when data is null or empty, the stored
                    // contract is used instead.
                    val contractData: ListData? = request.data?.firstOrNull() ?: VipSubDataStore.getContract()
                    // If neither the response nor the store has a contract, the screen is left
                    // unchanged.
                    if (contractData != null) {
                        this@VipSubMangerActivity.contractData = contractData
                        onContractLoadSuccess(contractData)
                    }
                }
            }
        )
    }

    fun setNavigationBarColor(view: View) {
        // The colour comes from the theme attribute resolved through the view's context, so it
        // follows the theme applied in onCreate.
        window.navigationBarColor = ResourcesUtils.getResId(view.context, R.attr.mtsub_color_backgroundPrimary)
    }

    private fun unSignGooglePlayContract() {
        // Only themeId is forwarded to the Google Play screen.
        val intent = Intent(this, VipSubIABMangerActivity::class.java)
        intent.putExtra("themeId", themeId)
        startActivity(intent)
    }

    /**
     * Fired once the helper is ready; loadValidContract then starts Google sign-in instead of
     * loading with the uid.
     */
    override fun onGoogleSignReadyIn() {
        loadValidContract()
    }

    override fun onGoogleSignInResult(googleId: String?) {
        SSLog.d(TAG, "onGoogleSignInResult,googleId:$googleId")
        // A null or empty id loads nothing, so the screen keeps no contract details.
        if (!googleId.isNullOrEmpty()) {
            loadValidContract(googleId)
        }
    }

}
