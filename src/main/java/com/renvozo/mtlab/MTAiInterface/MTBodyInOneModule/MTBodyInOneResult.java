/*
 * Holds one body-detection pass: a normalize flag, the detected bodies, the data size, the
 * orientation and the run time. Cloning gives the copy its own size and a copy of each body. The
 * class also exposes a static native call that matches faces to bodies.
 */
package com.renvozo.mtlab.MTAiInterface.MTBodyInOneModule;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

import java.util.ArrayList;

public class MTBodyInOneResult implements Cloneable {

    public boolean normalize;
    //检测到的人体结构
    public MTBodyInOne[] body;
    //数据对应的尺寸
    public MTAiEngineSize size;
    // 图像选择信息 0: 代表不用旋转
    public int orientation;

    public float runTime;

    public MTBodyInOneResult() {
    }

    native static private int[] nativeBodyMatchFace(RectF[] faces, ArrayList<ArrayList<PointF>> body_points);

    /**
     * Passes the face rectangles and the per-body point lists straight to native code, and returns
     * its int array unchanged.
     */
    public static int[] BodyMatchFace(RectF[] faces, ArrayList<ArrayList<PointF>> body_points){
        return nativeBodyMatchFace(faces, body_points);
    }

    /**
     * Each body is copied with its own clone. An empty body array stays shared with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        MTBodyInOneResult obj = (MTBodyInOneResult)super.clone();
        if (obj != null) {
            if (this.size != null) {
                obj.size = new MTAiEngineSize(this.size.width, this.size.height);
            }
            if (this.body != null && this.body.length > 0) {
                MTBodyInOne[] items = new MTBodyInOne[this.body.length];
                for (int i = 0; i < this.body.length; ++i) {
                    items[i] = (MTBodyInOne) this.body[i].clone();
                }
                obj.body = items;
            }
        }
        return obj;
    }
}
