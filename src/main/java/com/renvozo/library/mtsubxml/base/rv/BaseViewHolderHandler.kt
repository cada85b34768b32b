package com.renvozo.library.mtsubxml.base.rv

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Base ViewHolderHandler
 */
abstract class BaseViewHolderHandler<DataType> {
    /**
     * 获取借助的 Adapter 来进行事件分发
     */
    protected var adapter: BaseRecyclerViewAdapter? = null

    /**
     * 设置并持用 Adapter
     */
    internal fun setAdapter(adapter: BaseRecyclerViewAdapter) {
        this.adapter = adapter
    }
    fun getMeidouIcon():String{
        return adapter?.meidouIconImageStr.toString()
    }
    fun getFlashImage():String{
        return adapter?.flashImage.toString()
    }
    fun getCountDownRunning():Boolean{
        // False while no adapter is attached.
        return adapter?.isCountDownRunning==true
    }

    /**
     * 分发来自子 ViewHolder 触发的点击事件
     *
     * @param eventId       事件的标识
     * @param itemPosition  交互事件所在的 item 位置
     * @param extraData     额外需要传递的数据,因为目前外层无需关系具体数据如何使用，所以类型
     * 为 `Any`
     * @return true 代表当前 Event 已经消费
     */
    protected fun postGlobalEvent(eventId: Int, itemPosition: Int, extraData: Any? = null): Boolean {
        // Before setAdapter runs, events are logged and dropped, returning false.
        adapter?.let {
            return it.postGlobalEvent(eventId,itemPosition,extraData)
        }?:run{
            Log.w("BaseViewHolderHandler","adapter is null!")
            return false
        }
    }
    abstract fun getLayoutInt(): Int

    open fun getLayoutView(
        parent: ViewGroup,
        viewType: Int,
        themeRes : Int
    ): View {
        // attachToRoot is false because RecyclerView adds the item view itself; parent still
        // supplies the layout params.
        return LayoutInflater.from(parent.context).inflate(getLayoutInt(), parent, false)
    }

    /**
     * View 被创建时调用
     */
    abstract fun onCreateView(rootView: View, themeRes : Int)

    /**
     * 将数据同内部的 InternalViewHolder 进行绑定
     *
     * @param viewHolder   RecyclerView 的 ViewHolder
     * @param currentData  当前对应位置的数据项
     * @param position     item 的位置
     */
    abstract fun onBindData(viewHolder: InternalViewHolder, currentData: BaseRecyclerViewData<DataType>, position: Int)

    /**
     * 将数据同内部的 InternalViewHolder 进行绑定,避免安全检查警告
     */
    internal fun onBindDataInternal(
        viewHolder: InternalViewHolder,
        currentData: BaseRecyclerViewData<*>,
        position: Int
    ) {
        // Unchecked cast: a mismatched data type fails only when onBindData uses the data, not
        // here.
        onBindData(
            viewHolder, currentData as BaseRecyclerViewData<DataType>, position
        )
    }
}
