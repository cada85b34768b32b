package com.renvozo.library.appcia.base.cc

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renvozo.library.appcia.base.utils.GsonHelper

/**
 * Holds remote-control settings as one mutable field per setting name; numeric fields start at the
 * -100 sentinel and the two list fields start as null.
 */
class MTControlBean {

    var f_gnum = ""
    var pageinfo_sw: Int = INT_OFF_CONTROL
    var page_samp_thr: Int = INT_OFF_CONTROL

    var cpu_sw: Int = INT_OFF_CONTROL
    var cpu_used_thr: Int = INT_OFF_CONTROL
    var cpu_used_pro: Int = INT_OFF_CONTROL
    var cpu_top_thread: Int = INT_OFF_CONTROL
    var cpu_stack_sw: Int = INT_OFF_CONTROL
    var cpu_samp_thr: Int = INT_OFF_CONTROL

    var looper_max_msg: Int = INT_OFF_CONTROL
    var looper_msg_threshold: Int = INT_OFF_CONTROL
    var looper_low_device_rate: Int = INT_OFF_CONTROL
    var looper_idle_internal: Int = INT_OFF_CONTROL
    var looper_system_msg_threshold: Int = INT_OFF_CONTROL
    var looper_normal_msg_in_idle_threshold: Int = INT_OFF_CONTROL
    var looper_stack_max_num: Int = INT_OFF_CONTROL
    var looper_other_info_sw: Int = INT_OFF_CONTROL

    var crash_sw: Int = INT_OFF_CONTROL
    var crash_java_sw: Int = INT_OFF_CONTROL
    var crash_java_leak_sw: Int = INT_OFF_CONTROL
    var crash_java_f_anr: Int = INT_OFF_CONTROL
    var crash_native_sw: Int = INT_OFF_CONTROL
    var crash_native_leak_sw: Int = INT_OFF_CONTROL
    var crash_anr_sw: Int = INT_OFF_CONTROL
    var crash_gray_device_filter: Int = INT_OFF_CONTROL
    var crash_subProcess_upload_sw: Int = INT_OFF_CONTROL
    var crash_dump_crop_hprof_sw: Int = INT_OFF_CONTROL
    var crash_crop_hprof_sw: Int = INT_OFF_CONTROL
    var crash_dump_full_hprof_sw: Int = INT_OFF_CONTROL
    var crash_upload_tomb_sw: Int = INT_OFF_CONTROL


    var crash_rereport_sw: Int = INT_OFF_CONTROL
    var crash_rereport_statics_sw: Int = INT_OFF_CONTROL


    var crash_oom_info_sw: Int = INT_OFF_CONTROL
    var anr_oom_info_sw: Int = INT_OFF_CONTROL
    var custom_error_oom_info_sw: Int = INT_OFF_CONTROL

    var crash_error_link_num: Int = INT_OFF_CONTROL
    /**
     * Long-typed settings such as this one use LONG_OFF_CONTROL, so their unset value is also
     * -100.
     */
    var crash_post_error_time: Long = LONG_OFF_CONTROL

    var custom_error_sw: Int = INT_OFF_CONTROL

    var low_device_sw: Int = INT_OFF_CONTROL
    var watch_dog_sw: Int = INT_OFF_CONTROL
    var dump_stack_internal: Int = INT_OFF_CONTROL


    var memory_sw: Int = INT_OFF_CONTROL
    var memory_polling_cycle: Int = INT_OFF_CONTROL
    var memory_sample_rate: Int = INT_OFF_CONTROL
    var mem_peak_sw: Int = INT_OFF_CONTROL
    var mem_peak_time_interval: Int = INT_OFF_CONTROL
    var mem_peak_cache_num: Int = INT_OFF_CONTROL
    var mem_peak_threshold: Int = INT_OFF_CONTROL
    var mem_peak_device_level: Int = INT_OFF_CONTROL


    /**
     * 应用冷热启动间隔
     */
    var app_hot_start_internal: Int = INT_OFF_CONTROL

    var diskspace_sw: Int = INT_OFF_CONTROL
    var diskspace_sample_rate: Int = INT_OFF_CONTROL
    var dl_time_interval: Int = INT_OFF_CONTROL
    var dl_level: Int = INT_OFF_CONTROL
    var min_dls: Long = LONG_OFF_CONTROL
    var max_dls: Long = LONG_OFF_CONTROL

    var dsk_num: Int = INT_OFF_CONTROL
    var dsk_apt_num: Int = INT_OFF_CONTROL
    var dsk_apt_th: Long = LONG_OFF_CONTROL
    var dsk_apt_sw: Int = INT_OFF_CONTROL
    /**
     * Nullable; in config text this list comes in as a string holding a JSON array, which
     * convertFieldType rewrites into a real array.
     */
    var dsk_apt_ca: ArrayList<String>? = null

