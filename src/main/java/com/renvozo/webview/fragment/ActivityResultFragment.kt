/*
 * A view-less fragment that launches an Intent for a result and passes the outcome to
 * ActivityResultCallback. startActivityForResult(activity) adds it once the activity is resumed,
 * and onResume launches the intent with request code 695, then clears it. When the launched screen
 * returns, onActivityResult delivers the result and the next onResume, finding no intent, removes
 * the fragment.
 */
package com.renvozo.webview.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

class ActivityResultFragment(
    private var intent: Intent?,
    private var activityResultCallback: ActivityResultCallback?
) : Fragment() {

    /**
     * An instance built this way has no intent, so it removes itself in its first onResume.
     */
    constructor() : this(null, null)

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return View(requireContext())
    }

    override fun onResume() {
        super.onResume()
        val intent = this.intent
        if (intent == null) {
            requireActivity().supportFragmentManager.beginTransaction().remove(this)
                .commitAllowingStateLoss()
            return
        }
        startActivityForResult(intent, 695)
        this.intent = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are ignored.
        if (requestCode == 695) {
            //回调给开启者处理
            activityResultCallback?.onActivityResult(resultCode, data)
        }
    }

    fun startActivityForResult(activity: FragmentActivity) {
        activity.lifecycleScope.launchWhenResumed {
            activity.supportFragmentManager.beginTransaction().add(
                this@ActivityResultFragment,
                "ActivityResultFragment"
            ).commitAllowingStateLoss()
        }
    }

    interface ActivityResultCallback {
        fun onActivityResult(resultCode: Int, intent: Intent?)
    }

}
