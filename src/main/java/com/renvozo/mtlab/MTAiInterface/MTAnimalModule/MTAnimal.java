/*
 * Holds one detected pet: an ID, a class label, a confidence score, a bounding box and key points.
 * Cloning gives the copy its own box and points, so edits to the copy do not reach the original.
 */
package com.renvozo.mtlab.MTAiInterface.MTAnimalModule;

import android.graphics.PointF;
import android.graphics.RectF;

public class MTAnimal implements Cloneable {

    public int ID;
    //宠物标识类别
    public int label;
    //宠物检测置信度
    public float score;
    //宠物检测框
    public RectF animalBounds;
    //宠物关键点
    public PointF[] animalPoints;

    public MTAnimal() {
    }

    /**
     * The box and each point are rebuilt from their x and y values, because super.clone copies
     * only references. An empty points array is left shared with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        MTAnimal obj = (MTAnimal)super.clone();
        if (obj != null) {
            if (this.animalBounds != null) {
                obj.animalBounds = new RectF(obj.animalBounds);
            }
            if (this.animalPoints != null && this.animalPoints.length > 0) {
                PointF[] points = new PointF[this.animalPoints.length];
                for (int idx = 0; idx < this.animalPoints.length; ++idx) {
                    points[idx] = new PointF(this.animalPoints[idx].x, this.animalPoints[idx].y);
                }
                obj.animalPoints = points;
            }
        }
        return obj;
    }
}
