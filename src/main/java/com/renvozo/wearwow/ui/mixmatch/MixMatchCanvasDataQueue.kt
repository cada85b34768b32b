/*
 * Keeps canvas items in first-in, first-out order, adding at the tail and taking from the head,
 * with every access taken under one private lock. Besides plain dequeue, an item can be removed by
 * clothId, which drops only the earliest match. Callers can read the head or a list copy without
 * changing the queue, and each change is logged with the current ids.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.util.Log
import kotlin.collections.ArrayDeque

/**
 * 使用 ArrayDeque（双端队列），在队尾入队、队头出队，所有操作加锁。
 */
class MixMatchCanvasDataQueue {

    private val lock = Any()
    private val deque = ArrayDeque<MixMatchCanvasData>()

    /** 队列长度 */
    val size: Int
        get() = synchronized(lock) { deque.size }

    val isEmpty: Boolean
        get() = synchronized(lock) { deque.isEmpty() }

    /**
     * The emptiness check runs under the lock, but the negation runs outside it, so the result is
     * only as current as that read.
     */
    val isNotEmpty: Boolean get() = !isEmpty

    /** 入队（尾部），对应 Java Queue.add */
    fun enqueue(item: MixMatchCanvasData) {
        synchronized(lock) {
            deque.addLast(item)
            Log.d(
                TAG,
                "入队 clothId=${item.clothId} clothing=${item.clothing} size=${deque.size} " +
                    "ids=${deque.joinToString { it.clothId }}"
            )
        }
    }

    /** 出队（头部），对应 Java Queue.poll；队列空返回 null */
    fun dequeue(): MixMatchCanvasData? {
        synchronized(lock) {
            // Returns null on an empty deque instead of throwing.
            val r = deque.removeFirstOrNull()
            if (r != null) {
                Log.d(
                    TAG,
                    "出队(dequeue) id=${r.clothId} size=${deque.size} ids=${deque.joinToString { it.clothId }}"
                )
            } else {
                Log.d(TAG, "出队(dequeue) 队列为空，忽略")
            }
            return r
        }
    }

    /** 查看队头但不出队 */
    fun peek(): MixMatchCanvasData? = synchronized(lock) { deque.firstOrNull() }

    /** 清空队列 */
    fun clear() {
        synchronized(lock) { deque.clear() }
    }

    /** 当前内容快照（不可变） */
    fun snapshot(): List<MixMatchCanvasData> = synchronized(lock) { deque.toList() }

    /**
     * 按 clothId 删除队列中第一条匹配的项（FIFO 顺序）。
     * @return 是否删除了一项
     */
    fun removeFirstByClothId(clothId: String): Boolean {
        synchronized(lock) {
            // Removes through the iterator so the deque is not changed behind it; e.g. ids [a, b,
            // a] with clothId a leaves [b, a].
            val it = deque.iterator()
            while (it.hasNext()) {
                if (it.next().clothId == clothId) {
                    it.remove()
                    Log.d(
                        TAG,
                        "出队(按clothId删除) id=$clothId ok=true size=${deque.size} " +
                            "ids=${deque.joinToString { m -> m.clothId }}"
                    )
                    // Returning from inside synchronized still releases the lock.
                    return true
                }
            }
            Log.d(TAG, "出队(按clothId删除) id=$clothId ok=false 未找到 size=${deque.size}")
            return false
        }
    }

    companion object {
        private const val TAG = "MixMatchCanvasData"
    }
}
