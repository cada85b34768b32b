/*
 * Holds one instance-segmentation result: the input size, orientation, run time, segment array and
 * normalize flag. clone gives the copy its own size object and its own cloned segments, while
 * primitives come from super.clone.
 */
package com.renvozo.mtlab.MTAiInterface.MTInstanceSegmentModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

public class MTInstanceSegmentResult implements Cloneable{
    public MTAiEngineSize   size;
    public int              orientation;
    public float            runTime;

    //实例分割结果
    public MTInstanceSeg[] segments;

    //是否归一化
    public boolean          normalize;

    @Override
    public Object clone() throws CloneNotSupportedException {
        Object ret = super.clone();
        MTInstanceSegmentResult retFR = (MTInstanceSegmentResult)ret;
        if (null != retFR) {
            if (null != size) {
                retFR.size = new MTAiEngineSize(size.width, size.height);
            }

            // A null or empty segments array is left as super.clone shared it, and a null element
            // would throw here.
            if (null != segments && segments.length > 0) {
                MTInstanceSeg[] seg = new MTInstanceSeg[segments.length];
                for (int i = 0; i < segments.length; i++) {
                    seg[i] = (MTInstanceSeg)segments[i].clone();
                }
                retFR.segments = seg;
            }
        }
        return ret;
    }
}
