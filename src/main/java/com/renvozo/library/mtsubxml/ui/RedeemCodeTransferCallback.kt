/*
 * Stores transfer data from the redeem code flow into the fragment's point arguments, replacing
 * the transferData set before.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.MTSubXml

import java.util.concurrent.ConcurrentHashMap

internal class RedeemCodeTransferCallback(private val fragment: VipSubDialogFragment) :
    MTSubXml.TransferDataCallback {
    override fun setTransferData(transferData: ConcurrentHashMap<String, String>) {
        fragment.config.pointArgs.transferData = transferData
    }
}
