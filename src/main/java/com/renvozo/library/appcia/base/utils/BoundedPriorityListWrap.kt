/*
 * Keeps a caller-supplied LinkedList sorted by the comparator and capped at maxSize, so that it
 * holds the entries that sort first.
 */
package com.renvozo.library.appcia.base.utils

import java.util.Comparator
import java.util.LinkedList

class BoundedPriorityListWrap<E>(private val maxSize: Int, private val list: LinkedList<E>, private val comparator: Comparator<E>) {
    /**
     * 未满时插入并排序；已满时若目标元素排在尾元素之前，则移除尾元素后插入并排序
     * @param element E
     * @return Boolean
     */
    fun add(element: E): Boolean {
        return addEx(element).first
    }

    fun addEx(element: E): Pair<Boolean, Any?> {
        if (list.size < maxSize) {
            list.add(element)
            list.sortWith(comparator)
        } else {
            // When the list is full, the newcomer must sort strictly before the last entry, and a
            // tie is rejected. E.g. with maxSize 2, list [1,3] and natural order, adding 2 evicts
            // 3 and returns (true, 3), while adding 3 returns (false, null).
            if (comparator.compare(element, list.peekLast()) < 0) {
                val lastElement = list.pollLast()
                list.add(element)
                list.sortWith(comparator)

                return true to lastElement
            } else {
                return false to null
            }
        }
        return true to null
    }

    fun getOrigin(): LinkedList<E> {
        return this.list
    }
}
