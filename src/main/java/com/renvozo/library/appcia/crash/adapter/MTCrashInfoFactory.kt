/*
 * Chooses how a crash record is handled by its crash type string: each function passes
 * MTCrashTypes.handleType a callback whose method for each type supplies the result. The three
 * adapter factories differ only in which types get an adapter. The regular factory covers Java,
 * native, ANR and error records, and the unreported one covers Java, native and ANR. The
 * multi-process factory covers only Java OOM. Every other type yields null, so callers must cope
 * with having no adapter.
 */
package com.renvozo.library.appcia.crash.adapter

import android.os.Parcelable
import com.renvozo.library.appcia.crash.base.IDataProcessAdapter
import com.renvozo.library.appcia.crash.core.MTCrashTypes

object MTCrashInfoFactory {
	fun createCrashInfoAdapter(crashType: String): IDataProcessAdapter<Map<String, String>>? =
		MTCrashTypes.handleType(crashType, object : MTCrashTypes.TypeCallback<IDataProcessAdapter<Map<String, String>>?> {
			override fun onJavaCrash() = MTJavaCrashInfoAdapter()

			override fun onNativeCrash() = MTNativeCrashInfoAdapter()

			override fun onANR() = MTAnrInfoAdapter()

			override fun onError() = MTErrorInfoAdapter()

			// Unknown types and both OOM kinds get no regular adapter; the multi-process factory
			// alone handles Java OOM.
			override fun onUnknown() = null

			override fun onJavaOOM() = null

			override fun onNativeOOM() = null
		})

	fun createUnReportCrashInfoAdapter(crashType: String): IDataProcessAdapter<Map<String, String>>? =
		MTCrashTypes.handleType(crashType, object : MTCrashTypes.TypeCallback<IDataProcessAdapter<Map<String, String>>?> {
			override fun onJavaCrash() = MtUnReportJavaCrashAdapter()

			override fun onNativeCrash() = MtUnReportNativeCrashAdapter()

			override fun onANR() = MtUnReportAnrInfoAdapter()

			// Custom errors have no unreported adapter, so a caller gets null for them.
			override fun onError() = null

			override fun onUnknown() = null

			override fun onJavaOOM() = null

			override fun onNativeOOM() = null
		})

	fun createMultiProcessCrashInfoAdapter(crashType: String, parcelable: Parcelable?): IDataProcessAdapter<Map<String, String>>? =
		MTCrashTypes.handleType(crashType,
			object : MTCrashTypes.TypeCallback<IDataProcessAdapter<Map<String, String>>?> {
				override fun onJavaCrash() = null

				override fun onNativeCrash() = null

				override fun onANR() = null

				override fun onError() = null

				override fun onUnknown() = null

				// The Parcelable is passed through unchanged and may be null; the adapter then
				// skips the fields it would supply.
				override fun onJavaOOM() = MTMultiProcessJavaOOMInfoAdapter(parcelable)

				override fun onNativeOOM() = null
			}
		)

	/**
	 * Java, native and both OOM kinds share one upload event id, while ANR and custom errors each
	 * get their own.
	 */
	fun getUploadEventId(crashType: String): String {
		return MTCrashTypes.handleType(crashType, object : MTCrashTypes.TypeCallback<String> {
			override fun onANR(): String = "appcia_anr_info"

			override fun onError(): String = "appcia_custom_errors"

			override fun onJavaCrash(): String = "appcia_crash_info"

			override fun onNativeCrash(): String = "appcia_crash_info"

			override fun onUnknown(): String = ""

			override fun onJavaOOM(): String = "appcia_crash_info"

			override fun onNativeOOM(): String= "appcia_crash_info"
		})
	}
}
