/*
 * Binds one shopping-cart entry in a list row: a rounded thumbnail, the name, a price and currency
 * logo chosen by pay_scene, an optional checkbox, and an owned or invalid badge chosen by
 * rights_type. onCreateView looks up the views once and reads the thumbnail corner radius from the
 * theme into a companion field that every instance shares. onBindData fills the views and stores
 * the bound item and position, which onClick later reads. Tapping the checkbox container flips the
 * item's selection, redraws the mark and posts EVENT_SELECTOR_CHANGED with that position. A tap
 * has an effect only when binding left the selector enabled, which happens only for rights_type 1.
 */
package com.renvozo.library.mtsubxml.ui.item

import android.content.Context
import android.content.res.TypedArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.rv.BaseRecyclerViewData
import com.renvozo.library.mtsubxml.base.rv.BaseViewHolderHandler
import com.renvozo.library.mtsubxml.base.rv.InternalViewHolder
import com.renvozo.library.mtsubxml.util.PriceUtil
import com.renvozo.library.mtsubxml.widget.FontIconView
import com.renvozo.library.mtsubxml.widget.RoundedImageView

class MDSCartItemViewHolder : BaseViewHolderHandler<MDSCartItemData>(), View.OnClickListener {

    /**
     * Holds the item and adapter position from the latest onBindData; onClick returns early while
     * the item is still null, so a tap before the first bind does nothing.
     */
    private var currentItemData: MDSCartItemData? = null
    private var currentPosition = -1

    private var imgItemThumbnail: RoundedImageView? = null
    private var tvItemName: TextView? = null
    private var tvItemPrice: TextView? = null
    private var tvItemLogo: ImageView? = null

    private var flcheckbox: FrameLayout? = null
    private var ftvItemSelector: FontIconView? = null
    private var llTypeContainer: LinearLayoutCompat? = null
    private var tvTypeOwned: TextView? = null
    private var tvTypeInvalid: TextView? = null

    override fun getLayoutInt(): Int = R.layout.mtsub_md_shopping_cart_item

    override fun onCreateView(rootView: View, themeRes: Int) {
        ftvItemSelector = rootView.findViewById(R.id.mtsub_md_scart_item_checkbox)
        imgItemThumbnail = rootView.findViewById(R.id.mtsub_md_scart_item_product_thumb)
        tvItemName = rootView.findViewById(R.id.mtsub_md_scart_item_product_name)
        tvItemPrice = rootView.findViewById(R.id.mtsub_md_scart_item_price)
        tvItemLogo = rootView.findViewById(R.id.mtsub_md_scart_item_logo)
        llTypeContainer = rootView.findViewById(R.id.mtsub_md_scart_item_type_container)
        tvTypeOwned = rootView.findViewById(R.id.mtsub_md_scart_item_type_owned)
        tvTypeInvalid = rootView.findViewById(R.id.mtsub_md_scart_item_type_invalid)

        flcheckbox = rootView.findViewById(R.id.mtsub_md_scart_item_checkbox_container)
        // Clicks are taken by the container, not the icon, and onClick's when branch matches this
        // same id, so registering a different view here would make taps do nothing.
        rootView.findViewById<View>(R.id.mtsub_md_scart_item_checkbox_container)?.setOnClickListener(this)

        initRadius(rootView.context, themeRes)
    }

    /**
     * Loads the radius at most once per process: only while sImgRadius is negative. A missing
     * attribute yields -1, so a later instance tries again; any failure is logged, and the
     * TypedArray is recycled in finally once it has been obtained.
     */
    private fun initRadius(context: Context, themeRes: Int) {
        if (sImgRadius < 0) {
            var typeArray: TypedArray? = null
            try {
                typeArray = context.obtainStyledAttributes(themeRes, intArrayOf(R.attr.mtsub_radius_radiusThumbnail_radis))
                sImgRadius = typeArray.getDimensionPixelSize(0, -1)
            } catch (e: Throwable) {
                SSLog.w("MDSCart", e, "")
            } finally {
                typeArray?.recycle()
            }
        }
    }

