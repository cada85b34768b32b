/*
 * Holds one anchor-generation output: run time, orientation, image size, normalize flag, status,
 * and arrays of anchor points and matches. clone() starts from the field-by-field copy of
 * Object.clone, then gives the copy its own size object and its own point and match arrays. Each
 * array entry is filled from that element's clone(), so editing the copy's size or arrays leaves
 * the original's untouched.
 */
package com.renvozo.mtlab.MTAiInterface.MTAnchorGenerationModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineSize;

public class MTAnchorGenerationResult implements Cloneable {
    public float runTime;
    public int orientation;
    public MTAiEngineSize size;
    public boolean normalize;
    public MTAnchorGeneration.MTAnchorGenStatus anchor_gen_status;
    public MTAnchorGeneration.MTAnchorPoint[] anchor_point;
    public MTAnchorGeneration.MTAnchorMatch[] anchor_match;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTAnchorGenerationResult result = (MTAnchorGenerationResult)super.clone();

        if(result != null){
            if(this.size != null) {
                // A new size is built from width and height so the two results do not share one
                // size object.
                result.size = new MTAiEngineSize(this.size.width, this.size.height);
            }

            // Status is the same reference in both objects, as the field copy already made it.
            result.anchor_gen_status = this.anchor_gen_status;

            // Only non-empty arrays are rebuilt; a null or zero-length array keeps the reference
            // from the field copy, so both results then point at the same empty array.
            if(this.anchor_point != null && this.anchor_point.length>0) {
                MTAnchorGeneration.MTAnchorPoint[] anchorPoints = new MTAnchorGeneration.MTAnchorPoint[this.anchor_point.length];
                for(int i=0;i<this.anchor_point.length;++i){
                    // Each point is copied through its own clone() rather than shared; matches
                    // below are handled the same way.
                    anchorPoints[i] = (MTAnchorGeneration.MTAnchorPoint) this.anchor_point[i].clone();
                }
                result.anchor_point = anchorPoints;
            }

            if(this.anchor_match != null && this.anchor_match.length>0) {
                MTAnchorGeneration.MTAnchorMatch[] anchorMatchs = new MTAnchorGeneration.MTAnchorMatch[this.anchor_match.length];
                for(int i=0;i<this.anchor_match.length;++i){
                    anchorMatchs[i] = (MTAnchorGeneration.MTAnchorMatch) this.anchor_match[i].clone();
                }
                result.anchor_match = anchorMatchs;
            }
        }
        return result;
    }
}
