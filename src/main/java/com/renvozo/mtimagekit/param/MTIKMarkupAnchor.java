/*
 * Holds the two arrow-side points of a markup anchor.
 */
package com.renvozo.mtimagekit.param;

import android.graphics.PointF;

public class MTIKMarkupAnchor {

    public PointF arrowLeftRatio = new PointF(0.0f,0.0f);
    public PointF arrowRightRatio = new PointF(0.0f,0.0f);

    /**
     * Builds new PointF objects from the coordinates, so editing the copy's points leaves the
     * original untouched.
     */
    @Override
    public MTIKMarkupAnchor clone() {
        MTIKMarkupAnchor anchor = new MTIKMarkupAnchor();
        anchor.arrowRightRatio = new PointF(arrowRightRatio.x, arrowRightRatio.y);
        anchor.arrowLeftRatio = new PointF(arrowLeftRatio.x, arrowLeftRatio.y);
        return anchor;
    }

}
