/*
 * One body key point: a position with its confidence and occlusion confidence. Cloning gives the
 * copy its own PointF.
 */
package com.renvozo.mtlab.MTAiInterface.MTBodyInOneModule;

import android.graphics.PointF;

public class MTBodyInOnePoint implements Cloneable {

    //关键点坐标
    public PointF point = null;

    //关键点的置信度
    public float score = 0;

    //关键点遮挡置信度
    public float occlu_score = 0;

    public MTBodyInOnePoint() {}

    /**
     * The scores are assigned again after super.clone, which has already copied them; only point
     * needs a new object.
     */
    public Object clone() throws CloneNotSupportedException {
        MTBodyInOnePoint obj = (MTBodyInOnePoint)super.clone();
        if (obj != null) {
            if (this.point != null) {
                obj.point = new PointF(this.point.x, this.point.y);
            }
            obj.score = this.score;
            obj.occlu_score = this.occlu_score;
        }
        return obj;
    }
}
