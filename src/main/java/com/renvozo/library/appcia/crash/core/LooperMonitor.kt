/*
 * Records a rolling history of how the main thread's message loop spent its time, for later
 * reporting. After init installs it as a looper observer, each main-thread dispatch start and end
 * updates a TempMsg that folds consecutive short messages into one batch. Slow messages, slow
 * system messages and idle gaps are written as LooperMessage entries into a ring buffer capped at
 * max_msg. Meanwhile MonitorHandler, on its own thread, checks msg_threshold ms after each
 * dispatch start and dumps the main stack if that message is still running; the next entry written
 * takes those stacks. getHistoryMsg copies the buffer, adds the in-progress state and the
 * still-queued messages, and can detach the observer.
 */
package com.renvozo.library.appcia.crash.core

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import android.os.SystemClock
import com.renvozo.library.analytics.base.utils.DeviceLevelCollector
import com.renvozo.library.appcia.base.collect.MtDumpStack
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.freeReflection.ReflectionHelper
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.service.MtCIAServiceManager
import com.renvozo.library.appcia.base.utils.MtFormatUtil
import com.renvozo.library.appcia.base.utils.safelyAction
import com.renvozo.library.appcia.crash.bean.LooperMessage
import com.renvozo.library.appcia.crash.delegate.LooperObserver
import com.renvozo.library.appcia.crash.delegate.LooperObserverHelper
import java.lang.reflect.Field
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

/**
 *
 * @ClassName:      LooperMonitor
 * @Description:    loooer回调消息
 */
internal object LooperMonitor : LooperObserver {

    /**
     * Token returned by messageDispatchStarting on the main looper; messageDispatched only
     * processes dispatches that carry it, so other loopers reaching the observer are ignored.
     */
    private const val MAIN_THREAD_FLAG = "main"

    /**
     * Ring buffer of recorded entries, oldest first; addMsg drops and recycles the head once it
     * holds max_msg.
     */
    private val mHistoryMsgList = LinkedList<LooperMessage>()

    /**
     * Open batch of consecutive main-thread messages not yet written out; reset after every flush.
     */
    private var mTempMessage = TempMsg()
    /**
     * Thread that MonitorHandler's timeout checks and stack dumps run on, so dumping does not run
     * on the main thread; started in init before the handler is built on its looper.
     */
    private val mHandlerThread = HandlerThread("mtcia_looper_monitor")
    private var mHandler: MonitorHandler

    private var mMessageNextField: Field? = null
    private var mCallbackField: Field? = null

    /**
     * Set after the first main-thread dispatch following onApplicationInit, so the launch entry is
     * added once.
     */
    private var mIsAddLaunchMessage = false
    private var mIsEnableMonitor = false

    /**
     * Uptime at which the last main-thread message finished; 0 until the first one ends, which
     * disables idle detection.
     */
    private var mLastMessageEndTime: Long = 0L
    /**
     * Last id handed out by getMsgId; passed into HistoryCopyCollector so ids added while building
     * the history continue the sequence.
     */
    private var mMsgId = 0
    private var mAppInitTime: Long = 0
    private var mAppInitThreadTime: Long = 0

    /**
     * 启动耗时函数信息
     */
    private var mLaunchSlowMethod: String

    /**
     * 多久没有消息则为空闲
     */
    private var idle_internal = 30

    /**
     * 历史消息最大数目
     */
    private var max_msg = 60

    /**
     * 空闲状态下正常的消息阈值
     */
    private var normal_msg_in_idle_threshold = 0

    /**
     * 单个消息执行超时阈值
     */
    @Volatile
    private var msg_threshold = 2000

    /**
     * 系统消息收集阈值
     */
    private var system_msg_threshold = 40


    init {
        mHandlerThread.start()
        mHandler = MonitorHandler(mHandlerThread.looper)
        mLaunchSlowMethod = ""
    }

    /**
     *
     * 启动阶段耗时函数信息
     */
    val launchSlowMethod
        get() = mLaunchSlowMethod

    /**
     *
     * APP初始化回调
     */
    fun onApplicationInit(appInitElapsedTime: Long?) {
        // A missing or non-positive launch time falls back to now; this value is on the
        // elapsedRealtime clock, unlike the uptime values used elsewhere, and is compared with
        // elapsedRealtime in checkAndAddLaunchMsg.
        mAppInitTime = if (appInitElapsedTime == null || appInitElapsedTime <= 0) {
            SystemClock.elapsedRealtime()
        } else {
            appInitElapsedTime
        }
        mAppInitThreadTime = SystemClock.currentThreadTimeMillis()
        val currentTime = SystemClock.uptimeMillis()
        // Starts the timeout watch for the init phase as if a message began now, so a slow init is
        // stack-dumped the same way as a slow message.
        addMonitor(currentTime)
        mHandler.updateMsgFinishState(false)
        mHandler.updateMsgStartTime(currentTime)

    }

