/*
 * show() builds the whole content each time it runs: it inflates the layout with the dialog theme,
 * sets the window background and the horizontal image list, wires both buttons, and only then
 * calls the base show. BannerAdapter turns each picture URL into one item, so an empty list shows
 * no images.
 */
package com.renvozo.library.mtsubxml.widget

import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog
import com.renvozo.library.mtsubxml.databinding.MtsubVipDialogVipSubRetainDialogAlertBinding
import com.renvozo.library.mtsubxml.databinding.MtsubVipItemVipSubRetainItemBinding
import com.renvozo.library.mtsubxml.util.GlideUtil
import com.renvozo.library.mtsubxml.util.ResourcesUtils

/**
 * Retain popup shown when a payment is given up: the server's banner images, a positive button
 * that goes on with the purchase through buttonClickListener, and a negative one that closes.
 */
class RetainAlertDialog(
    val activity: Activity,
    val theme: Int,
    private val pics: List<String>,
    private val buttonClickListener: DialogInterface.OnClickListener
) : SecureDialog(activity, theme) {

    override fun show() {
        // Inflating through a ContextThemeWrapper makes the layout's theme attributes resolve
        // against theme rather than the activity's own theme.
        val binding = MtsubVipDialogVipSubRetainDialogAlertBinding.inflate(
            LayoutInflater.from(ContextThemeWrapper(activity, theme))
        )
        setContentView(binding.root)
        // The value of the mask overlay theme attribute becomes the background of the whole
        // window.
        window?.setBackgroundDrawable(
            ColorDrawable(ResourcesUtils.getResId(context, R.attr.mtsub_color_backgroundMaskOverlay))
        )
        binding.retainDialogRv.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        binding.retainDialogRv.adapter = BannerAdapter(pics)
        binding.btnPositive.setOnClickListener {
            // The dialog is dismissed before the listener runs, and the listener receives this
            // dialog with BUTTON_POSITIVE; the negative button only dismisses and never calls it.
            dismiss()
            buttonClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE)
        }
        binding.btnNegative.setOnClickListener { dismiss() }
        // Runs last so the content view and the click listeners are in place before the window
        // appears.
        super.show()
    }

    private class BannerAdapter(private val pics: List<String>) :
        RecyclerView.Adapter<BannerAdapter.Holder>() {

        class Holder(val binding: MtsubVipItemVipSubRetainItemBinding) :
            RecyclerView.ViewHolder(binding.root)

        /**
         * attachToRoot is false because RecyclerView adds the item view itself; parent still
         * supplies the layout params.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
            MtsubVipItemVipSubRetainItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        override fun getItemCount() = pics.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            GlideUtil.loadImage(holder.itemView.context, pics[position], holder.binding.retainItemIv)
        }
    }
}
