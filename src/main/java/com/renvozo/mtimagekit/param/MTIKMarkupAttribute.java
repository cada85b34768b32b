/*
 * Stroke or fill attributes of a markup: colour, dash pattern, width ratio and line cap.
 */
package com.renvozo.mtimagekit.param;

public class MTIKMarkupAttribute {
    public MTIKColor color;
    public String dasharray;
    public float widthRatio;
    public int linecap;

    @Override
    public MTIKMarkupAttribute clone() {
        MTIKMarkupAttribute attribute = new MTIKMarkupAttribute();
        attribute.dasharray = dasharray;
        attribute.widthRatio = widthRatio;
        // The colour goes through its own clone(); dasharray is shared, as Java strings are
        // immutable.
        attribute.color = color.clone();
        attribute.linecap = linecap;
        return attribute;
    }
}
