/*
 * Holds a memory snapshot made of records, each with optional scene entries, and moves it across
 * Parcels by writing and reading fields in one fixed order. MtMemoryBean carries launch data and a
 * list of MemoryRecord, and each MemoryRecord carries a list of SceneRecord, so parceling nests
 * through writeTypedList and createTypedArrayList. Both record classes are reset by recycle, which
 * hands them to MtMemoryRecordPool; their transient next field is the pool's link.
 */
package com.renvozo.library.appcia.memory.bean

import android.os.Parcel
import android.os.Parcelable
import java.util.HashMap

/**
 * 内存整体数据模型
 */
class MtMemoryBean() : Parcelable {

    var launch_time: Long = 0
    var cia_sdk_version: String = "5.5.0"
    var memory_total: Long = 0L
    var memory_info: MutableList<MemoryRecord>? = null

    /**
     * Reads fields in the same order writeToParcel writes them; a null string becomes empty text,
     * and the list is rebuilt through MemoryRecord.CREATOR.
     */
    constructor(from: Parcel) : this() {
        launch_time = from.readLong()
        cia_sdk_version = from.readString() ?: ""
        memory_total = from.readLong()
        memory_info = from.createTypedArrayList(MemoryRecord.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(launch_time)
        dest.writeString(cia_sdk_version)
        dest.writeLong(memory_total)
        dest.writeTypedList(memory_info)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MtMemoryBean> {
        override fun createFromParcel(parcel: Parcel): MtMemoryBean = MtMemoryBean(parcel)

        override fun newArray(size: Int): Array<MtMemoryBean?> = arrayOfNulls(size)
    }

    class MemoryRecord : Parcelable {
        /**
         * Link used only by MtMemoryRecordPool to chain free records; it is not parceled.
         */
        @Transient
        var next: MemoryRecord? = null

        var time: Long = 0
        var total_pss: Long = 0
        var java_heap: Long = 0
        var graphics: Long = 0
        var code_size: Long = 0
        var vm_size: Long = 0
        /**
         * Expected to be 0 or 1; isValid rejects any other value.
         */
        var is_background: Int = 1
        var java_heap_rate: Double = 0.0
        var dalvik_pss: Long = 0
        var native_pss: Long = 0
        var scene_info: MutableList<SceneRecord>? = null
        var order: Int = 0
        @Transient
        var lastRssPage: Long = 0
        var isParserError = false

        constructor()

        /**
         * Mirrors writeToParcel field by field; any failure, such as a short parcel, is swallowed
         * and only sets isParserError, leaving later fields at their defaults.
         */
        constructor(from: Parcel) : this() {
            try {
                time = from.readLong()
                total_pss = from.readLong()
                java_heap = from.readLong()
                graphics = from.readLong()
                code_size = from.readLong()
                vm_size = from.readLong()
                java_heap_rate = from.readDouble()
                dalvik_pss = from.readLong()
                native_pss = from.readLong()
                is_background = from.readInt()
                scene_info = from.createTypedArrayList(SceneRecord.CREATOR)
                order = from.readInt()
                lastRssPage = from.readLong()
            } catch (throwable: Throwable) {
                isParserError = true
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(time)
            dest.writeLong(total_pss)
            dest.writeLong(java_heap)
            dest.writeLong(graphics)
            dest.writeLong(code_size)
            dest.writeLong(vm_size)
            dest.writeDouble(java_heap_rate)
            dest.writeLong(dalvik_pss)
            dest.writeLong(native_pss)
            dest.writeInt(is_background)
            dest.writeTypedList(scene_info)
            dest.writeInt(order)
            dest.writeLong(lastRssPage)
        }

        /**
         * Valid means fully parsed and is_background is 0 or 1; for example, is_background = 2
         * yields false.
         */
        fun isValid(): Boolean = !isParserError && (is_background == 0 || is_background == 1)

        /**
         * Resets every field to its default, recycles each scene entry first, then pushes this
         * record to the pool; callers must stop using it, since obtainRecord may hand it out
         * again.
         */
        fun recycle() {
            time = 0L
            total_pss = 0L
            java_heap = 0L
            graphics = 0L
            code_size = 0L
            vm_size = 0L
            java_heap_rate = 0.0
            dalvik_pss = 0L
            native_pss = 0L
            scene_info?.forEach {
                it.recycle()
            }
            scene_info = null
            is_background = 1
            order = 0
            lastRssPage = 0L
            isParserError = false
            MtMemoryRecordPool.recycleMemoryRecord(this)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<MemoryRecord> {
            override fun createFromParcel(parcel: Parcel): MemoryRecord = MemoryRecord(parcel)

            override fun newArray(size: Int): Array<MemoryRecord?> = arrayOfNulls(size)
        }
    }

    class SceneRecord : Parcelable {
        @Transient
        var next: SceneRecord? = null

        var scene: String = ""
        /**
         * Null means no delta; parcels store it as Long.MIN_VALUE, and a stored Long.MIN_VALUE
         * always reads back as null.
         */
        var delta: Long? = null
        var type: Int = 0
        var params: Map<String, String>? = null

        constructor()

        constructor(from: Parcel) : this() {
            scene = from.readString() ?: ""
            delta = checkDelta(from.readLong())
            type = from.readInt()
            // params is always a fresh non-null map after parsing, filled from the parcel.
            params = HashMap<String, String>(10).also {
                from.readMap(it, javaClass.classLoader)
            }
        }

        // Long.MIN_VALUE marks a missing delta in the parcel
        private fun checkDelta(delta: Long): Long? {
            return if (delta == Long.MIN_VALUE) null else delta
        }

        /**
         * Example: a null delta writes Long.MIN_VALUE and 5 writes 5; checkDelta turns these back
         * into null and 5.
         */
        private fun getParcelDelta(): Long {
            return delta ?: Long.MIN_VALUE
        }

        /**
         * Called by MemoryRecord.recycle for each scene it holds.
         */
        fun recycle() {
            scene = ""
            delta = null
            params = null
            type = 0
            MtMemoryRecordPool.recycleSceneRecord(this)
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(scene)
            dest.writeLong(getParcelDelta())
            dest.writeInt(type)
            dest.writeMap(params)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<SceneRecord> {
            override fun createFromParcel(parcel: Parcel): SceneRecord = SceneRecord(parcel)

            override fun newArray(size: Int): Array<SceneRecord?> = arrayOfNulls(size)
        }
    }
}
