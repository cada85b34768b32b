/*
 * Holds one sampled stack with its capture time and thread name, plus the tags that have already
 * processed it; null strings are stored as empty.
 */
package com.renvozo.library.appcia.base.collect.bean

class SlowMethodRecord {
    private var mStack = ""
    private var mTime: Long = 0
    private var mThreadName = ""
    /**
     * This is a list, not a set: adding a tag twice keeps two entries, so one remove still leaves
     * isProcessed true.
     */
    private val mProcessedTagList = ArrayList<String>()

    fun setStackInfo(stack: String?, time: Long) {
        mStack = stack ?: ""
        mTime = time
    }

    fun getStack(): String {
        return mStack
    }

    fun setThreadName(threadName: String?) {
        mThreadName = threadName ?: ""
    }

    fun getThreadName(): String {
        return mThreadName
    }

    fun getStackTime(): Long {
        return mTime
    }

    fun isProcessed(tag: String): Boolean {
        return mProcessedTagList.contains(tag)
    }

    fun updateProcessState(isProcessed: Boolean, tag: String) {
        if (isProcessed) {
            mProcessedTagList.add(tag)
        } else {
            mProcessedTagList.remove(tag)
        }
    }
}
