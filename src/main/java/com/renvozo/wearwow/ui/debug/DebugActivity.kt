/*
 * Shows a debug screen with one icon-and-title cell for each registered kit, laid out in a
 * four-column grid, and passes taps to the kit. The kit list is filled when the activity is
 * constructed, before onCreate runs, and DebugKitAdapter binds it. A tap calls the kit's
 * onClickWithReturn with this activity, and a true result closes the screen. The header text also
 * acts as a back button.
 */
package com.renvozo.wearwow.ui.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.wearwow.R
import com.renvozo.wearwow.app.Env
import com.renvozo.wearwow.ui.debug.kit.AbstractKit
import com.renvozo.wearwow.ui.debug.kit.CrashSimulateKit
import com.renvozo.wearwow.ui.debug.kit.SysEnvKit

class DebugActivity : AppCompatActivity(), IDebug {
    private val kitList = ArrayList<AbstractKit>()

    /**
     * Insertion order sets the grid order, so SysEnvKit takes the first cell and CrashSimulateKit
     * the second.
     */
    init {
        kitList.add(SysEnvKit())
        kitList.add(CrashSimulateKit())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)

        val recyclerView = findViewById<RecyclerView>(R.id.debugList)
        val back = findViewById<TextView>(R.id.back)
        // The header fills a format resource with the Env.covert2Name result and a fixed version
        // string.
        back.text = getString(
            R.string.debug_env_build_info,
            Env.covert2Name(),
            "1.1.1"
        )
        back.setOnClickListener { finish() }

        // With four columns, the two kits share a single row that is half filled.
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        // Each kit decides whether the screen closes: SysEnvKit returns false after opening its
        // dialog, and CrashSimulateKit throws before returning, so its exception escapes this
        // handler.
        recyclerView.adapter = DebugKitAdapter(kitList) { cur ->
            val ext = cur.onClickWithReturn(this)
            if (ext) {
                finish()
            }
        }
    }

    private class DebugKitAdapter(
        private val items: List<AbstractKit>,
        private val onItemClick: (AbstractKit) -> Unit
    ) : RecyclerView.Adapter<DebugKitAdapter.Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.holder_debug_item, parent, false)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.ivIcon.setImageResource(item.icon)
            holder.tvTitle.text = holder.itemView.context.getString(item.name)
            // The listener is reset on every bind, so a recycled holder always reports the item at
            // its current position.
            holder.itemView.setOnClickListener { onItemClick(item) }
        }

        override fun getItemCount(): Int = items.size

        /**
         * Both child views are looked up once per inflated cell, so binding does no findViewById
         * calls.
         */
        class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
            val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        }
    }
}