    /**
     *
     * 初始化LooperMonitor配置信息
     */
    fun init(config: LooperConfig) {
        // The looper observer is only installed at API level 29 and above and only when unsealAll
        // reports success; in every other case the slow-method service is told launch collection
        // is finished.
        if (config.enable && Build.VERSION.SDK_INT >= 29) {
            val result = ReflectionHelper.unsealAll()
            AppCIALog.d1("MtCrashCollector", "Reflection.unseal:$result")
            if (result) {
                LooperObserverHelper.setupLooperObserver(this)
                mIsEnableMonitor = true
            } else {
                MtCIAServiceManager.getSlowMethodService()?.onLaunchCollectFinish()
            }

            // Thresholds are applied whether or not unsealing succeeded.
            idle_internal = config.idle_internal
            max_msg = config.max_msg
            normal_msg_in_idle_threshold = config.normal_msg_in_idle_threshold
            system_msg_threshold = config.system_msg_threshold
            mHandler.stackMaxNum = config.stack_max_num
            msg_threshold = config.msg_threshold
            //低端机按配置比例放大阈值，才认定为异常
            safeCallAppCIABackgroundThread {
                // Runs on a background thread, so the first dispatches may still use the
                // configured msg_threshold; it is volatile so the handler thread sees the update.
                // Example: threshold 2000 and low_device_rate 150 on a device of level 2 or lower
                // gives 2000 × 1.5 = 3000 ms. A rate of 100 or less leaves it unchanged.
                if (config.low_device_sw && config.low_device_rate > 100) {
                    if (DeviceLevelCollector.getDeviceLevel(GlobalParams.application as Context) <= 2) {
                        msg_threshold = (msg_threshold * (config.low_device_rate / 100F)).toInt()
                    }
                }
            }
        } else {
            AppCIALog.w1("MtCrashCollector", "en is ${config.enable}, or ${Build.VERSION.SDK_INT} < 29, looper.setObserver ignore")
            MtCIAServiceManager.getSlowMethodService()?.onLaunchCollectFinish()
        }
    }

