/*
 * Text label of a markup: content and display text, position, rotation, font and spacing ratios,
 * bold, italic, strike-through and underline flags, and the float fields o, r, g, b, a with their
 * back-prefixed counterparts. clone() copies each field one by one into a new instance.
 */
package com.renvozo.mtimagekit.param;

public class MTIKMarkupLabel {
    public enum MTIKMarkupLabelTextType {
        MTIKMarkupTextNum,
        MTIKMarkupTextString
    }

    public enum MTIKMarkupTextPositionType {
        /**
         * Ordinals run 0 for Up, 1 for Center and 2 for Down.
         */
        MTIKMarkupTextPositionType_Up,
        MTIKMarkupTextPositionType_Center,
        MTIKMarkupTextPositionType_Down,
    }

    /**
     * position and textType are plain ints; nothing in this class converts them to or from the
     * enums above.
     */
    public int position;
    public int textType;
    public String text;
    public String displayText;
    public float rotate;
    public String plistPath;
    public String fontFamily;
    public float widthRatio;
    public float heightRatio;
    public double num;
    public String units;
    public float o;
    public float r;
    public float g;
    public float b;
    public float a;
    public float backo;
    public float backr;
    public float backg;
    public float backb;
    public float backa;
    public boolean bold;
    public boolean italic;
    public boolean lineThrough;
    public boolean underline;
    public float lineSpacingRatio;
    public float letterSpacingRatio;
    public float fontSizeRatio;
    public float roundWeightRatio;

    @Override
    public MTIKMarkupLabel clone() {
        // Built with new rather than Object.clone(), so a field added to the class stays at its
        // default in copies until a line for it is added here.
        MTIKMarkupLabel label = new MTIKMarkupLabel();
        label.position = position;
        label.textType = textType;
        // Strings are shared rather than copied, which is enough because Java strings are
        // immutable.
        label.text = text;
        label.displayText = displayText;
        label.rotate = rotate;
        label.plistPath = plistPath;
        label.fontFamily = fontFamily;
        label.widthRatio = widthRatio;
        label.heightRatio = heightRatio;
        label.num = num;
        label.units = units;
        label.o = o;
        label.r = r;
        label.g = g;
        label.b = b;
        label.a = a;
        label.backo = backo;
        label.backr = backr;
        label.backg = backg;
        label.backb = backb;
        label.backa = backa;
        label.lineSpacingRatio = lineSpacingRatio;
        label.letterSpacingRatio = letterSpacingRatio;
        label.fontSizeRatio = fontSizeRatio;
        label.bold = bold;
        label.italic = italic;
        label.lineThrough = lineThrough;
        label.underline = underline;
        label.roundWeightRatio = roundWeightRatio;
        return label;
    }
}
