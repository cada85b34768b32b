/*
 * Groups a filter with its locate status in texture space, its locate status on the view and its
 * layer rectangle on the view. The constructor leaves all four null, so readers must check each
 * one before use.
 */
package com.renvozo.mtimagekit.param;

import com.renvozo.mtimagekit.filters.MTIKFilter;

/**
 * Class:  MTIKFilterLocateInfos.java
 * Description : 组件定位信息
 */
public class MTIKFilterLocateInfos {
    public MTIKFilter mFilter;
    public MTIKFilterLocateStatus mFilterLocateOnTex;
    public MTIKFilterLocateStatus mFilterLocateOnView;  //视图上坐标
    public MTIKLayerRectStruct mLayerRectOnView;   // 视图上坐标

    public MTIKFilterLocateInfos() {
        this.mFilter = null;
        this.mFilterLocateOnTex = null;
        this.mFilterLocateOnView = null;
        this.mLayerRectOnView = null;
    }

}