    var dsk_dp: Int = INT_OFF_CONTROL
    var dsk_th: Long = LONG_OFF_CONTROL


    var io_sw: Int = INT_OFF_CONTROL
    var io_switch_threshold: Int = INT_OFF_CONTROL
    var io_threads_interval: Long = LONG_OFF_CONTROL
    var io_sutime_enable: Int = INT_OFF_CONTROL


    var launch_sw: Int = INT_OFF_CONTROL
    /**
     * 慢函数监控开关
     */
    var slow_method_sw: Int = INT_OFF_CONTROL
    var slow_method_sample_rate: Int = INT_OFF_CONTROL
    var slow_method_threshold: Int = INT_OFF_CONTROL
    var slow_method_thread_sampling_sw: Int = INT_OFF_CONTROL
    var slow_method_upload_all_thread: Int = INT_OFF_CONTROL
    var slow_method_max_threshold: Int = INT_OFF_CONTROL
    var slow_method_thread_stack_sw: Int = INT_OFF_CONTROL

    /**
     * CPU 时间监听开关
     */
    var slow_method_cpu_time_sw: Int = INT_OFF_CONTROL
    /**
     * Like dsk_apt_ca, this list is listed in TYPE_ARRAY_LIST, so its string-encoded array is
     * unwrapped before mapping.
     */
    var slow_method_thread_whiteList: ArrayList<String>? = null

    var slow_method_looper_sw: Int = INT_OFF_CONTROL
    var slow_method_looper_other_info_sw: Int = INT_OFF_CONTROL


    var custom_dump_stack_sw: Int = INT_OFF_CONTROL

    /**
     * Rewrites a name/value list response into a flat JSON object whose keys match this class's
     * field names.
     */
    object MTControlBeanAdapter {
        // Quoted field names whose values arrive as JSON arrays encoded in a string
        private val TYPE_ARRAY_LIST: ArrayList<String> = arrayListOf(
                "\"slow_method_thread_whiteList\"",
                "\"dsk_apt_ca\""
        )

        /**
         * Turns {"response":[{"name":"cpu_sw","value":1}]} into {"cpu_sw":1}; any parse failure, a
         * missing "response" or a non-object element returns origin unchanged.
         */
        fun convertJson(origin: String): String {
            return try {
                val arr: JsonArray = JsonParser().parse(origin).asJsonObject["response"].asJsonArray
                val builder = StringBuilder()
                builder.append("{")
                arr.forEach {
                    val obj: JsonObject = it.asJsonObject
                    // JsonElement.toString serializes to JSON, so a string name keeps its quotes
                    // (e.g. "\"cpu_sw\""). This is why TYPE_ARRAY_LIST stores quoted names.
                    val fieldName = obj["name"].toString()
                    val value = obj["value"].toString()
                    builder.append("$fieldName:${convertFieldType(fieldName, value)}")
                    builder.append(",")
                }
                // Drops the trailing comma only when something was appended; an empty array yields
                // "{}".
                if (arr.size() > 0) {
                    builder.deleteCharAt(builder.length - 1)
                }
                builder.append("}").toString()
            } catch (e: Exception) {
                origin
            }
        }

        /**
         * 字符转换字段类型
         */
        private fun convertFieldType(fieldName: String, field: String): String = if (TYPE_ARRAY_LIST.contains(fieldName)) {
            // Spaces are stripped from the whole serialized value before the array check.
            val value = field.replace(" ", "")
            // A string value "[\"main\"]" serializes as "\"[\\\"main\\\"]\"". Replacing the outer
            // quote-bracket pairs and deleting backslashes gives ["main"]. A value not shaped like
            // a quoted array becomes GsonHelper's form of an empty list.
            if (value.startsWith("\"[") && value.endsWith("]\"")) {
                value.replace("\"[", "[").replace("]\"", "]").replace("\\", "")
            } else GsonHelper.toString(arrayListOf<String>())
        } else field

    }

    companion object {
        /**
         * Values for the *_sw switch fields; both differ from the -100 default.
         */
        const val SW_OFF = 0
        const val SW_ON = 1
        /**
         * Every numeric field defaults to this, so a field still at -100 was not set to SW_OFF,
         * SW_ON or any other value.
         */
        const val INT_OFF_CONTROL: Int = -100
        const val LONG_OFF_CONTROL: Long = -100
        const val INIT_TOP_NUM = 3
        const val INIT_DL_LEVEL: Int = 2
        const val INIT_TIME_INTERVAL = 24
        const val INIT_MIN_DLS: Long = 5
        /**
         * 1024 * 1024 = 1048576.
         */
        const val INIT_MAX_DLS: Long = 1024 * 1024
        /**
         * 20 * 1024 = 20480.
         */
        const val INIT_THRESHOLD: Long = 20 * 1024
        const val INIT_DEPTH = 4
        const val INIT_APT_SWITCH = false

        val INIT_FILE_LIST: List<String> = arrayListOf()
    }

}
