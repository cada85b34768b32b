/*
 * A RecyclerView holder that carries a replaceable BaseViewHolderHandler alongside its item view.
 */
package com.renvozo.library.mtsubxml.base.rv

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class InternalViewHolder(
    itemView: View,
    var holderHandler: BaseViewHolderHandler<*>
) : RecyclerView.ViewHolder(itemView)
