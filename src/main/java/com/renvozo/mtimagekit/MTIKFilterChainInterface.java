package com.renvozo.mtimagekit;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.MTIKFilterInfoEditor;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKFilterMoveType;
import com.renvozo.mtimagekit.param.MTIKTimeConsumingInfo;

import java.util.ArrayList;

/**
 * 用于管理滤镜的内部的接口
 */
public interface MTIKFilterChainInterface {

    /**
     * 设置新的管道
     *
     * @param filters MTIKFilter列表
     * @param editors MTIKFilterInfoEditor列表
     * @param completion 完成回调
     */
    public void setFilters(ArrayList<MTIKFilter> filters, ArrayList<MTIKFilterInfoEditor> editors,
                           MTIKComplete.completeWithVoid completion);

    /**
     * 设置新的管道
     *
     * @param filters MTIKFilter列表
     * @param editors MTIKFilterInfoEditor列表
     * @param render 是否在设置后进行渲染
     * @param completion 完成回调
     */
    public void setFilters(ArrayList<MTIKFilter> filters, ArrayList<MTIKFilterInfoEditor> editors, Boolean render,
                           MTIKComplete.completeWithVoid completion);


    /**
     * 设置新的管道
     *
     * @param filters MTIKFilter列表
     * @param editors MTIKFilterInfoEditor列表
     * @param render 是否在设置后进行渲染
     * @param completion 完成回调
     * @param timeConsumptionCompletion 内部耗时完成回调
     */
    public void setFilters(ArrayList<MTIKFilter> filters, ArrayList<MTIKFilterInfoEditor> editors, Boolean render,
                           MTIKComplete.completeWithVoid completion,
                           MTIKComplete.completeWith<MTIKTimeConsumingInfo> timeConsumptionCompletion);

    /**
     * 获取滤镜
     *
     * @param id 滤镜Id
     * @return 滤镜对象
     */
    public MTIKFilter getFilter(long id);

    /**
     * 获取滤镜
     *
     * @param id 滤镜Id
     * @return 滤镜对象
     */
    public default MTIKFilter getFilterD(long id){
        // This default always returns null, so an implementation that does not override it never
        // finds a filter by this method.
        return null;
    };

    /**
     * 获取当前选中滤镜
     *
     * @return 滤镜对象
     */
    public MTIKFilter getSelectFilter();


    /**
     * 选中某Id滤镜,让其在滤镜链中高亮显示，不能重复选中同一个filter对象
     *
     * @param id 需要选中的滤镜id
     */
    public void selectFilter(long id);


    /**
     * 取消选中某Id滤镜,让其在滤镜链中取消高亮显示，不能重复选中同一个filter对象
     *
     * @param id 需要取消选中的滤镜id
     */
    public void unSelectFilter(long id);


    /**
     * 获取当前管道中全部的滤镜
     *
     * @return 返回当前管线中全部滤镜集合
     */
    public ArrayList<MTIKFilter> getAllFilters();
    // 有序，当前管道的顺序，如果想要改变顺序，要使用改变顺序的方法

    /**
     * 在管道尾巴设置添加一个新滤镜
     *
     * @param filter 需要被添加的滤镜
     * @param render 是否在设置后进行渲染
     */
    public void addFilter(MTIKFilter filter, boolean render);

    /**
     * 移除某一个id的滤镜
     *
     * @param id 需要被移除的滤镜id
     * @param render 是否在设置后进行渲染
     */
    @Deprecated
    public void removeFilter(long id, boolean render);


    /**
     * 移除某一个滤镜
     *
     * @param filter 需要被移除的滤镜
     * @param render 是否在设置后进行渲染
     */
    public void removeFilter(MTIKFilter filter, boolean render);


    /**
     * 移除某一组id的滤镜
     *
     * @param ids 需要被移除的滤镜id列表
     * @param render 是否在设置后进行渲染
     */
    @Deprecated()
    public void removeFilters(ArrayList<Long> ids, boolean render);


    /**
     * 移除某一组滤镜
     *
     * @param filters 现对象要被移除的滤镜集合
     * @param render 是否在移除后进行渲染
     */
    public void removeFiltersWithFilters(ArrayList<MTIKFilter> filters, boolean render);

    /**
     * 控制滤镜移动
     *
     * @param id 需要被移动的滤镜id
     * @param moveType 移动类型，包括 出入管线、位置移动
     * @param render 是否在设置后进行渲染
     */
    // 管道管理，滤镜调用，传入id
    public void moveFilter(long id, MTIKFilterMoveType moveType, boolean render);

    /**
     * 拷贝滤镜
     *
     * @param filter 需要拷贝的滤镜，对象
     * @param render 是否进行渲染
     * @return 返回生成的滤镜对象
     */
    //拷贝滤镜
    public MTIKFilter copyFilter(MTIKFilter filter, boolean render);
}