    override fun onBindData(viewHolder: InternalViewHolder, currentData: BaseRecyclerViewData<MDSCartItemData>, position: Int) {
        val context = viewHolder.itemView.context
        currentItemData = currentData.data
        currentPosition = position

        imgItemThumbnail?.let {
            // A radius that is not positive falls back to 8 pixels. For example, the unread value
            // -1 or a theme value of 0 both give RoundedCorners(8).
            var realRadius = sImgRadius
            if(realRadius <= 0){
                realRadius = 8
            }
            Glide.with(context)
                    .load(currentData.data.item.material.thumbnail.url)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(realRadius)))
                    .placeholder(R.drawable.mtsub_comm_image_holder_r_thumbnail)
                    .into(it)
        }

        tvItemName?.text = currentData.data.item.material.material_name

        // pay_scene 1 shows the meidou price and logo, and 2 shows the meiye ones; any other value
        // leaves both views untouched, so a recycled row keeps whatever the previous item set.
        if (currentData.data.item.product.pay_scene == 1) {
            tvItemPrice?.text = PriceUtil.addComma(currentData.data.item.product.meidou_product_price.price)
            tvItemLogo?.let {
                Glide.with(context)
                        .load(R.mipmap.mtsub_meidou)
                        .into(it)
            }
        } else if (currentData.data.item.product.pay_scene == 2) {
            tvItemPrice?.text = PriceUtil.addComma(currentData.data.item.product.meiye_product_price.price)
            tvItemLogo?.let {
                Glide.with(context)
                        .load(R.mipmap.mtsub_meiye)
                        .into(it)
            }
        }


        // GONE rather than INVISIBLE, so a hidden checkbox takes up no space in the row.
        if (currentData.data.isVisibleCheckbox) {
            flcheckbox?.visibility = View.VISIBLE
        } else {
            flcheckbox?.visibility = View.GONE
        }


        //rightsType:1-可购买，2-已拥有，其他-已失效
        val rightsType = currentData.data.item.rights_type
        // Only rights_type 1 keeps the selector enabled and shows the stored selection. The other
        // two branches disable it, clear the mark and show the owned or invalid badge, so onClick
        // ignores taps on those rows.
        if (rightsType == 1) {
            llTypeContainer?.visibility = View.GONE
            ftvItemSelector?.isEnabled = true
            // A selected item shows the bold check-mark glyph and an unselected one shows no text;
            // onClick uses the same rendering, so a tap and a later rebind look alike.
            val isSelected = currentData.data.isSelected()
            if (isSelected) {
                ftvItemSelector?.isSelected = true
                ftvItemSelector?.setText(R.string.mtsub_checkMarkBold)
            } else {
                ftvItemSelector?.isSelected = false
                ftvItemSelector?.text = null
            }
        } else if (rightsType == 2) {
            ftvItemSelector?.isEnabled = false
            llTypeContainer?.visibility = View.VISIBLE
            tvTypeOwned?.visibility = View.VISIBLE
            tvTypeInvalid?.visibility = View.GONE
            ftvItemSelector?.isSelected = false
            ftvItemSelector?.text = null
        } else {
            ftvItemSelector?.isEnabled = false
            llTypeContainer?.visibility = View.VISIBLE
            tvTypeOwned?.visibility = View.GONE
            tvTypeInvalid?.visibility = View.VISIBLE
            ftvItemSelector?.isSelected = false
            ftvItemSelector?.text = null
        }

    }


    override fun onClick(v: View?) {
        v ?: return
        val itemData = currentItemData ?: return
        ftvItemSelector?.let {
            // A disabled selector, meaning an owned or invalid item, turns the tap into a no-op
            // before any state changes.
            if(!it.isEnabled){
                return
            }
            when (v.id) {
                R.id.mtsub_md_scart_item_checkbox_container -> {
                    // The model flag is flipped first and the icon is redrawn from the new value,
                    // so the view follows the data.
                    itemData.setSelected(!itemData.isSelected())
                    if (itemData.isSelected()) {
                        it.isSelected = true
                        it.setText(R.string.mtsub_checkMarkBold)
                    } else {
                        it.isSelected = false
                        it.text = null
                    }

                    //通知数据变化了，需要重新更新总数量
                    postGlobalEvent(EVENT_SELECTOR_CHANGED, currentPosition, null)
                }

            }
        }
    }

    companion object {
        const val EVENT_SELECTOR_CHANGED = 1
        /**
         * Mutable and shared by every instance; -1 means the theme has not yet supplied a radius.
         */
        var sImgRadius = -1 //圆角半径
    }

}
