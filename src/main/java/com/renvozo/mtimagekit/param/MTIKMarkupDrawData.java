/*
 * Bundles what is needed to draw one markup: type, line flag, centre offset, start and end arrows,
 * fill, label and anchor. clone() returns a copy in which each non-null part is cloned, and the
 * deprecated GetCopy() just returns clone().
 */
package com.renvozo.mtimagekit.param;

import android.graphics.PointF;
import android.util.AndroidRuntimeException;

public class MTIKMarkupDrawData implements Cloneable {

    public boolean hasLine = false;
    public int markupType = -1;
    public PointF centerOffset;
    public MTIKSVGMarkArrowData startPoint;
    public MTIKSVGMarkArrowData endPoint;
    public MTIKMarkupAttribute fill;
    public MTIKMarkupLabel label;
    public MTIKMarkupAnchor anchor;

    public MTIKMarkupDrawData() {
    }

    @Deprecated
    public MTIKMarkupDrawData GetCopy() {
        return (MTIKMarkupDrawData) clone();
    }

    @Override
    public MTIKMarkupDrawData clone() {
        MTIKMarkupDrawData drawData = null;
        try {
            // Object.clone() copies every field first, so a null part stays null and only non-null
            // parts are replaced below.
            drawData = (MTIKMarkupDrawData) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable; wrapping it keeps clone()
            // free of a checked exception.
            throw new AndroidRuntimeException(e);
        }

        drawData.hasLine = hasLine;
        drawData.markupType = markupType;
        if(centerOffset != null) {
            drawData.centerOffset = new PointF(centerOffset.x, centerOffset.y);
        }
        if(startPoint != null) {
            drawData.startPoint = startPoint.clone();
        }
        if(endPoint != null) {
            drawData.endPoint = endPoint.clone();
        }
        if(fill != null) {
            drawData.fill = fill.clone();
        }
        if(label != null) {
            drawData.label = label.clone();
        }
        if(anchor != null) {
            drawData.anchor = anchor.clone();
        }

        return drawData;
    }


}
