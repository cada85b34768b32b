/*
 * Extension helpers that install BlockViewClickListener with either the 500 ms default or a block
 * time from the caller. viewEnable stays false.
 */
package com.renvozo.wearwow.ext

import android.view.View

private const val DEF_BLOCK_TIME = 500

fun View.setOnBlockClick(listener: View.OnClickListener) {
    setOnClickListener(BlockViewClickListener(listener, DEF_BLOCK_TIME))
}

fun View.setOnBlockClick(time: Int, listener: View.OnClickListener) {
    setOnClickListener(BlockViewClickListener(listener, time))
}
