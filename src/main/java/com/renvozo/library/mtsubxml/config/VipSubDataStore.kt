/*
 * Keeps the last stored membership info and valid contract in memory, each paired with the buyer
 * it was stored for. The public getters rebuild the buyer from the current channel and account uid
 * on every call. They return cached data only when isSameBuyer accepts the stored buyer, so
 * nothing comes back before a store call. Membership status and the member check are derived from
 * the cached info. Contract lookups can be short-circuited by the stored contract sake code.
 */
package com.renvozo.library.mtsubxml.config

import com.renvozo.library.mtsub.bean.GetValidContractData
import com.renvozo.library.mtsub.bean.VipInfoByEntranceData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsubxml.account.AccountsBaseUtil
import com.renvozo.library.mtsubxml.api.ext.vipStatus
import com.renvozo.library.mtsubxml.config.sake.SubContractSakeCode
import com.renvozo.library.mtsubxml.config.sake.VipSakeCode

/**
 * A single process-wide store; each store call replaces the previous entry outright instead of
 * merging with it.
 */
object VipSubDataStore {

    /**
     * vip 信息存储
     */
    private data class VipInfoStore(val buyerParams: BuyerParams, val vipInfo: VipInfoByEntranceData)

    /**
     * 合同信息存储
     */
    private data class ContractStore(val buyerParams: BuyerParams, val contract: GetValidContractData.ListData)

    /**
     * 存储vip信息的缓存
     */
    private var vipInfoStore: VipInfoStore? = null

    /**
     * 获取vip信息
     */
    fun getVipInfo(): VipInfoByEntranceData? {
        // Returns null until storeVipInfo has run for a buyer that matches the current one.
        return getVipInfo(getBuyerParams())
    }

    /**
     * 存储vip信息
     */
    fun storeVipInfo(buyer: BuyerParams, vipInfo: VipInfoByEntranceData) {
        // Overwrites any earlier info, even info stored for a different buyer.
        vipInfoStore = VipInfoStore(buyer, vipInfo)
    }

    /**
     * 存储合同信息的缓存
     */
    private var contractStore: ContractStore? = null

    /**
     * 获取合同信息
     */
    fun getContract(): GetValidContractData.ListData? {
        return getContract(getBuyerParams())
    }

    /**
     * 存储合同信息，传入null时清空
     */
    fun storeContract(buyer: BuyerParams, contract: GetValidContractData.ListData?) {
        // Passing null clears the cache entirely, whichever buyer owned it.
        if (contract == null) {
            contractStore = null
            return
        }
        contractStore = ContractStore(buyer, contract)
    }

    /**
     * 是否是vip用户
     *
     */
    fun isVipUser(): Boolean {
        // True only when the derived status equals VipStatus.VIP.
        return isVipUser(getBuyerParams())
    }

    /**
     * 获取当前会员状态
     *
     * @see VipStatus
     */
    @VipStatus
    fun getVipStatus(): Int {
        return getVipStatus(getBuyerParams())
    }

    /**
     * 获取buyer
     */
    fun getBuyerParams(): BuyerParams {
        // The Google channel uses the literal platform value 2, and other channels use
        // SubPlatform.SUB_PLATFORM_ANDROID (1). The channel flag is also stored in the buyer.
        return if (isGoogleChannel()) {
            BuyerParams(2, getUserUid(), isGoogleChannel())
        } else {
            BuyerParams(SubPlatform.SUB_PLATFORM_ANDROID, getUserUid(), isGoogleChannel())
        }
    }

    /**
     * 当前的sakeCode存储值
     */
    @VipSakeCode
    private var vipSakeCode: Int = 0

    @SubContractSakeCode
    private var subContractSakeCode: Int = 0

    /**
     * 判定sakeCode
     */
    fun isVipSakeCode(@VipSakeCode sakeCode: Int): Boolean {
        // Compares against the stored code, which starts at 0.
        return sakeCode == vipSakeCode
    }

    /**
     * 判定sakeCode
     */
    fun isSubContractSakeCode(@SubContractSakeCode sakeCode: Int): Boolean {
        return sakeCode == subContractSakeCode
    }

    /**
     * 是否是google渠道
     *
     */
    private fun isGoogleChannel(): Boolean {
        return RuntimeInfo.isGoogleSubChannel
    }

    /**
     * 获取用户uid
     */
    private fun getUserUid(): String {
        return AccountsBaseUtil.uid
    }

    /**
     * 获取用户是否为会员
     */
    private fun isVipUser(buyer: BuyerParams): Boolean {
        return getVipStatus(buyer) == VipStatus.VIP
    }

    /**
     * 获取用户的会员状态
     *
     * @see VipStatus
     */
    @VipStatus
    private fun getVipStatus(buyer: BuyerParams): Int {
        val vipInfo = getVipInfo(buyer)
        // When no info matches the buyer, vipInfo?.vip_info is null, and the nullable vipStatus
        // extension then decides the result.
        return vipInfo?.vip_info.vipStatus
    }

    /**
     * 获取会员信息，仅在缓存属于同一个buyer时返回
     */
    private fun getVipInfo(buyer: BuyerParams): VipInfoByEntranceData? {
        // The explicit null check is what keeps the !! below from throwing when isSameBuyer
        // accepts a null buyer.
        if (buyer.isSameBuyer(vipInfoStore?.buyerParams) && vipInfoStore != null) {
            return vipInfoStore!!.vipInfo
        }
        return null
    }

    /**
     * 获取合同
     */
    private fun getContract(buyer: BuyerParams): GetValidContractData.ListData? {
        // sakeCode为1时直接返回缓存，为2时不返回合同
        if (isSubContractSakeCode(1)) {
            // With sake code 1 the cached contract is returned without comparing buyers, so a
            // contract stored for another buyer can be returned.
            return contractStore?.contract
        }
        if (isSubContractSakeCode(2)) {
            // With sake code 2 no contract is returned, even when one is cached.
            return null
        }
        // In every other case the contract is returned only when the stored buyer matches the
        // requested one.
        if (buyer.isSameBuyer(contractStore?.buyerParams) && contractStore != null) {
            return contractStore!!.contract
        }
        return null
    }


}
