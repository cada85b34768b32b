/*
 * Holds one detected boundary line as an array of points. clone copies each point into a new
 * PointF so the copy's points can be changed without touching this line.
 */
package com.renvozo.mtlab.MTAiInterface.MTSceneryBoundaryLineModule;

import android.graphics.PointF;

/**
 * 风景边界线检测结果中的一条边界线
 */

public class MTSceneryBoundaryLine implements Cloneable {
    /**
     * Description:检测到的线坐标
     */
    public PointF boundaryline[];

    public MTSceneryBoundaryLine() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTSceneryBoundaryLine result = (MTSceneryBoundaryLine) super.clone();
        // A null or empty array stays as the reference shared by super.clone.
        if(null != this.boundaryline && this.boundaryline.length > 0){
            result.boundaryline = new PointF[this.boundaryline.length];
            for (int i = 0 ; i < this.boundaryline.length ; i++){
                result.boundaryline[i] = new PointF(this.boundaryline[i].x, this.boundaryline[i].y);
            }
        }
        return result;
    }
}
