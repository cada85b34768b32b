/*
 * RecyclerView adapter that looks up a BaseViewHolderHandler class for each view type and creates
 * one handler per view holder by reflection. The handler inflates and binds the item view and
 * keeps a reference back to the adapter. Handlers read shared fields such as the icon string,
 * flash image and countdown flag from the adapter, and send item events back through
 * postGlobalEvent to globalEventListener. setHolderMap and setData should be called before the
 * list is laid out.
 */
package com.renvozo.library.mtsubxml.base.rv

import android.graphics.Point
import android.util.Log
import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class BaseRecyclerViewAdapter : RecyclerView.Adapter<InternalViewHolder>() {
    var meidouIconImageStr:String= ""
    var flashImage:String = "https://cdn.example/config/1741759916610.png"
    var listData:List<BaseRecyclerViewData<*>> = listOf()
    private var themeRes :Int = 0
    /**
     * Every viewType in listData needs an entry here; a missing one leaves clazz null, and the !!
     * in onCreateViewHolder throws.
     */
    private var holderHandlerMap: SparseArray<out Class<out BaseViewHolderHandler<*>>> = SparseArray(0)
    //标识当年购买倒计时是否开启动画
    var isCountDownRunning:Boolean = false
    protected var recyclerView: RecyclerView? = null

    /**
     * 设置 Theme 影响着创建子 View Layout 的效果
     */
    fun setThemeRes(themeRes: Int) {
        this.themeRes = themeRes
    }
    fun setMeidouIcon(meidouIcon:String){
        this.meidouIconImageStr=meidouIcon
    }

    /**
     * 设置 RecyclerView 的 数据源
     */
    fun setData(data: List<BaseRecyclerViewData<*>>) {
        // Only replaces the list and notifies nothing, so the caller must trigger the redraw.
        this.listData = data
    }
    /**
     * 设置 RecyclerView 的 ViewType 使用的 ViewHolder 的持有的数据源
     */
    fun setHolderMap(holderMap: SparseArray<out Class<out BaseViewHolderHandler<*>>>) {
        this.holderHandlerMap = holderMap
    }
    /**
     * 绑定RecyclerView
     */
    fun setAttachedRecyclerView(rv: RecyclerView) {
        // Without this call, getItemCenterOrRecyclerCenter returns (0, 0).
        this.recyclerView = rv
    }
    /**
     * position 对应的 item,或者 指定的 RecyclerView 的中心点,屏幕坐标点位
     */
    fun getItemCenterOrRecyclerCenter(position: Int): Point {
        val recyclerView = recyclerView
        if (recyclerView == null) {
            return Point(0, 0)
        }
        val rvLocation = IntArray(2)
        // Position -1, or a position whose holder is not laid out, falls back to the RecyclerView
        // centre: a list at screen (0, 200) sized 1080x600 gives (540, 500).
        val holder = if (position == -1) null else recyclerView.findViewHolderForAdapterPosition(position)
        val point = if (holder == null || holder.itemView == null) {
            recyclerView.getLocationOnScreen(rvLocation)
            Point(rvLocation[0] + recyclerView.width / 2, rvLocation[1] + recyclerView.height / 2)
        } else {
            val iv = holder.itemView
            iv.getLocationOnScreen(rvLocation)
            Point(rvLocation[0] + iv.width / 2, rvLocation[1] + iv.height / 2)
        }
        return point
    }

    /**
     * 开启Flash倒计时文案动画
     */
    fun startCountDownAnima() {
        isCountDownRunning = true
        // Rebinding every item lets handlers pick up the flag through getCountDownRunning.
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int {
        return this.listData.size
    }

    override fun getItemViewType(position: Int): Int {
        return listData[position].viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InternalViewHolder {
        //因为类型肯定是同个ViewType 持有的类 所以这里忽略
        val clazz = holderHandlerMap[viewType]
        //1. 通过构造函数创建出对应的 handler 对象
        val constructor = clazz!!.getDeclaredConstructor()
        // Handler classes need a no-argument constructor; making it accessible allows non-public
        // ones.
        constructor.isAccessible = true
        val viewHolderHandler = constructor.newInstance()
        //2. 获取创建的 View 对象
        val view = viewHolderHandler.getLayoutView(parent, viewType, themeRes)
        //3. 让创建的 handler 对象初始化绑定
        viewHolderHandler.onCreateView(view,themeRes)
        //4. 将该 Adapter 对象绑定到对应的 Handler 对象中,方便进行数据通信
        viewHolderHandler.setAdapter(this)
        // The handler travels with the holder, so binding is delegated to the same instance that
        // created the view.
        return InternalViewHolder(view,viewHolderHandler)
    }

    override fun onBindViewHolder(holder: InternalViewHolder, position: Int) {
        // onBindDataInternal casts the item to the handler's data type without a check.
        holder.holderHandler.onBindDataInternal(holder,listData[position], position)
    }

    /**
     * 监听来自子 ViewHolder 的事件,进行全局的事件分发，交给具体的 Activity 进行处理
     */
    interface OnGlobalEventListener {
        /**
         * 事件的分发
         *
         * @param eventId   事件的标识
         * @param position  交互事件所在的 item 位置
         * @param data      handlerView 内部中的 viewHolder, 到外部即为 对应的 data 信息
         * @param extra     额外需要传递的数据,因为目前外层无需关系具体数据如何使用，所以类型
         * 为 `Any`
         * @return true 代表当前 Event 已经消费
         */
        fun onGlobalEventSend(eventId: Int, position: Int, data: BaseRecyclerViewData<*>, extra: Any?): Boolean
    }

    var globalEventListener: OnGlobalEventListener? = null


    internal fun postGlobalEvent(eventId: Int, position:Int,extraData: Any?): Boolean {
        val listener = globalEventListener
        // Positions outside listData, such as -1 from a holder no longer in the adapter, are
        // logged and return false, and so does a missing listener.
        if (listener != null && position >= 0 && position < listData.size) {
            return listener.onGlobalEventSend(eventId,position,listData[position],extraData)
        }
        Log.e("BaseRecyclerViewAdapter", "Global Event listener is null or position is invalid")
        return false
    }
}
