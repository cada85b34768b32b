/*
 * A full-width dialog at the bottom of the screen that offers camera, gallery and cancel, passing
 * the tapped view to onClickListener. If it is dismissed without any tap, the listener still
 * receives the cancel view, so callers get an answer either way. type picks the title: 1 for
 * video, 2 for image or video, and any other value keeps the layout's own title.
 */
package com.renvozo.webview.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvozo.webview.R

class ChooserFragment(val type: Int = 0) : DialogFragment() {
    /**
     * Must be set before the view is created; without it the dialog dismisses itself and shows
     * nothing.
     */
    var onClickListener: View.OnClickListener? = null
    /**
     * Tells onDestroyView whether a button was used or the dialog was dismissed some other way.
     */
    private var clicked = false
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return if (onClickListener == null) {
            dismissAllowingStateLoss()
            null
        } else {
            inflater.inflate(R.layout.web_view_fragment_chooser, container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wraps the caller's listener so clicked is set before the tap is forwarded.
        val listener = View.OnClickListener {
            clicked = true
            onClickListener?.onClick(it)
        }
        when (type) {
            1 -> view.findViewById<TextView>(R.id.tv_title).setText(R.string.web_view_add_video)
            2 -> view.findViewById<TextView>(R.id.tv_title).setText(R.string.web_view_add_image_or_video)
        }
        view.findViewById<View>(R.id.tv_camera).setOnClickListener(listener)
        view.findViewById<View>(R.id.tv_gallery).setOnClickListener(listener)
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener(listener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (!clicked) {
            // A dismissal without a tap is reported as a tap on cancel.
            onClickListener?.onClick(view?.findViewById(R.id.tv_cancel))
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            //使dialog占满整个
            //屏幕宽度
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            //这句话是控制dialog显示的位置,在底部,如果不设置,默认是在正
            //中间
            attributes.gravity = Gravity.BOTTOM
            // Assigning the modified attributes back makes the window apply the new width and
            // gravity.
            attributes = attributes
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
