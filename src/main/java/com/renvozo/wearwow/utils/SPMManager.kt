package com.renvozo.wearwow.utils

import android.text.TextUtils
import android.util.Log
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.sdk.observer.param.EventParam

/**
 * @Description: Meitu Analytics Manager
 * 
 * Uses Meitu Analytics SDK (Teemo) for event tracking
 */
object SPMManager {
    
    // Source tool for Teemo
    const val EVENT_SOURCE_TOOL = 0
    
    /**
     * Append common parameters to the event params list
     * Adds: uid, gid, app_version
     */
    private fun appendCommonParams(params: ArrayList<EventParam.Param>) {
        // Add uid
        val uid = LoginUtil.getMtUid() ?: ""
        // A null uid is sent as an empty string, so the "uid" key is present on every event.
        params.add(EventParam.Param("uid", uid))
        
        // Add gid
        val gid = Teemo.getGid() ?: ""
        // As with uid, a missing gid becomes an empty string instead of dropping the key.
        params.add(EventParam.Param("gid", gid))
        
        // Add app_version
        params.add(EventParam.Param("app_version", "1.1.1"))
    }
    
    /**
     * Track event with Teemo
     * @param eventId Event ID
     * @param mContentId Content ID (currently unused)
     * @param mSource Source (currently unused)
     * @param paramType Event type
     * @param source Event source
     * @param duration Duration
     * @param durationFlag Duration flag
     * @param _params Additional parameters
     * @param forceSend Whether to force send (currently unused)
     */
    @JvmOverloads
    fun trackEvent(eventId: String?, 
                   mContentId: String?,
                   mSource: String?,
                   paramType: Int,
                   source: Int,
                   duration: Long,
                   durationFlag: Int,
                   _params: ArrayList<EventParam.Param>?,
                   forceSend: Boolean = false
    ) {
        // The caller's list is used as-is, not copied, so after this call it also holds uid, gid
        // and app_version. Passing the same list twice adds those three entries twice.
        val params = (_params ?: arrayListOf())

        // Append common parameters (uid, gid, app_version)
        appendCommonParams(params)
        
        // Convert ArrayList to array for Teemo API
        val paramsArray = params.toTypedArray()
        Teemo.trackEvent(paramType, source, eventId, duration, durationFlag, *paramsArray)
    }
    
    /**
     * Track event with common parameters added to the given map
     *
     * @param eventId Event ID
     * @param params Parameters
     */
    fun trackEvent(eventId: String?, params: HashMap<String, Any>) {
        // No exception action is passed, so any exception thrown while building or sending the
        // event is dropped and nothing is tracked.
        tryWith {
            // A null or empty eventId sends nothing. The caller's map is left unchanged.
            if (TextUtils.isEmpty(eventId)) {
                return@tryWith
            }
            
            // Runs before every event, so the SDK's user ID follows the current login state.
            setUidConfig(params)
            // The caller's map is changed in place. Any "uid", "gid" or "app_version" it already
            // held is overwritten.
            params["uid"] = LoginUtil.getMtUid() ?: ""
            params["gid"] = Teemo.getGid() ?: ""
            params["app_version"] = "1.1.1"

            // Convert HashMap to array of EventParam.Param
            val paramsList = ArrayList<EventParam.Param>()
            for ((key, value) in params) {
                // Every value is sent as its toString() form. For example, 3 becomes "3" and true
                // becomes "true".
                paramsList.add(EventParam.Param(key, value.toString()))
            }
            val paramsArray = paramsList.toTypedArray()
            Teemo.trackEvent(eventId, *paramsArray)
            Log.d("trackEvent", "trackEvent: eventId: $eventId, params: $params");
        }
    }

    /**
     * Set user ID for Teemo
     */
    private fun setUidConfig(params: HashMap<String, Any>) {
        Teemo.setUserId(LoginUtil.getMtUid());
    }

    /**
     * Try-catch wrapper
     */
    fun tryWith(exceptionAction: (Exception) -> Unit = {},
                action: () -> Unit) {
        try {
            action()
        } catch (e: Exception) {
            // The default action does nothing. Only Exception subclasses are caught; Errors still
            // propagate.
            exceptionAction(e)
        }
    }
}
