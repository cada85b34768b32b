/*
 * Holds timing results: a total cost, a filter count and one entry per filter.
 */
package com.renvozo.mtimagekit.param;

import android.util.AndroidRuntimeException;

public class MTIKTimeConsumingInfo implements Cloneable {
    /**
     * 总耗时
     */
    public long totalCost = 0;

    /**
     * 效果器数目
     */
    public long filterSize = 0;

    /**
     * 每个效果器耗时情况
     */
    public MTIKFilterEffectInfo[] filterCostArray = null;

    public MTIKTimeConsumingInfo() {

    }

    /**
     * 获取内容的拷贝
     * @return 返回被拷贝的内容
     */
    @Override
    public MTIKTimeConsumingInfo clone() {
        MTIKTimeConsumingInfo ret = null;
        try {
            // Object.clone already copies all three fields. The array is the same object in both,
            // so its entries are shared.
            ret = (MTIKTimeConsumingInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AndroidRuntimeException(e);
        }
        ret.totalCost = totalCost;
        ret.filterCostArray = filterCostArray;
        return ret;
    }
}
