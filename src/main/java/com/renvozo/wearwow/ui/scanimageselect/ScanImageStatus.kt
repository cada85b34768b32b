/*
 * Four fixed states a scan image item can be in, one object each.
 */
package com.renvozo.wearwow.ui.scanimageselect

/**
 * 扫描图项的状态
 */
sealed class ScanImageStatus {
    object Scanning : ScanImageStatus()
    object FailedRetry : ScanImageStatus()
    object FailedNoClothes : ScanImageStatus()
    object Normal : ScanImageStatus()
}
