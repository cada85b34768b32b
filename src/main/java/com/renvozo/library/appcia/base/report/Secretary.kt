/*
 * Gives two no-argument notifications, finishCollected and appUploadData, neither returning a
 * result.
 */
package com.renvozo.library.appcia.base.report

/**
 * 官员数据就绪后通知指挥家上报
 */
interface Secretary {

    fun finishCollected()

    fun appUploadData()
}