    override fun messageDispatchStarting(): Any {
        // Only the main looper is tracked; the empty token makes messageDispatched skip the
        // matching end.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return ""
        }
        // Runs before the batch and timeout updates so the launch entry is added ahead of the
        // first monitored message's entries.
        checkAndAddLaunchMsg()
        val uptimeTime = SystemClock.uptimeMillis()
        // Arms a timeout only when no normal check is pending; during back-off isInMonitor is
        // false, so this restarts the normal schedule.
        addMonitor(uptimeTime)
        // The handler reads the finish flag and start time to decide whether the message it timed
        // is still running.
        mHandler.updateMsgFinishState(false)
        mHandler.updateMsgStartTime(uptimeTime)
        // Idle detection runs before the batch start is taken, because a detected gap flushes and
        // resets mTempMessage, making this message the first of a new batch.
        checkIfIdle(uptimeTime)
        // Only the first message of a batch sets its start wall and CPU times; later messages
        // extend it.
        if (!mTempMessage.isDirty) {
            mTempMessage.isDirty = true
            mTempMessage.startWallTime = uptimeTime
            mTempMessage.startCpuTime = SystemClock.currentThreadTimeMillis()
        }
        // preCount counts starts and count counts ends, so they differ while a message is running;
        // HistoryCopyCollector relies on this.
        mTempMessage.preCount++
        return MAIN_THREAD_FLAG
    }

    override fun dispatchingThrewException(token: Any?, msg: Message?, exception: Exception?) {}

    override fun messageDispatched(token: Any?, msg: Message) {
        if (token == MAIN_THREAD_FLAG) {
            val endTime = SystemClock.uptimeMillis()
            mLastMessageEndTime = endTime
            // A slow system message is written out on its own and ends the batch instead of
            // joining it; the finish flag is still set before returning.
            if (checkIfSystemMessage(msg, endTime)) {
                mHandler.updateMsgFinishState(true)
                return
            }
            checkAndAddMsg(endTime, msg)
            mHandler.updateMsgFinishState(true)
        }
    }

    /**
     *
     * 添加冷启动消息
     */
    private fun checkAndAddLaunchMsg() {
        // Runs at most once, on the first main-thread dispatch after onApplicationInit set both
        // init times. The finish flag is set here and the caller sets it false again for the new
        // message.
        if (!mIsAddLaunchMessage && mAppInitTime > 0 && mAppInitThreadTime > 0) {
            mHandler.updateMsgFinishState(true)
            val handleStartTime = SystemClock.elapsedRealtime()
            val handleStartThrTime = SystemClock.currentThreadTimeMillis()
            // Example: init at elapsedRealtime 10000 and first dispatch at 10850 gives a wall time
            // of 850 ms; CPU time is the main thread's CPU use over the same span.
            val appStartTime = (handleStartTime - mAppInitTime)
            val message = LooperMessage.obtain().apply {
                this.what = 159
                this.obj = "android.app.servertransaction.ClientTransaction"
                this.target = "Handler (android.app.ActivityThread\$H)"
                this.wallTime = appStartTime.toInt()
                this.cpuTime = (handleStartThrTime - mAppInitThreadTime).toInt()
                this.type = LooperMessage.Type.SYSTEM_MSG
                this.count = 1
            }
            // Any stacks dumped during init are attached to the launch entry.
            addMsg(message, true)
            mIsAddLaunchMessage = true
            // Fetched on a background thread under the LooperMonitor lock; the isEmpty check keeps
            // the first non-empty result.
            safeCallAppCIABackgroundThread {
                //记录启动耗时函数信息
                synchronized(LooperMonitor) {
                    if (mLaunchSlowMethod.isEmpty()) {
                        mLaunchSlowMethod = MtCIAServiceManager.getSlowMethodService()?.getMethodInfo() ?: ""
                        MtCIAServiceManager.getSlowMethodService()?.onLaunchCollectFinish()
                    }
                }
            }

        }
    }


    private fun getMessageObj(msg: Message?): String {
        // Gives the class name of obj rather than its string form, or an empty string when there
        // is no message or obj.
        return (msg?.obj ?: return "").javaClass.name
    }

    private fun getMsgId(): Int {
        // Wraps before overflowing, so ids restart at 1 after Int.MAX_VALUE.
        if (mMsgId == Int.MAX_VALUE) {
            mMsgId = 0
        }
        return ++mMsgId
    }

    private fun checkIfSystemMessage(msg: Message?, currentTime: Long): Boolean {
        val tempMsg = mTempMessage
        // A message counts only when its Handler is ActivityThread$H, its what is positive and it
        // ran longer than system_msg_threshold; otherwise it falls through to checkAndAddMsg and
        // joins the batch.
        return if (msg != null && isSystemMessage(msg) && msg.what > 0 && isCollectSystemMsg(tempMsg, currentTime)) {
            // With nothing in the batch ended yet, the system message is written alone, timed from
            // the batch start, which here is its own start.
            if (tempMsg.count == 0) {
                val looperMessage = obtainMsg(msg).apply {
                    wallTime = (currentTime - tempMsg.startWallTime).toInt()
                    count = 1
                    cpuTime = (SystemClock.currentThreadTimeMillis() - tempMsg.startCpuTime).toInt()
                    type = LooperMessage.Type.SYSTEM_MSG
                }
                addMsg(looperMessage)
            } else {
                // Otherwise the earlier batch is written first without a stack, then the system
                // message timed from the previous end, so dumped stacks attach to the system
                // message. Example: 3 batched messages spanning 1000 to 1030 and a system message
                // ending at 1100 give a 30 ms entry of count 3 and a 70 ms system entry.
                val looperMessage1 = obtainMsg(tempMsg.lastMessage).apply {
                    count = tempMsg.count
                    wallTime = (tempMsg.endWallTime - tempMsg.startWallTime).toInt()
                }
                val looperMessage2 = obtainMsg(msg).apply {
                    wallTime = (currentTime - tempMsg.endWallTime).toInt()
                    count = 1
                    cpuTime = (SystemClock.currentThreadTimeMillis() - tempMsg.startCpuTime).toInt()
                    type = LooperMessage.Type.SYSTEM_MSG
                }
                addMsg(looperMessage1, false)
                addMsg(looperMessage2)
            }
            tempMsg.reset()
            true
        } else {
            false
        }
    }


    /**
     * Copies the batch's last-message fields; a null (invalid) last message leaves the fresh
     * entry's fields unset.
     */
    private fun obtainMsg(msg: TempMsg.LastMessage?): LooperMessage {
        val message = LooperMessage.obtain()
        msg?.run {
            message.what = this.what
            message.obj = this.obj
            message.target = this.target
            message.callback = this.callback
            message.mCallback = this.mCallback
        }
        return message
    }

    /**
     * Builds an entry holding only what and string forms of obj's class, target, callback and
     * Handler.mCallback.
     */
    private fun obtainMsg(msg: Message?): LooperMessage {
        val looperMessage = LooperMessage.obtain()
        msg?.run {
            looperMessage.what = msg.what
            looperMessage.obj = getMessageObj(msg)
            looperMessage.target = msg.target?.toString() ?: ""
            looperMessage.callback = msg.callback?.toString() ?: ""
            looperMessage.mCallback = getHandleCallback(msg).toString()
        }
        return looperMessage
    }

    /**
     * Reads the Handler's private mCallback by reflection, caching the Field after the first
     * lookup; gives an empty string when there is no target, the value is null or the lookup
     * fails.
     */
    private fun getHandleCallback(msg: Message): Any {
        return try {
            if (mCallbackField == null) {
                mCallbackField = Handler::class.java.getDeclaredField("mCallback")
                mCallbackField?.isAccessible = true
            }
            val tempField = mCallbackField
            if (msg.target != null && tempField != null) {
                val resultValue = tempField.get(msg.target)
                return resultValue ?: ""
            }
            return ""
        } catch (e: Exception) {
            AppCIALog.d("MtCrashCollector", e, "")
            ""
        }
    }


    /**
     *
     * 小于特定阈值系统消息不收集
     */
    private fun isCollectSystemMsg(msg: TempMsg, currentTime: Long): Boolean {
        // With nothing ended in the batch, measures time since the batch start; otherwise time
        // since the previous end. Example with threshold 40: previous end at 500 and now 545 gives
        // 45 > 40, so it is collected.
        return if (msg.count == 0) {
            currentTime - msg.startWallTime > system_msg_threshold
        } else {
            currentTime - msg.endWallTime > system_msg_threshold
        }
    }


    /**
     * 判断是否是空闲状态
     */
    private fun checkIfIdle(currentTime: Long) {
        // Before any message has ended there is no reference point for a gap.
        if (mLastMessageEndTime <= 0) {
            return
        }
        val idleTime = currentTime - mLastMessageEndTime
        // Gaps up to idle_internal ms (30 by default) count as normal back-to-back work.
        if (idleTime <= idle_internal) {
            return
        }

        // A positive endWallTime means the batch holds at least one finished message, which is
        // flushed before the idle entry so entries stay in time order; with the default
        // normal_msg_in_idle_threshold of 0 every such batch is kept.
        if (mTempMessage.endWallTime > 0) {
            val prettyTime = (mTempMessage.endWallTime - mTempMessage.startWallTime).toInt()
            if (prettyTime >= normal_msg_in_idle_threshold) {
                val looperMessage = obtainMsg(mTempMessage.lastMessage).apply {
                    count = mTempMessage.count
                    wallTime = prettyTime
                    cpuTime = (SystemClock.currentThreadTimeMillis() - mTempMessage.startCpuTime).toInt()
                }
                addMsg(looperMessage)
            }
        }

        // Consecutive idle gaps merge into one IDLE_MSG entry, summing wall time and counting
        // gaps, so a quiet app does not fill the buffer with idle entries.
        val lastMessage = mHistoryMsgList.peekLast()
        if (lastMessage != null && lastMessage.type == LooperMessage.Type.IDLE_MSG) {
            lastMessage.wallTime = lastMessage.wallTime + idleTime.toInt()
            lastMessage.count += 1
        } else {
            val message = LooperMessage.obtain().apply {
                this.wallTime = idleTime.toInt()
                this.type = LooperMessage.Type.IDLE_MSG
                this.count = 1
            }
            addMsg(message)
        }
        mTempMessage.reset()
    }

    private fun addMonitor(currentTime: Long) {
        // Avoids queuing a second timeout while one is pending on the normal schedule.
        if (!mHandler.isInMonitor()) {
            mHandler.sendTimeOutMsg(currentTime)
        }
    }

    private fun checkAndAddMsg(endTime: Long, msg: Message) {
        // count is the number of finished messages in the batch, this one included.
        mTempMessage.count += 1
        // prettyTime spans the whole batch; blockTime covers only this message plus the gap before
        // it.
        val prettyTime = endTime - mTempMessage.startWallTime
        val blockTime = endTime - mTempMessage.endWallTime
        // count above 1 guarantees an earlier message in this batch set endWallTime. If this
        // message alone reached msg_threshold, the earlier ones become an entry without a stack
        // and this message a separate entry carrying the dumps. Example with threshold 2000: batch
        // start 100, previous end 400, this end 2500 gives blockTime 2100, so a 300 ms entry of
        // count−1 and a 2100 ms entry.
        if (mTempMessage.count > 1 && blockTime >= msg_threshold) {
            val cineMessage = obtainMsg(mTempMessage.lastMessage)
            cineMessage.count = mTempMessage.count - 1
            cineMessage.wallTime = (mTempMessage.endWallTime - mTempMessage.startWallTime).toInt()

            val ciaMessage = obtainMsg(msg).apply {
                wallTime = blockTime.toInt()
                cpuTime = (SystemClock.currentThreadTimeMillis() - mTempMessage.startCpuTime).toInt()
                count = 1
            }
            addMsg(cineMessage, false)
            addMsg(ciaMessage)
            mTempMessage.reset()
        } else if (prettyTime >= msg_threshold) {
            val looperMessage = obtainMsg(msg).apply {
                wallTime = prettyTime.toInt()
                cpuTime = (SystemClock.currentThreadTimeMillis() - mTempMessage.startCpuTime).toInt()
                count = mTempMessage.count
            }
            addMsg(looperMessage)
            mTempMessage.reset()
        } else {
            // Short batches stay open; this message becomes the batch's last message, used to
            // label it when flushed.
            mTempMessage.endWallTime = endTime
            mTempMessage.updateLastMessage(msg)
        }
    }

    /**
     *
     *
     * 是否是系统消息
     */
    private fun isSystemMessage(msg: Message): Boolean {
        // System messages are identified by the Handler's class name only.
        val className = msg.target?.javaClass?.name ?: return false
        return className == "android.app.ActivityThread\$H"
    }


    private fun addMsg(msg: LooperMessage, isCollectStack: Boolean = true) {
        // Evicts the oldest entry before adding, keeping the buffer at max_msg.
        if (mHistoryMsgList.size == max_msg) {
            val removeMsg = mHistoryMsgList.poll()
            removeMsg?.recycleUnchecked()
        }
        msg.id = getMsgId()
        // Stacks dumped since the last collection go with this entry and are then cleared, so each
        // dump is attached once; batch entries written just before a slow message pass false so
        // the stacks stay for it.
        if (isCollectStack) {
            msg.stack = stack2String(mHandler.cloneStackList())
            mHandler.clearStackList()
        }
        mHistoryMsgList.add(msg)
    }

    private fun stack2String(stackList: List<String>): String {
        if (stackList.isEmpty()) {
            return ""
        }
        val builder = StringBuilder()
        stackList.forEach {
            builder.append(it)
        }
        return builder.toString()
    }

    private fun getMainLooperQueue(): MessageQueue? {
        return Looper.getMainLooper().queue
    }

    /**
     * Follows the private next link; null when the field could not be found.
     */
    private fun getMessageNext(field: Field?, msg: Message): Message? {
        return field?.get(msg) as Message?
    }

    /**
     * Caches the Message.next Field after the first lookup; returns null if the lookup fails.
     */
    private fun getMessageNextField(): Field? {
        return try {
            if (mMessageNextField == null) {
                mMessageNextField = Message::class.java.getDeclaredField("next")
                mMessageNextField!!.isAccessible = true
            }
            mMessageNextField
        } catch (e: Exception) {
            null
        }
    }

    /**
     *
     * 获取历史消息
     *
     * @param isStopLooper 是否停止采集消息
     */
    fun getHistoryMsg(isStopLooper: Boolean = true): List<LooperMessage> {
        // Returns nothing when the observer was never installed.
        if (!mIsEnableMonitor) return emptyList()
        //停止LooperMonitor
        if (isStopLooper) {
            stopLooperMonitor()
        }
        // Works on a copy, so entries added while building the result do not enter
        // mHistoryMsgList.
        val historyMsgList = LinkedList<LooperMessage>()
        safeAddAll(historyMsgList, mHistoryMsgList)
        // The batch is cloned and the id counter passed by value, so the main thread can keep
        // updating mTempMessage and mMsgId meanwhile.
        val collector = HistoryCopyCollector(mTempMessage.clone(), historyMsgList, mLastMessageEndTime, mMsgId)
        collector.collectCurrentMsg()
        // Queued messages are appended after the current-state entries.
        safelyAction({
            collector.collectPendingMsg()
        })
        return historyMsgList
    }

    private fun safeAddAll(target: LinkedList<LooperMessage>, msgList: List<LooperMessage>) {
        try {
            for (i in 0 until msgList.size) {
                // Copies by index and rechecks the size inside the loop; an exception stops
                // copying, keeps the entries added so far, and is logged only when logging is on.
                if (i < msgList.size) {
                    target.add(msgList[i])
                }
            }
        } catch (e: Exception) {
            if (AppCIALog.isEnableLog()) {
                AppCIALog.w1("MtCrashCollector", e.toString())
            }
        }
    }

    private fun stopLooperMonitor() {
        // Clearing the observer stops all further recording of dispatches.
        LooperObserverHelper.setupLooperObserver(null)
    }


    /**
     * Builds the final history from snapshots: first the in-progress or idle state at the time of
     * the call, then the messages still waiting in the main queue. It has its own id counter,
     * starting from mMsgId, but shares the outer handler's stack list and the max_msg limit.
     */
    class HistoryCopyCollector(private val tempMsg: TempMsg, private val historyMsgList: LinkedList<LooperMessage>, private val lastMessageEndTime: Long, private var currentMsgId: Int) {

        /**
         * Messages found in the main queue, capped at max_msg and appended in queue order.
         */
        private var mPendingMsgList = LinkedList<LooperMessage>()

        fun collectCurrentMsg() {
            val copy = tempMsg
            val currentTime = SystemClock.uptimeMillis()
            // A clean batch means nothing has run since the last flush, so the time since the last
            // end is reported as CURRENT_MSG_IDLE.
            if (!copy.isDirty) {
                addCurrentMsgIdle((currentTime - lastMessageEndTime).toInt())
                return
            }
            // Example: last end at 5000 and this call at 5400 gives 400 ms, either idle after a
            // finished batch or the running message's time so far.
            val idleTime = currentTime - if (copy.count == 0) copy.startWallTime else copy.endWallTime
            // preCount equals count when every started message has also ended, so the batch and
            // the idle time after it are reported. Otherwise a message is still running; its time
            // since the previous end, or since the batch start when none has ended (the batch is
            // then left out), becomes CURRENT_MSG, with a stack dumped now if none was captured.
            if (copy.isAllMsgFinished()) {
                val looperMessage = obtainMsg(copy.lastMessage)
                looperMessage.count = copy.count
                looperMessage.wallTime = (copy.endWallTime - copy.startWallTime).toInt()
                addMsg(looperMessage, false)
                addCurrentMsgIdle(idleTime.toInt())
            } else {
                val looperMessage1 = obtainMsg(copy.lastMessage)
                looperMessage1.count = copy.count
                looperMessage1.wallTime = (copy.endWallTime - copy.startWallTime).toInt()
                val looperMessage2 = LooperMessage.obtain().apply {
                    wallTime = idleTime.toInt()
                    count = 1
                    type = LooperMessage.Type.CURRENT_MSG
                }
                if (copy.count > 0) {
                    addMsg(looperMessage1, false)
                }
                // Dumps the main stack now when none was captured, so the entry shows where the
                // running message is; the duration only appears in the dump header.
                if (mHandler.getStackList().isEmpty()) {
                    mHandler.dumpStack(looperMessage2.wallTime)
                }
                addMsg(looperMessage2)
            }
        }

        /**
         * Evicts and attaches stacks as the outer addMsg does, but on the copied list with the
         * local id counter.
         */
        private fun addMsg(msg: LooperMessage, isCollectStack: Boolean = true) {
            if (historyMsgList.size == max_msg) {
                val removeMsg = historyMsgList.poll()
                removeMsg?.recycleUnchecked()
            }
            msg.id = getMsgId()
            if (isCollectStack) {
                msg.stack = stack2String(mHandler.cloneStackList())
                mHandler.clearStackList()
            }
            historyMsgList.add(msg)
        }

        private fun getMsgId(): Int {
            if (currentMsgId == Int.MAX_VALUE) {
                currentMsgId = 0
            }
            return ++currentMsgId
        }

        /**
         * CURRENT_MSG_IDLE entry for the time since the last finished work, with a stack dumped
         * now if none is waiting.
         */
        private fun addCurrentMsgIdle(currentWallTime: Int) {
            val looperMessage2 = LooperMessage.obtain().apply {
                wallTime = currentWallTime
                count = 1
                type = LooperMessage.Type.CURRENT_MSG_IDLE
            }
            if (mHandler.getStackList().isEmpty()) {
                mHandler.dumpStack(looperMessage2.wallTime)
            }
            addMsg(looperMessage2)
        }

        /**
         * Once max_msg queued messages are held, later ones are dropped rather than evicting
         * earlier ones.
         */
        private fun addPendingMsg(msg: LooperMessage) {
            if (mPendingMsgList.size == max_msg) {
                return
            }
            msg.id = getMsgId()
            mPendingMsgList.add(msg)
        }

        fun collectPendingMsg() {
            if (mPendingMsgList.isNotEmpty()) {
                mPendingMsgList.clear()
            }
            // Walks the queue from its private mMessages head through each Message.next link.
            val queue = getMainLooperQueue() ?: return
            val messageField = queue.javaClass.getDeclaredField("mMessages")
            messageField.isAccessible = true
            var message = messageField.get(queue) as Message?
            val field = getMessageNextField()
            while (message != null) {
                addPendingMsg(assemblePendingMsg(message, SystemClock.uptimeMillis()))
                message = getMessageNext(field, message)
            }
            safeAddAll(historyMsgList, mPendingMsgList)
        }

        /**
         * blockTime is how far past its scheduled when the message is; a negative value means it
         * is due later. Example: when 9000 and now 9500 gives 500.
         */
        private fun assemblePendingMsg(msg: Message, currentTime: Long): LooperMessage {
            return obtainMsg(msg).also {
                it.type = LooperMessage.Type.PENDDING_MSG
                it.blockTime = (currentTime - msg.getWhen()).toInt()
            }
        }
    }


    /**
     * Runs on mHandlerThread and watches the main-thread message now running: each
     * TIMEOUT_MSG_CODE check asks whether it has run msg_threshold ms, dumps its stack if so, and
     * keeps a bounded list of dumps for addMsg to attach.
     */
    class MonitorHandler(looper: Looper) : Handler(looper) {

        companion object {
            private const val TIMEOUT_MSG_CODE = 100
        }

        /**
         * Uptime at which the current main-thread message, or the init phase, started; written
         * from the main thread.
         */
        private var mMsgStartTime: Long = 0

        /**
         * True while a timeout check is scheduled; cleared when a check finds the message
         * finished.
         */
        private var mIsInMonitor = AtomicBoolean(false)

        private val mStackList = LinkedList<String>()

        /**
         * Set false at dispatch start and true at its end; a check that sees true stops the cycle
         * until addMonitor rearms it.
         */
        private val mIsMsgFinish = AtomicBoolean(false)

        fun updateMsgStartTime(time: Long) {
            mMsgStartTime = time
        }

        fun updateMsgFinishState(isFinish: Boolean) {
            mIsMsgFinish.set(isFinish)
        }

        private fun updateMonitorState(isInMonitor: Boolean) {
            mIsInMonitor.set(isInMonitor)
        }


        /**
         * 下一次超时检测的延迟，-1表示按正常阈值检测
         */
        @Volatile
        private var mNextTimeoutInDelayMsg = -1

        /**
         * Also false during back-off, so the next dispatch start rearms through sendTimeOutMsg,
         * which cancels the back-off check.
         */
        fun isInMonitor(): Boolean {
            return mIsInMonitor.get() && mNextTimeoutInDelayMsg == -1
        }

        /**
         * Live list read without the lock; used for emptiness checks.
         */
        fun getStackList(): List<String> = mStackList

        /**
         * Copy taken under the lock so the caller can concatenate it while the handler thread adds
         * dumps.
         */
        fun cloneStackList() = synchronized(mStackList) { mStackList.clone() as List<String> }

        fun clearStackList() {
            synchronized(mStackList) {
                mStackList.clear()
            }
        }

        fun sendTimeOutMsg(uptime: Long) {
            updateMonitorState(true)
            // A back-off check pending far ahead is removed so the new message gets a check at the
            // normal threshold.
            if (mNextTimeoutInDelayMsg != -1) {
                removeMessages(TIMEOUT_MSG_CODE)
                mNextTimeoutInDelayMsg = -1
            }
            // Example: a message started at uptime 10000 with threshold 2000 is checked at 12000.
            sendEmptyMessageAtTime(TIMEOUT_MSG_CODE, uptime + msg_threshold)
        }


        override fun handleMessage(msg: Message) {
            when (msg.what) {
                TIMEOUT_MSG_CODE -> {
                    // The timed message ended and no new one started, so monitoring stops until
                    // the next dispatch.
                    if (mIsMsgFinish.get()) {
                        updateMonitorState(false)
                        return
                    }
                    val tempCurrentTime = SystemClock.uptimeMillis()
                    val timeoutLastTime = tempCurrentTime - msg_threshold
                    // When stacks cannot be collected now, no dump is taken and the check is
                    // rescheduled for the current start plus msg_threshold.
                    if (!MtDumpStack.canCollectStack()) {
                        mNextTimeoutInDelayMsg = -1
                        sendEmptyMessageAtTime(TIMEOUT_MSG_CODE, mMsgStartTime + msg_threshold)
                        return
                    }
                    // The current message started over msg_threshold ago, so it is still running
                    // long. Each further dump doubles the wait: with threshold 2000, checks follow
                    // after 4000, then 8000, then 16000 ms, limiting dumps for one long message.
                    if (mMsgStartTime < timeoutLastTime) {
                        dumpStack((tempCurrentTime - mMsgStartTime).toInt())
                        AppCIALog.d1("MtCrashCollector", "Looper Monitor dumpStack")
                        var delay = if (mNextTimeoutInDelayMsg == -1) msg_threshold else mNextTimeoutInDelayMsg
                        delay *= 2
                        mNextTimeoutInDelayMsg = delay
                        sendEmptyMessageAtTime(TIMEOUT_MSG_CODE, SystemClock.uptimeMillis() + delay)
                    } else {
                        // A newer message started since this check was scheduled, so the next
                        // check targets its start plus msg_threshold.
                        mNextTimeoutInDelayMsg = -1
                        sendEmptyMessageAtTime(TIMEOUT_MSG_CODE, mMsgStartTime + msg_threshold)
                    }
                }
            }
        }

        /**
         * Prepends a header with msgAfter, the wall-clock time and the dump's own cost, and keeps
         * at most stackMaxNum dumps, dropping the oldest.
         */
        fun dumpStack(msgAfter: Int) {
            val builder = StringBuilder(1024)
            builder.append("\n>>>>> Thread Stack Traces Records Start >>>>>\n")
            val startWallTime = SystemClock.elapsedRealtime()
            val stack = MtDumpStack.getStackTrace("looper")

            val costTime = SystemClock.elapsedRealtime() - startWallTime
            builder.append("Current Msg After: $msgAfter ms, currentTime:" + MtFormatUtil.formatTime(System.currentTimeMillis()) + ", cost:" + costTime + "ms\n").append(stack)

            synchronized(mStackList) {
                while (mStackList.size >= stackMaxNum) {
                    mStackList.poll()
                }
                mStackList.add(builder.toString())
            }
        }

        /**
         * 栈保存阈值
         */
        var stackMaxNum: Int = 3
    }

    /**
     * Batch of consecutive main-thread messages not yet written: start wall and CPU times from its
     * first message, end time of its last finished one, and counts of started (preCount) and
     * finished (count) messages.
     */
    class TempMsg {
        var count: Int = 0
        var startWallTime: Long = 0
        var endWallTime: Long = 0
        var startCpuTime: Long = 0
        var isDirty: Boolean = false
        var preCount: Int = 0

        /**
         * Reused in place; the lastMessage getter hides it while invalid.
         */
        private var lastMessageField = LastMessage()

        /**
         * String copy of the batch's last finished message; sentinel values plus isInvalid mark it
         * empty after reset.
         */
        class LastMessage {
            companion object {
                const val STR_INVALID_VALUE = "invalid value"
                const val INT_INVALID_VALUE = -1
            }

            var what: Int = INT_INVALID_VALUE
            var obj: String = STR_INVALID_VALUE
            var target: String = STR_INVALID_VALUE
            var callback: String = STR_INVALID_VALUE
            var mCallback: String = STR_INVALID_VALUE
            var isInvalid: Boolean = true

            fun reset() {
                what = INT_INVALID_VALUE
                obj = STR_INVALID_VALUE
                target = STR_INVALID_VALUE
                callback = STR_INVALID_VALUE
                mCallback = STR_INVALID_VALUE
                isInvalid = true
            }

            fun clone(): LastMessage {
                return LastMessage().apply {
                    obj = this@LastMessage.obj
                    isInvalid = this@LastMessage.isInvalid
                    what = this@LastMessage.what
                    target = this@LastMessage.target
                    callback = this@LastMessage.callback
                    mCallback = this@LastMessage.mCallback
                }
            }
        }

        /**
         * Null until a message has been recorded since the last reset.
         */
        val lastMessage: LastMessage?
            get() = if (lastMessageField.isInvalid) {
                null
            } else {
                lastMessageField
            }

        fun updateLastMessage(msg: Message) {
            this.lastMessageField.apply {
                what = msg.what
                obj = getMessageObj(msg)
                target = msg.target?.toString() ?: ""
                callback = msg.callback?.toString() ?: ""
                mCallback = getHandleCallback(msg).toString()
                isInvalid = false
            }
        }

        /**
         * Clearing isDirty lets the next dispatch start a new batch.
         */
        fun reset() {
            isDirty = false
            startWallTime = 0
            endWallTime = 0
            startCpuTime = 0
            count = 0
            lastMessageField.reset()
            preCount = 0
        }

        /**
         * Deep copy, LastMessage included, so a snapshot does not change when the main thread
         * updates the original.
         */
        fun clone(): TempMsg {
            return TempMsg().apply {
                this.preCount = this@TempMsg.preCount
                this.count = this@TempMsg.count
                this.endWallTime = this@TempMsg.endWallTime
                this.lastMessageField = this@TempMsg.lastMessageField.clone()
                this.isDirty = this@TempMsg.isDirty
                this.startCpuTime = this@TempMsg.startCpuTime
                this.startWallTime = this@TempMsg.startWallTime
            }
        }

        /**
         * True when every started message in the batch has also ended.
         */
        fun isAllMsgFinished(): Boolean {
            return preCount == count
        }
    }
}
