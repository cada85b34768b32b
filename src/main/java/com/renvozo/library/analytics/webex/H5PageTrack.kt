/*
 * Maps the page start and stop callbacks of a CommonWebView onto Teemo page tracking, and pauses
 * or resumes that tracking as the hosting activity stops and starts. track creates one instance
 * per activity, registers it as both the lifecycle callback and the page time listener, and keeps
 * it in sCACHE until that activity is destroyed. The static sLastPageID is shared by every
 * instance and holds the page that is open at the moment, so startPage can close a different open
 * page first. Each instance's mLastPageId holds its own page, which is restarted when the activity
 * comes back.
 */
package com.renvozo.library.analytics.webex

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.sdk.utils.TeemoLog
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.WebPageTimeEventListener
import java.lang.ref.WeakReference

/**
 * 细粒度的H5页面页面路径追踪
 *
 */
class H5PageTrack private constructor(private val mActivity: Activity, private val mApplication: Application) :
    Application.ActivityLifecycleCallbacks,
    WebPageTimeEventListener {

    /**
     * Set by onPageStart and cleared by onPageStop, but kept when the activity stops, so
     * onActivityStarted can reopen the same page.
     */
    private var mLastPageId: String? = null

    /**
     * Application lifecycle callbacks fire for every activity, so each handler acts only on the
     * activity this instance was made for.
     */
    override fun onActivityStarted(activity: Activity) {
        if (mActivity === activity) {
            TeemoLog.d(TAG, "onActivityStarted:$activity, sLastPageID=$sLastPageID")
            if (!TextUtils.isEmpty(mLastPageId)) {
                startPage(mLastPageId)
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (mActivity === activity) {
            TeemoLog.d(TAG, "onActivityStopped:$activity, sLastPageID=$sLastPageID")
            val lastPageId = sLastPageID
            // The page is stopped only while this instance's page is still the open one; if
            // another page started since then, sLastPageID differs and nothing is stopped.
            if (!TextUtils.isEmpty(mLastPageId) && TextUtils.equals(lastPageId, mLastPageId)) {
                stopPage(mLastPageId)
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (mActivity === activity) {
            // Unregistering and removing the cache entry stop further callbacks and drop the map's
            // strong reference to the destroyed activity.
            mApplication.unregisterActivityLifecycleCallbacks(this)
            sCACHE.remove(activity)
            // This only forgets the page and does not call stopPage.
            if (sLastPageID != null && TextUtils.equals(sLastPageID, mLastPageId)) {
                mLastPageId = null
            }
        }
    }

    /**
     * startPage runs before mLastPageId is updated so it can compare the new id with the page that
     * is still open in sLastPageID.
     */
    override fun onPageStart(pageId: String) {
        startPage(pageId)
        mLastPageId = pageId
    }

    override fun onPageStop(pageId: String) {
        stopPage(pageId)
        mLastPageId = null
    }

    companion object {
        private const val TAG = "H5PageTrack"

        /**
         * Activities are strong keys and trackers are weak values; entries leave the map only in
         * onActivityDestroyed.
         */
        @SuppressLint("UseSparseArrays")
        private val sCACHE: MutableMap<Activity, WeakReference<H5PageTrack>> =
            HashMap(8)

        fun track(application: Application, activity: Activity, commonWebView: CommonWebView) {
            // Returns early if a live tracker already exists for this activity; an entry whose
            // tracker has been collected is replaced.
            val get = sCACHE[activity]
            if (get?.get() != null) {
                return
            }
            val pageTrack = H5PageTrack(activity, application)
            application.registerActivityLifecycleCallbacks(pageTrack)
            commonWebView.setWebPageTimeEventListener(pageTrack)
            sCACHE[activity] = WeakReference(pageTrack)
        }

        /**
         * 记录最后一次启动页面ID
         */
        private var sLastPageID: String? = null


        /**
         * Example: if sLastPageID is "a" and pageId is "b", "a" is stopped, "b" is started and
         * sLastPageID becomes "b"; for pageId "a" it is only started again.
         */
        private fun startPage(pageId: String?) {
            val lastPageID = sLastPageID
            if (lastPageID != null && !TextUtils.equals(lastPageID, pageId)) {
                Teemo.trackPageStop(lastPageID)
            }
            Teemo.trackPageStart(pageId)
            sLastPageID = pageId
        }

        /**
         * sLastPageID is cleared no matter which id was stopped.
         */
        private fun stopPage(pageId: String?) {
            Teemo.trackPageStop(pageId)
            sLastPageID = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        //不处理
    }

    override fun onActivityResumed(activity: Activity) {
        //不处理
    }

    override fun onActivityPaused(activity: Activity) {
        //不处理
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        //不处理
    }

}
