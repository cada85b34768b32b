/*
 * Holds the editable properties of one text element as public mutable fields: content, font,
 * layout flags, colours and effect settings, grouped into nested config classes and int-backed
 * enums. Each nested config has constructors that fill defaults and a copyFrom that overwrites its
 * fields from another instance and does nothing when given null; several also format themselves
 * for logging. Each int-backed enum has a findEnumWithValue that maps a stored int code back to a
 * constant by scanning every constant except the last one, and falls back to a default when
 * nothing matches. getCopy and clone build a separate struct by chaining those copyFrom calls.
 * They differ in what a null or empty member of the source becomes in the copy.
 */
package com.renvozo.mtimagekit.param;

import android.graphics.PointF;
import android.util.AndroidRuntimeException;

import java.util.ArrayList;

/**
 * Top-level holder for one text element; callers read and write the public fields directly, and
 * the struct keeps no invariants of its own beyond what the constructor sets up.
 */
public class MTIKTextInteractionStruct implements Cloneable {
    
    /**
     * Numbering style for list items, stored as an int code; SequenceStyleNull is kept last and is
     * never returned by the lookup below.
     */
    public static enum TEXT_SEQUENCESTYLE {
        SequenceStyleNone(0),        //无
        SequenceStyleNum(1),         //数字
        SequenceStyleEnglish(2),     //字母
        SequenceStyleRoman(3),       //小写罗马
        SequenceStyleSolid(4),       //实心数字
        SequenceStyleHollow(5),      //空心数字
        SequenceStyleSquare(6),      //实心方块
        SequenceStyleNull(10000000); //末尾值
        
        private int value;
        
        private TEXT_SEQUENCESTYLE(int n) {
            value = n;
        }
        
        public int getValue() {
            return value;
        }
        
        /**
         * Returns the constant whose code equals v, scanning ordinals 0 to 6 because
         * SequenceStyleNull has ordinal 7. For example, v = 3 gives SequenceStyleRoman, while v =
         * 42 or v = 10000000 finds nothing and yields SequenceStyleNone.
         */
        public static TEXT_SEQUENCESTYLE findEnumWithValue(int v) {
            TEXT_SEQUENCESTYLE type = SequenceStyleNone;
            
            // The bound relies on the sentinel being the last constant; a new style declared after
            // it would never be found, so new constants must go before it.
            for (int i = 0; i < SequenceStyleNull.ordinal(); i++) {
                if (v == TEXT_SEQUENCESTYLE.values()[i].getValue()) {
                    type = TEXT_SEQUENCESTYLE.values()[i];
                    break;
                }
            }
            
            return type;
        }
    }
    
    /**
     * Alignment as bit flags: 1, 2, 4 and 8 choose the horizontal mode and 16, 32, 64 and 128
     * choose the vertical one, so a combined constant is one of each ORed together. For example,
     * ALIGN_BOTTOM_RIGHT is 64 | 4 = 68.
     */
    public static enum TEXT_JUSTIFY_TYPE {
        ALIGN_LEFT(1),              //水平方向左对齐
        ALIGN_HCENTER(2),           //水平方向居中对齐
        ALIGN_RIGHT(4),             //水平方向右对齐
        ALIGN_HJUSTIFY(8),          //水平方向两边对齐
        ALIGN_TOP(16),              //竖直方向的上对齐
        ALIGN_VCENTER(32),          //竖直方向的居中对齐
        ALIGN_BOTTOM(64),           //竖直方向的下对齐
        ALIGN_VJUSTIFY(128),        //竖直方向两边对齐
        /**
         * These arguments read the value of constants declared above while the enum is being
         * initialised, so the single-axis constants must stay before every combined one.
         * ALIGN_TOP_LEFT becomes 16 | 1 = 17.
         */
        ALIGN_TOP_LEFT((ALIGN_TOP.value | ALIGN_LEFT.value)),             //左上对齐
        ALIGN_VCENTER_LEFT((ALIGN_VCENTER.value | ALIGN_LEFT.value)),     //左对齐
        ALIGN_BOTTOM_LEFT((ALIGN_BOTTOM.value | ALIGN_LEFT.value)),       //左下对齐
        ALIGN_TOP_HCENTER((ALIGN_TOP.value | ALIGN_HCENTER.value)),       //上对齐
        ALIGN_VCENTER_HCENTER((ALIGN_VCENTER.value | ALIGN_HCENTER.value)),     //居中
        ALIGN_BOTTOM_HCENTER((ALIGN_BOTTOM.value | ALIGN_HCENTER.value)),//下对齐
        ALIGN_TOP_RIGHT((ALIGN_TOP.value | ALIGN_RIGHT.value)),           //右上对齐
        ALIGN_VCENTER_RIGHT((ALIGN_VCENTER.value | ALIGN_RIGHT.value)),   //右对齐
        ALIGN_BOTTOM_RIGHT((ALIGN_BOTTOM.value | ALIGN_RIGHT.value)),     //右下对齐
        ALIGN_TOP_HJUSTIFY((ALIGN_TOP.value | ALIGN_HJUSTIFY.value)),     //上两端对齐
        ALIGN_VCENTER_HJUSTIFY((ALIGN_VCENTER.value | ALIGN_HJUSTIFY.value)), //两端对齐
        ALIGN_BOTTOM_HJUSTIFY((ALIGN_BOTTOM.value | ALIGN_HJUSTIFY.value)), //下两端对齐
        ALIGN_VJUSTIFY_LEFT((ALIGN_VJUSTIFY.value | ALIGN_LEFT.value)),   //左两端对齐
        ALIGN_VJUSTIFY_HCENTER((ALIGN_VJUSTIFY.value | ALIGN_HCENTER.value)), //居中两端对齐
        ALIGN_VJUSTIFY_RIGHT((ALIGN_VJUSTIFY.value | ALIGN_RIGHT.value)),  //右两端对齐
        ALIGN_NUM(10000000);                          //末尾值
        
        private int value;
        
        private TEXT_JUSTIFY_TYPE(int n) {
            value = n;
        }
        
        public int getValue() {
            return value;
        }
        
        /**
         * Scans ordinals 0 to 22, which excludes ALIGN_NUM at ordinal 23. v = 34 gives
         * ALIGN_VCENTER_HCENTER. v = 3 (LEFT | HCENTER) is not a declared constant, so it falls
         * back to ALIGN_LEFT, as does any value without a constant.
         */
        public static TEXT_JUSTIFY_TYPE findEnumWithValue(int v) {
            TEXT_JUSTIFY_TYPE type = ALIGN_LEFT;
            
            for (int i = 0; i < ALIGN_NUM.ordinal(); i++) {
                if (v == TEXT_JUSTIFY_TYPE.values()[i].getValue()) {
                    type = TEXT_JUSTIFY_TYPE.values()[i];
                    break;
                }
            }
            
            return type;
        }
    }
    
    /**
     * Per-property edit switches; the no-argument constructor enables all six.
     */
    public static class EditableConfig {
        public boolean editable;                //字体是否可编辑
        public boolean horizontalEditable;      //横竖排是否可编辑
        public boolean verticalEditable;        //缩放是否可编辑
        public boolean spacingEditable;         //字间距是否可编辑
        public boolean lineSpacingEditable;     //行间距是否可编辑
        public boolean pinyinEditable;          //注音文字是否可编辑
        
        public EditableConfig() {
            super();
            this.editable = true;
            this.horizontalEditable = true;
            this.verticalEditable = true;
            this.spacingEditable = true;
            this.lineSpacingEditable = true;
            this.pinyinEditable = true;
        }
        
        public EditableConfig(boolean editable,
                              boolean horizontalEditable,
                              boolean verticalEditable,
                              boolean spacingEditable,
                              boolean lineSpacingEditable,
                              boolean pinyinEditable) {
            super();
            this.editable = editable;
            this.horizontalEditable = horizontalEditable;
            this.verticalEditable = verticalEditable;
            this.spacingEditable = spacingEditable;
            this.lineSpacingEditable = lineSpacingEditable;
            this.pinyinEditable = pinyinEditable;
        }
        
        /**
         * Copies all six flags; a null source leaves this instance unchanged.
         */
        public void copyFrom(EditableConfig option) {
            if (option != null) {
                this.editable = option.editable;
                this.horizontalEditable = option.horizontalEditable;
                this.verticalEditable = option.verticalEditable;
                this.spacingEditable = option.spacingEditable;
                this.lineSpacingEditable = option.lineSpacingEditable;
                this.pinyinEditable = option.pinyinEditable;
            }
        }
    }
    
    /**
     * Gradient stops kept as two parallel lists in which index i pairs points.get(i) with
     * colors.get(i). The default constructor leaves both lists empty and the angle at 0.
     */
    public static class GradientConfig {
        public ArrayList<PointF> points = new ArrayList<>();
        public ArrayList<ORGBA> colors = new ArrayList<>();
        public float angle;      //渐变角度
        
        public GradientConfig() {
            super();
            angle = 0;
        }
        
        /**
         * Keeps the caller's lists by reference, so later changes to them show through this config
         * until copyFrom replaces them.
         */
        public GradientConfig(ArrayList<PointF> points,
                              ArrayList<ORGBA> colors,
                              float angle) {
            super();
            this.points = points;
            this.colors = colors;
            this.angle = angle;
        }
        
        /**
         * Builds stops from packed arrays holding two floats per point and four per colour. With
         * size = 2, points must have length 4 and colors length 8; stop 1 reads points[2..3] and
         * colors[4..7].
         */
        public GradientConfig(float points[],
                              float colors[],
                              float angle,
                              int size) {
            super();
            this.angle = 0;
            
            // Any null array or length mismatch skips the whole fill. Both lists then stay empty
            // and angle stays 0 even though an angle was passed; for example, size 2 with 7 colour
            // floats yields an empty gradient.
            if ((points != null)
                    && (colors != null)
                    && (points.length == size * 2)
                    && (colors.length == size * 4)) {
                this.points.clear();
                
                for (int i = 0; i < size; i++) {
                    this.points.add(new PointF(points[2 * i],
                            points[2 * i + 1]));
                    // The packed colour carries only r, g, b and a, so every stop built here gets
                    // o = 1.
                    this.colors.add(new ORGBA(1,
                            colors[4 * i],
                            colors[4 * i + 1],
                            colors[4 * i + 2],
                            colors[4 * i + 3]));
                }
                
                this.angle = angle;
            }
        }
        
        /**
         * Replaces both lists with fresh ones holding new PointF and ORGBA objects, so later edits
         * to the source stops do not reach this copy. A null source changes nothing.
         */
        public void copyFrom(GradientConfig option) {
            if (option != null) {
                this.points = new ArrayList<>();
                this.colors = new ArrayList<>();
                // The loop is driven by the point count and reads colours at the same index.
                // colors must therefore hold at least as many entries as points; any extra colours
                // are dropped.
                for (int i = 0; i < option.points.size(); i++) {
                    this.points.add(new PointF(option.points.get(i).x,
                            option.points.get(i).y));
                    this.colors.add(new ORGBA(option.colors.get(i).o,
                            option.colors.get(i).r,
                            option.colors.get(i).g,
                            option.colors.get(i).b,
                            option.colors.get(i).a));
                }
                
                this.angle = option.angle;
            }
        }
        
        @Override
        public String toString() {
            return String.format("");
        }
    }
    
    /**
     * One outline layer: on/off, editability, an RGBA colour in floats, and a width stored in
     * size.
     */
    public static class StrokeConfig {
        public boolean enable;          //是否启用
        public boolean editable;        //是否可编辑
        
        public float r;                 // Color
        public float g;
        public float b;
        public float a;
        
        public float size;              //描边宽度
        
        /**
         * A default stroke is disabled, not editable, fully zero in colour and width.
         */
        public StrokeConfig() {
            super();
            
            this.enable = false;
            this.editable = false;
            this.r = 0;
            this.g = 0;
            this.b = 0;
            this.a = 0;
            this.size = 0;
        }
        
        public StrokeConfig(boolean enable,
                            boolean editable,
                            float r,
                            float g,
                            float b,
                            float a,
                            float strokeWidth) {
            super();
            
            this.enable = enable;
            this.editable = editable;
            this.r = r;
            this.g = g;
            this.b = b;
            this.a = a;
            this.size = strokeWidth;
        }
        
        /**
         * The short form always marks the stroke editable.
         */
        public StrokeConfig(boolean enable,
                            float r,
                            float g,
                            float b,
                            float a,
                            float strokeWidth) {
            this(enable, true, r, g, b, a, strokeWidth);
        }
        
        /**
         * rgba must hold at least four elements, read in the order r, g, b, a.
         */
        public StrokeConfig(boolean enable,
                            boolean editable,
                            float rgba[],
                            float strokeWidth) {
            this(enable, editable, rgba[0], rgba[1], rgba[2], rgba[3],
                    strokeWidth);
        }
        
        /**
         * Field-by-field copy; a null source is ignored.
         */
        public void copyFrom(StrokeConfig option) {
            if (option != null) {
                this.enable = option.enable;
                this.editable = option.editable;
                this.r = option.r;
                this.g = option.g;
                this.b = option.b;
                this.a = option.a;
                this.size = option.size;
            }
        }
        
        @Override
        public String toString() {
            // Logging form; the colour is printed as four floats, in the order r, g, b, a.
            return String.format("enable->%b, Color(%f, %f, %f, %f), "
                            + "size->%f", this.enable, this.r, this.g, this.b,
                    this.a, this.size);
        }
    }
    
    /**
     * Drop shadow: on/off, editability, RGBA colour, x/y offset and blur radius.
     */
    public static class ShadowConfig {
        public boolean enable;          //是否启用
        public boolean editable;        //是否可编辑
        
        public float r;                 // Color
        public float g;
        public float b;
        public float a;
        
        public float offset_x;          //Offset
        public float offset_y;
        
        public float blur;              //模糊半径
        
        /**
         * Unlike StrokeConfig, the default shadow is editable while still disabled.
         */
        public ShadowConfig() {
            super();
            
            this.enable = false;
            this.editable = true;
            this.r = 0;
            this.g = 0;
            this.b = 0;
            this.a = 0;
            this.offset_x = 0;
            this.offset_y = 0;
            this.blur = 0;
        }
        
        /**
         * This deprecated form marks the shadow not editable, which differs from the no-argument
         * default.
         */
        @Deprecated
        public ShadowConfig(boolean enable,
                            float r,
                            float g,
                            float b,
                            float a,
                            float offset_x,
                            float offset_y,
                            float blur) {
            this(enable, false, r, g, b, a, offset_x, offset_y, blur);
        }
        
        public ShadowConfig(boolean enable,
                            boolean editable,
                            float r,
                            float g,
                            float b,
                            float a,
                            float offset_x,
                            float offset_y,
                            float blur) {
            super();
            
            this.enable = enable;
            this.editable = editable;
            this.r = r;
            this.g = g;
            this.b = b;
            this.a = a;
            this.offset_x = offset_x;
            this.offset_y = offset_y;
            this.blur = blur;
        }
        
        /**
         * rgba needs four elements (r, g, b, a) and offset needs two (x, y).
         */
        public ShadowConfig(boolean enable,
                            boolean editable,
                            float rgba[],
                            float offset[],
                            float blur) {
            this(enable, editable, rgba[0], rgba[1], rgba[2], rgba[3],
                    offset[0], offset[1], blur);
        }
        
        /**
         * Copies all nine fields; null is ignored.
         */
        public void copyFrom(ShadowConfig option) {
            if (option != null) {
                this.enable = option.enable;
                this.editable = option.editable;
                this.r = option.r;
                this.g = option.g;
                this.b = option.b;
                this.a = option.a;
                this.offset_x = option.offset_x;
                this.offset_y = option.offset_y;
                this.blur = option.blur;
            }
        }
        
        @Override
        public String toString() {
            return String.format("enable->%b, Color(%f, %f, %f, %f), "
                            + "Offset(%f, %f), blur->%f", this.enable,
                    this.r, this.g, this.b, this.a, this.offset_x,
                    this.offset_y, this.blur);
        }
    }
    
    /**
     * Outer glow: colour, blur radius, stroke width, and whether a mask is included.
     */
    public static class GlowConfig {
        public boolean enable;          //是否启用
        public boolean editable;        //是否可编辑
        
        public float r;                 // Color
        public float g;
        public float b;
        public float a;
        
        public float blur;              //模糊半径
        public float strokeWidth;       //描边宽度

        
        public boolean containMask;   //是否包含蒙层（滤镜）
        
        /**
         * Default glow is disabled but editable, with containMask off.
         */
        public GlowConfig() {
            super();
            
            this.enable = false;
            this.editable = true;
            this.r = 0;
            this.g = 0;
            this.b = 0;
            this.a = 0;
            this.blur = 0;
            this.strokeWidth = 0;
            this.containMask = false;
        }
        
        /**
         * The deprecated short form sets editable to true.
         */
        @Deprecated
        public GlowConfig(boolean enable,
                          float r,
                          float g,
                          float b,
                          float a,
                          float blur,
                          float strokeWidth) {
            this(enable, true, r, g, b, a, blur, strokeWidth);
        }
        
        /**
         * containMask is forced to false here; use the nine-argument form to set it.
         */
        public GlowConfig(boolean enable,
                          boolean editable,
                          float r,
                          float g,
                          float b,
                          float a,
                          float blur,
                          float strokeWidth) {
            super();
            
            this.containMask = false;
            this.enable = enable;
            this.editable = editable;
            this.r = r;
            this.g = g;
            this.b = b;
            this.a = a;
            this.blur = blur;
            this.strokeWidth = strokeWidth;
        }
        
        /**
         * rgba must hold at least four elements.
         */
        public GlowConfig(boolean enable,
                          boolean editable,
                          float rgba[],
                          float blur,
                          float strokeWidth) {
            this(enable, editable, rgba[0], rgba[1], rgba[2], rgba[3],
                    blur, strokeWidth);
        }
        
        /**
         * Deprecated; also marks the glow editable before delegating.
         */
        @Deprecated
        public GlowConfig(boolean enable,
                          float r,
                          float g,
                          float b,
                          float a,
                          float blur,
                          float strokeWidth,
                          boolean containMask) {
            this(enable, true, r, g, b, a, blur, strokeWidth, containMask);
        }
        
        public GlowConfig(boolean enable,
                          boolean editable,
                          float r,
                          float g,
                          float b,
                          float a,
                          float blur,
                          float strokeWidth,
                          boolean containMask) {
            super();
            
            this.enable = enable;
            this.editable = editable;
            this.r = r;
            this.g = g;
            this.b = b;
            this.a = a;
            this.blur = blur;
            this.strokeWidth = strokeWidth;
            this.containMask = containMask;
        }
        
        /**
         * Array variant of the full constructor; rgba is read as r, g, b, a.
         */
        public GlowConfig(boolean enable,
                          boolean editable,
                          float rgba[],
                          float blur,
                          float strokeWidth,
                          boolean containMask) {
            this(enable, editable, rgba[0], rgba[1], rgba[2], rgba[3],
                    blur, strokeWidth, containMask);
        }
        
        /**
         * Copies every field including containMask; null is ignored.
         */
        public void copyFrom(GlowConfig option) {
            if (option != null) {
                this.enable = option.enable;
                this.editable = option.editable;
                this.r = option.r;
                this.g = option.g;
                this.b = option.b;
                this.a = option.a;
                this.blur = option.blur;
                this.strokeWidth = option.strokeWidth;
                this.containMask = option.containMask;
            }
        }
        
        @Override
        public String toString() {
            return String.format("enable->%b, Color(%f, %f, %f, %f), "
                            + "blur->%f, strokeWidth->%f", this.enable,
                    this.r, this.g, this.b, this.a,
                    this.blur,
                    this.strokeWidth);
        }
    }
    
    /**
     * Text background box: colour, integer margin, per-side and per-axis extensions, roundWeight,
     * S-shaped shifts, and a fill mode stored as a TextBgFillType code.
     */
    public static class BgConfig {
    
        public boolean enable;          //是否启用
        public boolean editable;        //是否可编辑
        
        public float r;                 // Color
        public float g;
        public float b;
        public float a;
        
        public int margin;              //边距
        public float marginExtendLeft;  //边距扩展(左A左)
        public float marginExtendRight; //边距扩展(右B右)
        public float marginExtendTop;   //边距扩展(上A上)
        public float marginExtendBottom; //边距扩展(下B下)

        public float roundWeight;       //圆角权重
        public float marginExtendX;        //边距扩展X
        public float marginExtendY;     //边距扩展Y

        public float marginShiftX; //边距X S型偏移
        public float marginShiftY; //边距Y S型偏移
        /**
         * Holds a TextBgFillType value; it can be turned back into a constant with
         * TextBgFillType.fromValue.
         */
        public int fillType;

        /**
         * All geometry starts at zero and fillType starts at TextLine, code 2.
         */
        public BgConfig() {
            super();
            
            this.enable = false;
            this.editable = true;
            this.r = 0;
            this.g = 0;
            this.b = 0;
            this.a = 0;
            this.margin = 0;
            this.marginExtendLeft = 0;
            this.marginExtendRight = 0;
            this.marginExtendTop = 0;
            this.marginExtendBottom = 0;
            this.roundWeight = 0;
            this.marginExtendX = 0;
            this.marginExtendY = 0;
            this.marginShiftX = 0;
            this.marginShiftY = 0;
            fillType = TextBgFillType.TextLine.getValue();
        }
        
        /**
         * Deprecated form: all six extension values become 0, marChange is stored as roundWeight,
         * and shift must hold at least two elements.
         */
        @Deprecated
        public BgConfig(boolean enable,
                        float r,
                        float g,
                        float b,
                        float a,
                        int margin,
                        float marChange,
                        float[] shift,
                        int type) {
            this(enable, true, r, g, b, a, margin, new float[] {0, 0, 0, 0, 0, 0},
                    marChange, shift, type);
        }
        
        /**
         * marExt must hold six floats in the order left, right, top, bottom, X, Y, and mShift two
         * floats in the order X, Y. Shorter arrays throw ArrayIndexOutOfBoundsException.
         */
        public BgConfig(boolean enable,
                        boolean editable,
                        float r,
                        float g,
                        float b,
                        float a,
                        int margin,
                        float[] marExt,
                        float roundWeight,
                        float[] mShift,
                        int type) {
            super();
            
            this.enable = enable;
            this.editable = editable;
            this.r = r;
            this.g = g;
            this.b = b;
            this.a = a;
            this.margin = margin;
            this.roundWeight = roundWeight;
            this.marginExtendLeft = marExt[0];
            this.marginExtendRight = marExt[1];
            this.marginExtendTop = marExt[2];
            this.marginExtendBottom = marExt[3];
            this.marginExtendX = marExt[4];
            this.marginExtendY = marExt[5];
            this.marginShiftX = mShift[0];
            this.marginShiftY = mShift[1];
            fillType = type;
        }

        /**
         * Array variant; rgba is read as r, g, b, a and then passed to the full constructor.
         */
        public BgConfig(boolean enable,
                        boolean editable,
                        float rgba[],
                        int margin,
                        float[] marExt,
                        float roundWeight,
                        float[] mShift,
                        int type){
            this(enable, editable, rgba[0], rgba[1], rgba[2], rgba[3], margin, marExt, roundWeight, mShift, type);
        }
        
        /**
         * Copies every field including fillType; a null source leaves this box untouched.
         */
        public void copyFrom(BgConfig option) {
            if (option != null) {
                this.enable = option.enable;
                this.editable = option.editable;
                this.r = option.r;
                this.g = option.g;
                this.b = option.b;
                this.a = option.a;
                this.margin = option.margin;
                this.marginExtendLeft = option.marginExtendLeft;
                this.marginExtendRight = option.marginExtendRight;
                this.marginExtendTop = option.marginExtendTop;
                this.marginExtendBottom = option.marginExtendBottom;
                this.roundWeight = option.roundWeight;
                this.marginExtendLeft = option.marginExtendLeft;
                this.marginExtendRight = option.marginExtendRight;
                this.marginExtendTop = option.marginExtendTop;
                this.marginExtendBottom = option.marginExtendBottom;
                this.marginExtendX = option.marginExtendX;
                this.marginExtendY = option.marginExtendY;
                this.marginShiftX = option.marginShiftX;
                this.marginShiftY = option.marginShiftY;
                this.fillType = option.fillType;
            }
        }
        
        @Override
        public String toString() {
            // Logs only enable, colour, margin (as an integer) and roundWeight; the extensions and
            // shifts are omitted.
            return String.format("enable->%b, Color(%f, %f, %f, %f), "
                    + "margin->%d, roundWeight->%f", this.enable,
                    this.r, this.g, this.b, this.a, this.margin, this.roundWeight);
        }
    }
    
    /**
     * Eight line-layout reference coordinates as four x/y pairs; it has no no-argument
     * constructor, so all eight values must be supplied.
     */
    public static class LineLayoutConfig {
        public float transOriginX;
        public float transOriginY;
        public float transxHeightRefX;
        public float transxHeightRefY;
        public float transxHeightCornerX;
        public float transxHeightCornerY;
        public float transWidthRefX;
        public float transWidthRefY;
        
        public LineLayoutConfig(float transOriginX, float transOriginY,
                                float transxHeightRefX, float transxHeightRefY,
                                float transxHeightCornerX, float transxHeightCornerY,
                                float transWidthRefX, float transWidthRefY) {
            super();
            this.transOriginX = transOriginX;
            this.transOriginY = transOriginY;
            this.transxHeightRefX = transxHeightRefX;
            this.transxHeightRefY = transxHeightRefY;
            this.transxHeightCornerX = transxHeightCornerX;
            this.transxHeightCornerY = transxHeightCornerY;
            this.transWidthRefX = transWidthRefX;
            this.transWidthRefY = transWidthRefY;
        }
        
        /**
         * Copies all eight coordinates; null is ignored.
         */
        public void copyFrom(LineLayoutConfig option) {
            if (option != null) {
                this.transOriginX = option.transOriginX;
                this.transOriginY = option.transOriginY;
                this.transxHeightRefX = option.transxHeightRefX;
                this.transxHeightRefY = option.transxHeightRefY;
                this.transxHeightCornerX = option.transxHeightCornerX;
                this.transxHeightCornerY = option.transxHeightCornerY;
                this.transWidthRefX = option.transWidthRefX;
                this.transWidthRefY = option.transWidthRefY;
            }
        }
        
        @Override
        public String toString() {
            return String.format("transOrigin(%f, %f), transxHeightRef"
                            + "(%f, %f), transxHeightCorner(%f, %f), transWidthRef(%f, %f)",
                    this.transOriginX, this.transOriginY,
                    this.transxHeightRefX, this.transxHeightRefY,
                    this.transxHeightCornerX, this.transxHeightCornerY,
                    this.transWidthRefX, this.transWidthRefY);
        }
    }
    
    /**
     * A colour with an extra leading o component followed by r, g, b and a. Several configs here
     * embed it and copy it through copyFrom.
     */
    public static class ORGBA {
        public float o;
        public float r;                 // Color
        public float g;
        public float b;
        public float a;
        
        /**
         * Default is o = 1 with r, g, b and a all 0.
         */
        public ORGBA() {
            super();
            this.o = 1.f;
            this.r = 0;
            this.g = 0;
            this.b = 0;
            this.a = 0;
        }
        
        public ORGBA(float o,
                     float r,
                     float g,
                     float b,
                     float a) {
            super();
            this.o = o;
            this.r = r;
            this.g = g;
            this.b = b;
            this.a = a;
        }
        
        /**
         * Index 0 goes to o and indexes 1 to 4 go to r, g, b and a, so the array needs five
         * elements.
         */
        public ORGBA(float rgbo[]) {
            this(rgbo[0], rgbo[1], rgbo[2], rgbo[3], rgbo[4]);
        }
        
        /**
         * Copies all five components; null is ignored.
         */
        public void copyFrom(ORGBA option) {
            if (option != null) {
                this.o = option.o;
                this.r = option.r;
                this.g = option.g;
                this.b = option.b;
                this.a = option.a;
            }
        }
        
        @Override
        public String toString() {
            return String.format("o->%f, Color(%f, %f, %f, %f)",
                    this.o,
                    this.r, this.g, this.b, this.a);
        }
    }
    
    /**
     * How a background image is placed; TEXT_BG_IMAGE_LOCATE_MODE_NUM is the excluded last
     * constant.
     */
    public static enum TEXT_BG_IMAGE_LOCATE_MODE {
        TEXT_BG_IMAGE_LOCATE_MODE_FULL(0),      //11个位置，坐上、中、右下各3
        TEXT_BG_IMAGE_LOCATE_MODE_FIT(1),       //等比例缩放，充满背景
        TEXT_BG_IMAGE_LOCATE_MODE_STRETCH(2),   //非等比例拉伸背景图片
        TEXT_BG_IMAGE_LOCATE_MODE_REPEAT(3),    //重复
        TEXT_BG_IMAGE_LOCATE_MODE_NUM(4);       //末尾值
        
        private int value;
        
        private TEXT_BG_IMAGE_LOCATE_MODE(int n) {
            value = n;
        }
        
        public int getValue() {
            return value;
        }
        
        /**
         * Searches ordinals 0 to 3; v = 2 gives STRETCH, and any other unknown value, including 4,
         * gives FULL.
         */
        public static TEXT_BG_IMAGE_LOCATE_MODE findEnumWithValue(int v) {
            TEXT_BG_IMAGE_LOCATE_MODE type =
                    TEXT_BG_IMAGE_LOCATE_MODE_FULL;
            
            for (int i = 0; i < TEXT_BG_IMAGE_LOCATE_MODE_NUM.ordinal(); i++) {
                if (v == TEXT_BG_IMAGE_LOCATE_MODE.values()[i].getValue()) {
                    type = TEXT_BG_IMAGE_LOCATE_MODE.values()[i];
                    break;
                }
            }
            
            return type;
        }
    }
    
    /**
     * Warp mesh shapes with codes 0 to 14; the last constant, code 999, only ends the range.
     */
    public static enum TEXT_WARP_MESH_TYPE {
        TEXT_WARP_MESH_TYPE_NONE(0),                    //无
        TEXT_WARP_MESH_TYPE_ARCUPPER(1),                //上弧形
        TEXT_WARP_MESH_TYPE_ARCLOWER(2),                //下弧形
        TEXT_WARP_MESH_TYPE_ARCH(3),                    //拱形
        TEXT_WARP_MESH_TYPE_BULGE(4),                   //凸起
        TEXT_WARP_MESH_TYPE_WAVE(5),                    //波浪
        TEXT_WARP_MESH_TYPE_TRAPEZOID(6),               //梯形
        TEXT_WARP_MESH_TYPE_SIDETRAPEZOIDUPPER(7),      //侧梯形（右）
        TEXT_WARP_MESH_TYPE_SIDETRAPEZOIDLOWER(8),      //侧梯形（左）
        TEXT_WARP_MESH_TYPE_HEXAGON(9),                 //六边形
        TEXT_WARP_MESH_TYPE_ARC(10),                     //弧形
        TEXT_WARP_MESH_TYPE_MidExtrusion(11),             //两端突起
        TEXT_WARP_MESH_TYPE_Parallelogram(12),            //平行四边形
        TEXT_WARP_MESH_TYPE_Twist(13),                    //紧缩（扭曲）
        TEXT_WARP_MESH_TYPE_LRArc(14),                    //菱形弧形
        TEXT_WARP_MESH_TYPE_NULL(999);                      //末尾值

        private int value;
        
        private TEXT_WARP_MESH_TYPE(int n) {
            value = n;
        }
        
        public int getValue() {
            return value;
        }
        
        /**
         * Scans ordinals 0 to 14. v = 13 gives TEXT_WARP_MESH_TYPE_Twist; v = 999 or 15 falls back
         * to NONE.
         */
        public static TEXT_WARP_MESH_TYPE findEnumWithValue(int v) {
            TEXT_WARP_MESH_TYPE type =
                    TEXT_WARP_MESH_TYPE_NONE;
            
            for (int i = 0; i < TEXT_WARP_MESH_TYPE_NULL.ordinal(); i++) {
                if (v == TEXT_WARP_MESH_TYPE.values()[i].getValue()) {
                    type = TEXT_WARP_MESH_TYPE.values()[i];
                    break;
                }
            }
            
            return type;
        }
    }
    
    /**
     * Standard curve shapes for text on a path, with codes 0 to 8 plus a trailing end constant.
     */
    public static enum TEXT_CURE_TYPE {
        TEXT_CURE_TYPE_NONE(0),                  //无
        TEXT_CURE_TYPE_CURVE(1),                 //曲线
        TEXT_CURE_TYPE_OVAL(2),                  //圆形
        TEXT_CURE_TYPE_RECT(3),                  //矩形
        TEXT_CURE_TYPE_POLYGON(4),               //多边形
        TEXT_CURE_TYPE_TRIANGLE(5),              //三角形
        TEXT_CURE_TYPE_LOVE(6),                  //心形
        TEXT_CURE_TYPE_RRECT(7),                 //圆角矩形
        TEXT_CURE_TYPE_WAVE(8),                   //波浪
        TEXT_CURE_TYPE_NULL(10000000);                          //末尾值
        
        private int value;
        
        private TEXT_CURE_TYPE(int n) {
            value = n;
        }
        
        public int getValue() {
            return value;
        }
        
        /**
         * Ordinals 0 to 8 are searched; v = 6 yields TEXT_CURE_TYPE_LOVE and unmatched values
         * yield NONE.
         */
        public static TEXT_CURE_TYPE findEnumWithValue(int v) {
            TEXT_CURE_TYPE type =
                    TEXT_CURE_TYPE_NONE;
            
            for (int i = 0; i < TEXT_CURE_TYPE_NULL.ordinal(); i++) {
                if (v == TEXT_CURE_TYPE.values()[i].getValue()) {
                    type = TEXT_CURE_TYPE.values()[i];
                    break;
                }
            }
            
            return type;
        }
    }

    /**
     * Coarse special-effect category: none, curve or warp.
     */
    public static enum TEXT_SPECIAL_TYPE {
        TEXT_SPECIAL_TYPE_NONE(0),
        TEXT_SPECIAL_TYPE_CURVE(1),
        TEXT_SPECIAL_TYPE_WARP(2),
        TEXT_SPECIAL_TYPE_NUM(999); //末尾值

        private int value;

        private TEXT_SPECIAL_TYPE(int n) {
            value = n;
        }

        public int getValue() {
            return value;
        }

        /**
         * Only ordinals 0 to 2 are searched, so 999 maps to NONE like any unknown code.
         */
        public static TEXT_SPECIAL_TYPE findEnumWithValue(int v) {
            TEXT_SPECIAL_TYPE type = TEXT_SPECIAL_TYPE_NONE;

            for (int i = 0; i < TEXT_SPECIAL_TYPE_NUM.ordinal(); i++) {
                if (v == TEXT_SPECIAL_TYPE.values()[i].getValue()) {
                    type = TEXT_SPECIAL_TYPE.values()[i];
                    break;
                }
            }

            return type;
        }
    }

    /**
     * Merged effect list. Codes 1 to 8 follow TEXT_CURE_TYPE codes 1 to 8 in the same order, and
     * codes 9 to 22 follow TEXT_WARP_MESH_TYPE codes 1 to 14 shifted by 8; for example, warp Twist
     * 13 lines up with effect 21.
     */
    public static enum TEXT_SPECIAL_EFFECT_TYPE {
        TEXT_SPECIAL_EFFECT_NONE(0),               //无
        TEXT_SPECIAL_EFFECT_CURVE_CURVE(1),        //曲线
        TEXT_SPECIAL_EFFECT_CURVE_OVAL(2),         //圆形
        TEXT_SPECIAL_EFFECT_CURVE_RECT(3),         //矩形
        TEXT_SPECIAL_EFFECT_CURVE_POLYGON(4),      //多边形
        TEXT_SPECIAL_EFFECT_CURVE_TRIANGLE(5),     //三角形
        TEXT_SPECIAL_EFFECT_CURVE_LOVE(6),         //心形
        TEXT_SPECIAL_EFFECT_CURVE_RRECT(7),        //圆角矩形
        TEXT_SPECIAL_EFFECT_CURVE_WAVE(8),         //波浪

        TEXT_SPECIAL_EFFECT_WARP_ARCUPPER(9),                //上弧形
        TEXT_SPECIAL_EFFECT_WARP_ARCLOWER(10),                //下弧形
        TEXT_SPECIAL_EFFECT_WARP_WARP_ARCH(11),                    //拱形
        TEXT_SPECIAL_EFFECT_WARP_BULGE(12),                   //凸起
        TEXT_SPECIAL_EFFECT_WARP_WAVE(13),                    //波浪
        TEXT_SPECIAL_EFFECT_WARP_TRAPEZOID(14),               //梯形
        TEXT_SPECIAL_EFFECT_WARP_SIDETRAPEZOIDUPPER(15),      //侧梯形（右）
        TEXT_SPECIAL_EFFECT_WARP_SIDETRAPEZOIDLOWER(16),      //侧梯形（左）
        TEXT_SPECIAL_EFFECT_WARP_HEXAGON(17),                 //六边形
        TEXT_SPECIAL_EFFECT_WARP_ARC(18),                     //弧形
        TEXT_SPECIAL_EFFECT_WARP_MidExtrusion(19),             //两端突起
        TEXT_SPECIAL_EFFECT_WARP_Parallelogram(20),            //平行四边形
        TEXT_SPECIAL_EFFECT_WARP_Twist(21),                    //紧缩（扭曲）
        TEXT_SPECIAL_EFFECT_WARP_LRArc(22),                    //菱形弧形

        TEXT_SPECIAL_EFFECT_NUM(999);              //末尾值

        private int value;

        private TEXT_SPECIAL_EFFECT_TYPE(int n) {
            value = n;
        }

        public int getValue() {
            return value;
        }

        /**
         * Searches ordinals 0 to 22; v = 18 yields TEXT_SPECIAL_EFFECT_WARP_ARC, and anything
         * unmatched yields NONE.
         */
        public static TEXT_SPECIAL_EFFECT_TYPE findEnumWithValue(int v) {
            TEXT_SPECIAL_EFFECT_TYPE type =
                    TEXT_SPECIAL_EFFECT_NONE;

            for (int i = 0; i < TEXT_SPECIAL_EFFECT_NUM.ordinal(); i++) {
                if (v == TEXT_SPECIAL_EFFECT_TYPE.values()[i].getValue()) {
                    type = TEXT_SPECIAL_EFFECT_TYPE.values()[i];
                    break;
                }
            }

            return type;
        }
    }


    
    /**
     * Text-on-path settings: a curve source given as a JSON path or a TEXT_CURE_TYPE, plus
     * orientation, scale, offset, margin, spacing and aspect parameters.
     */
    public static class TextPathConfig {
        public boolean enable;                                  //是否启用
        public String jsonPath;                                 //配置文件的绝对路径
        public TEXT_CURE_TYPE curveTextType;                  //标准曲线类型
        public boolean perpendicular;                           //是否垂直于曲线
        public boolean reverse;                                 //是否反向
        public float scaleY;                                   //纵向缩放比例
        public float pathLengthUseRatio;                       //曲线使用比例（路径整体缩放功能）
        public float positionOffset;                           //文字在线上连最起始的偏移
        public float textBound;                                //文字包围盒宽
        public boolean enableBend;                              //是否启用弯曲参数
        public float bendAngle;                                //弯曲参数
        public float progress;                                 //渐变参数（x轴缩放）
        public float firstMarginRatio;                         //首字符边距
        public float lastMarginRatio;                          //尾字符边距（仅在文字拉伸走向时）
        public float spacing;                                  //字间距（0文字平铺，1文字适应距离）
        public boolean enableAspectRatio;                       //是否启用自定义等比缩放基准值
        public float aspectRatio;                              //等比缩放基准值（默认取内部样条曲线长度）
        public float centerOffset;                             //中心点偏移值

        
        /**
         * Defaults keep the path disabled but with perpendicular and reverse on and both scale
         * ratios at 1; every other numeric field is 0.
         */
        public TextPathConfig() {
            super();
            this.enable = false;
            this.jsonPath = "";
            this.perpendicular = true;
            this.reverse = true;
            this.scaleY = 1.f;
            this.pathLengthUseRatio = 1.f;
            this.positionOffset = 0.f;
            this.textBound = 0.f;
            this.enableBend = false;
            this.bendAngle = 0.f;
            this.progress = 0.f;
            this.firstMarginRatio = 0.f;
            this.lastMarginRatio = 0.f;
            this.spacing = 0.f;
            this.enableAspectRatio = false;
            this.centerOffset = 0.f;
            this.aspectRatio = 0.f;
            this.curveTextType = TEXT_CURE_TYPE.TEXT_CURE_TYPE_NONE;
        }

        /**
         * Copies every field, including centerOffset; the String and enum values are shared, and a
         * null source is ignored.
         */
        public void copyFrom(TextPathConfig option) {
            if (option != null) {
                this.enable = option.enable;
                this.jsonPath = option.jsonPath;
                this.perpendicular = option.perpendicular;
                this.reverse = option.reverse;
                this.scaleY = option.scaleY;
                this.pathLengthUseRatio = option.pathLengthUseRatio;
                this.positionOffset = option.positionOffset;
                this.textBound = option.textBound;
                this.enableBend = option.enableBend;
                this.bendAngle = option.bendAngle;
                this.centerOffset = option.centerOffset;
                this.progress = option.progress;
                this.firstMarginRatio = option.firstMarginRatio;
                this.lastMarginRatio = option.lastMarginRatio;
                this.spacing = option.spacing;
                this.enableAspectRatio = option.enableAspectRatio;
                this.aspectRatio = option.aspectRatio;
                this.curveTextType = option.curveTextType;
            }
        }
    }

    /**
     * Mesh warp settings: the shape type, an optional mesh config path, and the progress,
     * distortion and hold factors.
     */
    public static class TextWarpConfig {
        public TEXT_WARP_MESH_TYPE warpType;                  //扭曲类型
        public String configPath;                             //网格配置文件的绝对路径
        public float progress;               //扭曲百分比（0~1）
        public float relativeHeight;          //文字相对高度
        public float horizontalDistortion;           //水平扭曲系数
        public float verticalDistortion;           //垂直扭曲系数
        public float horizontalHold;          //水平保持参数
        public float verticalHold;          //垂直保持参数

        /**
         * Defaults give no warp, 0 progress, relative height 1, both distortions 0.5 and both
         * holds 1.
         */
        public TextWarpConfig() {
            super();
            this.warpType = TEXT_WARP_MESH_TYPE.TEXT_WARP_MESH_TYPE_NONE;
            this.configPath = "";
            this.progress = 0.f;
            this.relativeHeight = 1.f;
            this.horizontalDistortion = 0.5f;
            this.verticalDistortion = 0.5f;
            this.horizontalHold = 1.f;
            this.verticalHold = 1.f;
        }

        /**
         * Copies all eight fields; null is ignored.
         */
        public void copyFrom(TextWarpConfig option) {
            if (option != null) {
                this.warpType = option.warpType;
                this.configPath = option.configPath;
                this.progress = option.progress;
                this.relativeHeight = option.relativeHeight;
                this.horizontalDistortion = option.horizontalDistortion;
                this.verticalDistortion = option.verticalDistortion;
                this.horizontalHold = option.horizontalHold;
                this.verticalHold = option.verticalHold;
            }
        }
    }
    
    /**
     * One colour replacement entry for an icon sequence: a target colour, placeholder strings and
     * an editability flag.
     */
    public static class MTIKTextIconSequenceStyleColor {
        public ORGBA targetColor;
        public String[] placeholders = null;
        public boolean editable;

        
        /**
         * targetColor starts with o = 1 and r, g, b and a each set to -1; placeholders starts as a
         * one-element array.
         */
        public MTIKTextIconSequenceStyleColor() {
            super();
            this.targetColor = new ORGBA();
            this.targetColor.o = 1;
            this.targetColor.r = -1;
            this.targetColor.g = -1;
            this.targetColor.b = -1;
            this.targetColor.a = -1;
            this.placeholders = new String[] {""};
            this.editable = true;
        }
        
        /**
         * The colour is copied into the existing targetColor object, but the placeholders array is
         * shared with the source rather than duplicated.
         */
        public void copyFrom(MTIKTextIconSequenceStyleColor option) {
            if (option != null) {
                this.targetColor.copyFrom(option.targetColor);
                this.placeholders = option.placeholders;
                this.editable = option.editable;
            }
        }
    }
    
    /**
     * Settings for replacing sequence markers with icons: image path, scale, target text size,
     * label size, colour table and font.
     */
    public static class MTIKTextIconSequenceStyleConfig {
        public float scale;                             //替换icon缩放比例
        public String imagePath;                        //用来替换的icon 或 icon文件夹的绝对路径
        public float baseTextSize;                          //替换icon的目标字号
        public ORGBA textColor;                      //替换icon的目标颜色
        public String fontLibrary;                  //字库名
        public boolean enableTextOnIcon;            //是否显示文字
        public boolean paddingZero;                 //文字是否前置补0

        public float fontSize;                          //标签字体大小
        public float iconWidth;                         //标签的宽度
        public float iconHeight;                         //标签的高度
        
        public MTIKTextIconSequenceStyleColor[] replaceColors = null;                 //替换颜色表
        
        /**
         * replaceColors starts null and textColor starts as ORGBA(0, -1, -1, -1, -1), so its o
         * component is 0, unlike the ORGBA default.
         */
        public MTIKTextIconSequenceStyleConfig() {
            super();
            this.scale = 1.0f;
            this.imagePath = "";
            this.baseTextSize = 80.0f;
            this.fontSize = 64.0f;
            this.iconWidth = 100.0f;
            this.iconHeight = 100.0f;
            this.replaceColors = null;
            this.textColor = new ORGBA(0, -1, -1, -1, -1);
            this.fontLibrary = "";
            this.enableTextOnIcon = false;
            this.paddingZero = false;
        }
        
        /**
         * Copies the scalar fields, rebuilds the colour table, and copies textColor into this
         * object's own ORGBA. A null source changes nothing.
         */
        public void copyFrom(MTIKTextIconSequenceStyleConfig option) {
            if (option != null) {
                this.imagePath = option.imagePath;
                this.scale = option.scale;
                this.baseTextSize = option.baseTextSize;
                this.fontSize = option.fontSize;
                this.iconWidth = option.iconWidth;
                this.iconHeight = option.iconHeight;
                
                // Only a non-empty source table is copied. When the source table is null or empty,
                // this config keeps whatever table it already had instead of clearing it.
                if ((option.replaceColors != null)
                        && (option.replaceColors.length > 0)) {
                    int size = option.replaceColors.length;
                    
                    this.replaceColors =
                            new MTIKTextIconSequenceStyleColor[size];
                    
                    for (int i = 0; i < size; i++) {
                        this.replaceColors[i] =
                                new MTIKTextIconSequenceStyleColor();
                        // Each entry starts as a fresh default, so a null entry in the source
                        // leaves a default entry here rather than a null.
                        this.replaceColors[i].copyFrom(option.replaceColors[i]);
                    }
                }
                this.fontLibrary = option.fontLibrary;
                this.enableTextOnIcon = option.enableTextOnIcon;
                this.paddingZero = option.paddingZero;
                // A null source colour leaves the current textColor in place; if this config has
                // none yet, one is created before copying.
                if (option.textColor != null){
                    if (this.textColor == null){
                        this.textColor = new ORGBA();
                    }
                    this.textColor.copyFrom(option.textColor);
                }
            }
        }
    }
    
    /**
     * Per-character SVG background: enable flag, editability, how many SVG copies tile the box,
     * and the SVG path. The default uses one copy.
     */
    public static class MTIKTextCharSVGBackgroundConfig {
        public boolean enable;          //是否启用
        public boolean editable;        //是否可编辑
        public int useCount;            //用来铺满矩形区域的背景SVG的数目
        public String charSvgPath;    //背景SVG字符绝对路径
        
        public MTIKTextCharSVGBackgroundConfig() {
            super();
            this.enable = false;
            this.editable = true;
            this.useCount = 1;
            this.charSvgPath = "";
        }
        
        /**
         * Copies all four fields; null is ignored.
         */
        public void copyFrom(MTIKTextCharSVGBackgroundConfig option) {
            if (option != null) {
                this.enable = option.enable;
                this.editable = option.editable;
                this.useCount = option.useCount;
                this.charSvgPath = option.charSvgPath;
            }
        }
    }
    
    /**
     * A character range given by start index and length, both 0 by default.
     */
    public static class MTIKTextLocation {
        public int index;            //开始下标
        public int length;           //长度
        
        public MTIKTextLocation() {
            super();
            this.index = 0;
            this.length = 0;
        }
        
        /**
         * Copies both values; null is ignored.
         */
        public void copyFrom(MTIKTextLocation option) {
            if (option != null) {
                this.index = option.index;
                this.length = option.length;
            }
        }
    }
    
    /**
     * Ruby/annotation SVG settings: placement enums, spacing, offset, scale, stroke, animation
     * timing and sizing.
     */
    public static class MTIKTextNoteConfig {
        public String svgPath;                               //SVG绝对路径
        public TEXTNOTE_SVG_FILL_TYPE fillType;        //填充方式
        public TEXTNOTE_SVG_WRAP_MODE wrapMode;        //拉伸模式
        public TEXTNOTE_SVG_STRETCH_MODE stretchMode; //分段模式
        public TEXTNOTE_SVG_TEXT_ALIGN align;         //对齐
        public TEXTNOTE_SVG_ANCHOR svgAnchor;         //根据位置
        public PointF spacing;                 //间距
        public float strokeWidth;                          //描边宽度
        public PointF offset;                  //偏移
        public PointF scale;                   //缩放
        public boolean onTopOfText;                         //在字幕上方（否则下放）
        public boolean animate;                             //是否开启动画
        public float onceTime;                             //动画执行一次的时长（毫秒）
        public float beginTimestamp;                       //相对于片段的开始时间点（毫秒）
        public float endTimestamp;                         //相对于片段的结束时间点（毫秒）
        public int repeatCount;                           //重复次数，-1永远重复，0只播放一遍
        public boolean enableStroke;                        //开启动画描边效果
        public ORGBA strokeColor;                 //动画描边颜色
        public boolean enableTaper;                         //开启动画尖角效果
        public boolean enableOpacity;                       //开启动画不透明度效果
        public int[] sizeRange;                            //注音label尺寸
        public float[] padding;                             //注音间距
        
        /**
         * Defaults: line fill, stretch wrap, no stretch split, top alignment and top anchor,
         * stroke width 5, a 1000 ms animation cycle and repeatCount 1, and strokeColor with o = 1
         * and r, g, b, a at -1. sizeRange is {0, 50, 100} and padding is four zeros.
         */
        public MTIKTextNoteConfig() {
            super();
            this.svgPath = "";
            this.fillType = TEXTNOTE_SVG_FILL_TYPE.TEXTNOTE_SVG_FILL_TYPE_LINE;
            this.wrapMode = TEXTNOTE_SVG_WRAP_MODE.TEXTNOTE_SVG_WRAP_MODE_STRETCH;
            this.stretchMode = TEXTNOTE_SVG_STRETCH_MODE.TEXTNOTE_SVG_STRETCH_MODE_NONE;
            this.align = TEXTNOTE_SVG_TEXT_ALIGN.TEXTNOTE_SVG_TEXT_ALIGN_TOP;
            this.svgAnchor = TEXTNOTE_SVG_ANCHOR.TEXTNOTE_SVG_ANCHOR_TOP;
            this.spacing = new PointF(0, 0);
            this.strokeWidth = 5;
            this.offset = new PointF(0, 0);
            this.scale = new PointF(1, 1);
            this.onTopOfText = false;
            this.animate = false;
            this.onceTime = 1000;
            this.beginTimestamp = 0;
            this.endTimestamp = 0;
            this.repeatCount = 1;
            this.enableStroke = false;
            this.strokeColor = new ORGBA();
            this.strokeColor.o = 1;
            this.strokeColor.r = -1;
            this.strokeColor.g = -1;
            this.strokeColor.b = -1;
            this.strokeColor.a = -1;
            this.enableTaper = false;
            this.enableOpacity = true;
            this.sizeRange = new int[3];
            this.sizeRange[0] = 0;
            this.sizeRange[1] = 50;
            this.sizeRange[2] = 100;
            this.padding = new float[4];
            this.padding[0] = 0;
            this.padding[1] = 0;
            this.padding[2] = 0;
            this.padding[3] = 0;
        }
        
        /**
         * Scalars and enums are copied, and the stroke colour is copied into this object's ORGBA.
         */
        public void copyFrom(MTIKTextNoteConfig option) {
            if (option != null) {
                this.svgPath = option.svgPath;
                this.fillType = option.fillType;
                this.wrapMode = option.wrapMode;
                this.stretchMode = option.stretchMode;
                this.align = option.align;
                this.svgAnchor = option.svgAnchor;
                // spacing, offset and scale are PointF references shared with the source, so
                // mutating one point changes both configs.
                this.spacing = option.spacing;
                this.strokeWidth = option.strokeWidth;
                this.offset = option.offset;
                this.scale = option.scale;
                this.onTopOfText = option.onTopOfText;
                this.animate = option.animate;
                this.onceTime = option.onceTime;
                this.beginTimestamp = option.beginTimestamp;
                this.endTimestamp = option.endTimestamp;
                this.repeatCount = option.repeatCount;
                this.enableStroke = option.enableStroke;
                this.strokeColor.copyFrom(option.strokeColor);
                if (option.strokeColor != null){
                    if (this.strokeColor == null){
                        this.strokeColor = new ORGBA();
                    }
                    this.strokeColor.copyFrom(option.strokeColor);
                }
                this.enableTaper = option.enableTaper;
                this.enableOpacity = option.enableOpacity;
                // sizeRange and padding are assigned by reference, so both configs share the same
                // arrays afterwards.
                this.sizeRange = option.sizeRange;
                this.padding = option.padding;
            }
        }
    }
    
    /**
     * Vertical anchor of the annotation SVG; the NULL constant ends the range.
     */
    public static enum TEXTNOTE_SVG_ANCHOR {
        TEXTNOTE_SVG_ANCHOR_TOP(0),         // 锚点在上
        TEXTNOTE_SVG_ANCHOR_CENTER(1),      // 锚点在中间
        TEXTNOTE_SVG_ANCHOR_NULL(2);            //末尾值
        
        private int value;
        
        private TEXTNOTE_SVG_ANCHOR(int n) {
            value = n;
        }
        
        public int getValue() {
            return value;
        }
        
        /**
         * Only ordinals 0 and 1 are searched; v = 1 gives CENTER, and anything else gives TOP.
         */
        public static TEXTNOTE_SVG_ANCHOR findEnumWithValue(int v) {
            TEXTNOTE_SVG_ANCHOR type = TEXTNOTE_SVG_ANCHOR_TOP;
            
            for (int i = 0; i < TEXTNOTE_SVG_ANCHOR_NULL.ordinal(); i++) {
                if (v == TEXTNOTE_SVG_ANCHOR.values()[i].getValue()) {
                    type = TEXTNOTE_SVG_ANCHOR.values()[i];
                    break;
                }
            }
            
            return type;
        }
    }
    
    /**
     * Alignment of annotation text relative to the characters; TOP is 0, BOTTOM is 1 and CENTER is
     * 2.
     */
    public static enum TEXTNOTE_SVG_TEXT_ALIGN {
        TEXTNOTE_SVG_TEXT_ALIGN_TOP(0),         // 注音上对齐
        TEXTNOTE_SVG_TEXT_ALIGN_BOTTOM(1),         // 注音下对齐
        TEXTNOTE_SVG_TEXT_ALIGN_CENTER(2),      // 注音中对齐
        TEXTNOTE_SVG_TEXT_ALIGN_NULL(3);            //末尾值
        
        private int value;
        
        private TEXTNOTE_SVG_TEXT_ALIGN(int n) {
            value = n;
        }
        
        public int getValue() {
            return value;
        }
        
        /**
         * Searches ordinals 0 to 2; v = 3 or any unknown value returns TOP.
         */
        public static TEXTNOTE_SVG_TEXT_ALIGN findEnumWithValue(int v) {
            TEXTNOTE_SVG_TEXT_ALIGN type =
                    TEXTNOTE_SVG_TEXT_ALIGN_TOP;
            
            for (int i = 0; i < TEXTNOTE_SVG_TEXT_ALIGN_NULL.ordinal(); i++) {
                if (v == TEXTNOTE_SVG_TEXT_ALIGN.values()[i].getValue()) {
                    type = TEXTNOTE_SVG_TEXT_ALIGN.values()[i];
                    break;
                }
            }
            
            return type;
        }
    }
    
    
    /**
     * How an annotation SVG is split when it is resized: none, horizontal or vertical.
     */
    public static enum TEXTNOTE_SVG_STRETCH_MODE {
        TEXTNOTE_SVG_STRETCH_MODE_NONE(0),       // 不进行分割，按外框等比例缩放
        TEXTNOTE_SVG_STRETCH_MODE_HORIZONTAL(1),    // 水平分割
        TEXTNOTE_SVG_STRETCH_MODE_VERTICAL(2),      // 垂直分割
        TEXTNOTE_SVG_STRETCH_MODE_NULL(3);            //末尾值
        
        private int value;
        
        private TEXTNOTE_SVG_STRETCH_MODE(int n) {
            value = n;
        }
        
        public int getValue() {
            return value;
        }
        
        /**
         * Searches ordinals 0 to 2; unknown codes map to NONE.
         */
        public static TEXTNOTE_SVG_STRETCH_MODE findEnumWithValue(int v) {
            TEXTNOTE_SVG_STRETCH_MODE type =
                    TEXTNOTE_SVG_STRETCH_MODE_NONE;
            
            for (int i = 0; i < TEXTNOTE_SVG_STRETCH_MODE_NULL.ordinal(); i++) {
                if (v == TEXTNOTE_SVG_STRETCH_MODE.values()[i].getValue()) {
                    type = TEXTNOTE_SVG_STRETCH_MODE.values()[i];
                    break;
                }
            }
            
            return type;
        }
    }
    
    
    /**
     * Whether an annotation SVG is stretched or repeated along its span.
     */
    public static enum TEXTNOTE_SVG_WRAP_MODE {
        TEXTNOTE_SVG_WRAP_MODE_STRETCH(0),       // 拉伸
        TEXTNOTE_SVG_WRAP_MODE_REPEAT(1),        // 重复
        TEXTNOTE_SVG_WRAP_MODE_NULL(2);            //末尾值
        
        private int value;
        
        private TEXTNOTE_SVG_WRAP_MODE(int n) {
            value = n;
        }
        
        public int getValue() {
            return value;
        }
        
        /**
         * Searches ordinals 0 and 1; unknown codes map to STRETCH.
         */
        public static TEXTNOTE_SVG_WRAP_MODE findEnumWithValue(int v) {
            TEXTNOTE_SVG_WRAP_MODE type =
                    TEXTNOTE_SVG_WRAP_MODE_STRETCH;
            
            for (int i = 0; i < TEXTNOTE_SVG_WRAP_MODE_NULL.ordinal(); i++) {
                if (v == TEXTNOTE_SVG_WRAP_MODE.values()[i].getValue()) {
                    type = TEXTNOTE_SVG_WRAP_MODE.values()[i];
                    break;
                }
            }
            
            return type;
        }
    }
    
    
    /**
     * Whether annotation characters are placed per line or per word.
     */
    public static enum TEXTNOTE_SVG_FILL_TYPE {
        TEXTNOTE_SVG_FILL_TYPE_LINE(0),        //逐行贴注音字符
        TEXTNOTE_SVG_FILL_TYPE_WORD(1),        //逐字贴注音字符
        TEXTNOTE_SVG_FILL_TYPE_NULL(2);                              //末尾值
        
        private int value;
        
        private TEXTNOTE_SVG_FILL_TYPE(int n) {
            value = n;
        }
        
        public int getValue() {
            return value;
        }
        
        /**
         * Searches ordinals 0 and 1; unknown codes map to LINE.
         */
        public static TEXTNOTE_SVG_FILL_TYPE findEnumWithValue(int v) {
            TEXTNOTE_SVG_FILL_TYPE type =
                    TEXTNOTE_SVG_FILL_TYPE_LINE;
            
            for (int i = 0; i < TEXTNOTE_SVG_FILL_TYPE_NULL.ordinal(); i++) {
                if (v == TEXTNOTE_SVG_FILL_TYPE.values()[i].getValue()) {
                    type = TEXTNOTE_SVG_FILL_TYPE.values()[i];
                    break;
                }
            }
            
            return type;
        }
    }
    
    
    /**
     * An annotation applied to a character range, with a font size, display timing and optional
     * detailed SVG settings.
     */
    public static class MTIKTextSelectNoteConfig {
        public boolean isCustomDetail;        //是否自定义
        public int index;                            //开始下标
        public int length;                           //长度
        public float fontSize;                            //标签字体大小
        public boolean displayInASRTime;                            //是否仅在ASR出中文的区间设置
        public float displayBeginTime;                     //展示的开始时间戳，前提是displayInASRTime = false
        public float displayEndTime;                       //展示的结束时间戳，前提是displayInASRTime = false
        public String configPath;                            //配置文件路径
        public MTIKTextNoteConfig detail;  //注音详细配置
        
        /**
         * The display times start at -1 and detail starts as a default MTIKTextNoteConfig.
         */
        public MTIKTextSelectNoteConfig() {
            super();
            this.isCustomDetail = false;
            this.index = 0;
            this.length = 0;
            this.fontSize = 64;
            this.displayInASRTime = false;
            this.displayBeginTime = -1;
            this.displayEndTime = -1;
            this.configPath = "";
            this.detail = new MTIKTextNoteConfig();
        }
        
        /**
         * Copies the range, timing and config path, and copies detail into this object's own
         * MTIKTextNoteConfig. isCustomDetail is not copied but recomputed.
         */
        public void copyFrom(MTIKTextSelectNoteConfig option) {
            if (option != null) {
                this.configPath = option.configPath;
                if (option.detail != null){
                  if (this.detail == null){
                      this.detail = new MTIKTextNoteConfig();
                  }
                  this.detail.copyFrom(option.detail);
                }
                // The flag is derived from this config's detail after the copy. If the source
                // svgPath is "a.svg", it becomes true; if the source detail was null, the flag
                // follows the detail this object already held.
                if (detail != null && !"".equals(detail.svgPath)){
                    this.isCustomDetail = true;
                } else {
                    this.isCustomDetail = false;
                }
                this.index = option.index;
                this.length = option.length;
                this.fontSize = option.fontSize;
                this.displayInASRTime = option.displayInASRTime;
                this.displayBeginTime = option.displayBeginTime;
                this.displayEndTime = option.displayEndTime;

            }
        }
    }
    
    /**
     * Highlight styling for a character range: timing, font and decoration flags, shadow, up to
     * several stroke layers, background, glow and a rotate/scale/offset transform.
     */
    public static class MTIKTextSelectHighlightConfig {
        public String configPath;                           //配置文件路径
        public int index;                          //开始下标
        public int length;                         //长度
        public float fontSize;                          //字体大小
        public boolean displayInASRTime;                            //是否仅在ASR出中文的区间设置
        public float displayBeginTime;                     //展示的开始时间戳，前提是displayInASRTime = false
        public float displayEndTime;                 //展示的结束时间戳，前提是displayInASRTime = false
        public boolean isCustomStyle;
        public ORGBA textColor;            //字体颜色
        public String fontLibrary;          //字体
        public String[] fallbackFontLibraries;          //字体备选
        public boolean bold;                //字体加粗
        public boolean italic;              //字体斜体
        public boolean underline;           //字体下划线
        public boolean strikeThrough;       //字体删除线
        public boolean hideNonHighlightUnderline;//是否隐藏非整体高亮范围的底线（删除线）
        public ShadowConfig shadowConfig;   //阴影
        public StrokeConfig[] strokeConfigArray;        //描边（2,3层）
        public BgConfig backgroundColorConfig;      //背景
        public GlowConfig glowConfig;//发光
        public float rotate;                           //旋转
        public float scale;                            //缩放
        public PointF offset;                  //偏移
        
        /**
         * textColor starts with o = 1, r, g and b at 0 and a at 1. Three default StrokeConfig
         * layers are allocated, and scale starts at 1.
         */
        public MTIKTextSelectHighlightConfig() {
            super();
            this.configPath = "";
            this.index = 0;
            this.length = 0;
            this.fontSize = 64;
            this.displayInASRTime = false;
            this.displayBeginTime = -1;
            this.displayEndTime = -1;
            this.isCustomStyle = true;
            this.textColor = new ORGBA();
            this.textColor.o = 1;
            this.textColor.r = 0;
            this.textColor.g = 0;
            this.textColor.b = 0;
            this.textColor.a = 1;
            this.fontLibrary = "";
            this.fallbackFontLibraries = new String[] {""};
            this.bold = false;
            this.italic = false;
            this.underline = false;
            this.strikeThrough = false;
            this.hideNonHighlightUnderline = false;
            this.shadowConfig = new ShadowConfig();
            this.strokeConfigArray = new StrokeConfig[3];
            for (int i = 0; i < strokeConfigArray.length; i++) {
                strokeConfigArray[i] = new StrokeConfig();
            }
            this.backgroundColorConfig = new BgConfig();
            this.glowConfig = new GlowConfig();
            this.rotate = 0;
            this.scale = 1.f;
            this.offset = new PointF(0, 0);
        }
        
        /**
         * Copies every field. Each nested config is copied into an existing object, or a new one
         * when this side is null. A null source field leaves the current value.
         */
        public void copyFrom(MTIKTextSelectHighlightConfig option) {
            if (option != null) {
                this.configPath = option.configPath;
                this.index = option.index;
                this.length = option.length;
                this.fontSize = option.fontSize;
                this.displayInASRTime = option.displayInASRTime;
                this.displayBeginTime = option.displayBeginTime;
                this.displayEndTime = option.displayEndTime;
                this.isCustomStyle = option.isCustomStyle;
                if (option.textColor != null){
                    if (this.textColor == null){
                        this.textColor = new ORGBA();
                    }
                    this.textColor.copyFrom(option.textColor);
                }
                this.fontLibrary = option.fontLibrary;
                // fallbackFontLibraries is assigned by reference, so both configs share one array.
                this.fallbackFontLibraries = option.fallbackFontLibraries;
                this.bold = option.bold;
                this.italic = option.italic;
                this.underline = option.underline;
                this.strikeThrough = option.strikeThrough;
                this.hideNonHighlightUnderline = option.hideNonHighlightUnderline;

                if (option.shadowConfig != null){
                    if (this.shadowConfig == null){
                        this.shadowConfig = new ShadowConfig();
                    }
                    this.shadowConfig.copyFrom(option.shadowConfig);
                }

                // The stroke layers are rebuilt only from a non-empty source array. Two source
                // layers give two layers here, replacing the default three. A null or empty source
                // keeps the current layers.
                if ((option.strokeConfigArray != null)
                        && (option.strokeConfigArray.length > 0)) {
                    int size = option.strokeConfigArray.length;
                    
                    this.strokeConfigArray =
                            new StrokeConfig[size];
                    
                    for (int i = 0; i < size; i++) {
                        this.strokeConfigArray[i] =
                                new StrokeConfig();
                        this.strokeConfigArray[i].copyFrom(option.strokeConfigArray[i]);
                    }
                }

                if (option.backgroundColorConfig != null){
                    if (this.backgroundColorConfig == null){
                        this.backgroundColorConfig = new BgConfig();
                    }
                    this.backgroundColorConfig.copyFrom(option.backgroundColorConfig);
                }

                if (option.glowConfig != null){
                    if (this.glowConfig == null){
                        this.glowConfig = new GlowConfig();
                    }
                    this.glowConfig.copyFrom(option.glowConfig);
                }

                this.rotate = option.rotate;
                this.scale = option.scale;
                // offset is a shared PointF reference, unlike the nested configs above, which are
                // copied field by field.
                this.offset = option.offset;
                
            }
        }
    }
    
    /**
     * A solid background colour over a character range; the default colour has o = 1, r, g and b
     * at 0 and a at 1.
     */
    public static class MTIKTextSelectTextBGConfig {
        public int index;                          //开始下标
        public int length;                         //长度
        public ORGBA bgColor;              //背景颜色
        
        public MTIKTextSelectTextBGConfig() {
            super();
            this.index = 0;
            this.length = 0;
            this.bgColor = new ORGBA();
            this.bgColor.o = 1;
            this.bgColor.r = 0;
            this.bgColor.g = 0;
            this.bgColor.b = 0;
            this.bgColor.a = 1;
        }
        
        /**
         * Copies the range and copies the colour into this object's own ORGBA, creating one if
         * needed. A null source colour leaves the current one.
         */
        public void copyFrom(MTIKTextSelectTextBGConfig option) {
            if (option != null) {
                this.index = option.index;
                this.length = option.length;
                if (option.bgColor != null){
                    if (this.bgColor == null){
                        this.bgColor = new ORGBA();
                    }
                    this.bgColor.copyFrom(option.bgColor);
                }
            }
        }
    }
    
    /**
     * Bundles the annotation config, the highlight config and a plain location, since different
     * interfaces read different members of the same entry.
     */
    public static class MTIKTextSelectUnionConfig {
        public MTIKTextSelectNoteConfig noteConfig;                    //在注音配置接口使用
        public MTIKTextSelectHighlightConfig highlightConfig;          //在高亮配置接口使用
        public MTIKTextLocation location;                              //仅提供位置信息的结构体接口使用
        
        
        public MTIKTextSelectUnionConfig() {
            super();
            this.noteConfig = new MTIKTextSelectNoteConfig();
            this.highlightConfig = new MTIKTextSelectHighlightConfig();
            this.location = new MTIKTextLocation();
        }

        /**
         * Each of the three parts is copied on its own. A null part in the source leaves the
         * matching part here as it was, and a null part here is created before copying.
         */
        public void copyFrom(MTIKTextSelectUnionConfig option){
            if (option != null){
                if (option.noteConfig != null){
                    if (this.noteConfig == null){
                        this.noteConfig = new MTIKTextSelectNoteConfig();
                    }
                    this.noteConfig.copyFrom(option.noteConfig);
                }
                if (option.highlightConfig != null){
                    if (this.highlightConfig == null){
                        this.highlightConfig = new MTIKTextSelectHighlightConfig();
                    }
                    this.highlightConfig.copyFrom(option.highlightConfig);
                }
                if (option.location != null){
                    if (this.location == null){
                        this.location = new MTIKTextLocation();
                    }
                    this.location.copyFrom(option.location);
                }
            }
        }
    }
    
    /**
     * Flattened form of both curve and warp settings tied to one specialEffectType. Its defaults
     * match those of TextPathConfig and TextWarpConfig.
     */
    public static class MTIKTextSpecialTextConfig {
        // 标准曲线参数
        public String curveJsonPath;                                  // 曲线文字json path
        public boolean curveEnable;                                   // 是否启用标准曲线
        public boolean curvePerpendicular;                            // 是否垂直于曲线
        public boolean curveReverse;                                  // 是否反向
        public boolean curveEnableBend;                               // 是否启用弯曲参数
        public boolean curveEnableAspectRatio;                        // 是否启用自定义等比缩放基准值
        public float curveScaleY;                                   // 纵向缩放比例
        public float curvePathLengthUseRatio;                       // 曲线使用比例（路径整体缩放功能）
        public float curvePositionOffset;                           // 文字在线上连最起始的偏移
        public float curveTextBound;                                // 文字包围盒宽
        public float curveBendAngle;                                // 弯曲参数
        public float curveProgress;                                 // 渐变参数（x轴缩放）
        public float curveFirstMarginRatio;                         // 首字符边距
        public float curveLastMarginRatio;                          // 尾字符边距（仅在文字拉伸走向时）
        public float curveSpacing;                                  // 字间距（0文字平铺，1文字适应距离）
        public float curveAspectRatio;                              // 等比缩放基准值（默认取内部样条曲线长度）

        //扭曲参数
        public String warpConfigPath;                             //网格配置文件的绝对路径
        public float warpProgress;               //扭曲百分比（0~1）
        public float warpRelativeHeight;          //文字相对高度
        public float warpHorizontalDistortion;           //水平扭曲系数
        public float warpVerticalDistortion;           //垂直扭曲系数
        public float warpHorizontalHold;          //水平保持参数
        public float warpVerticalHold;          //垂直保持参数

        // 特效mode
        public TEXT_SPECIAL_EFFECT_TYPE specialEffectType;             // 扭曲类型


        /**
         * Sets the same defaults as TextPathConfig for the curve fields and as TextWarpConfig for
         * the warp fields, with no effect selected.
         */
        public MTIKTextSpecialTextConfig() {
            super();
            curveJsonPath = "";                                  // 曲线文字json path
            curveEnable = false;                                   // 是否启用标准曲线
            curvePerpendicular = true;                            // 是否垂直于曲线
            curveReverse = true;                                  // 是否反向
            curveEnableBend = false;                               // 是否启用弯曲参数
            curveEnableAspectRatio = false;                        // 是否启用自定义等比缩放基准值
            curveScaleY = 1.0f;                                   // 纵向缩放比例
            curvePathLengthUseRatio = 1.0f;                       // 曲线使用比例（路径整体缩放功能）
            curvePositionOffset = 0.0f;                           // 文字在线上连最起始的偏移
            curveTextBound = 0.0f;                                // 文字包围盒宽
            curveBendAngle = 0.0f;                                // 弯曲参数
            curveProgress = 0.0f;                                 // 渐变参数（x轴缩放）
            curveFirstMarginRatio = 0.0f;                         // 首字符边距
            curveLastMarginRatio = 0.0f;                          // 尾字符边距（仅在文字拉伸走向时）
            curveSpacing = 0.0f;                                  // 字间距（0文字平铺，1文字适应距离）
            curveAspectRatio = 0.0f;                              // 等比缩放基准值（默认取内部样条曲线长度）

            warpConfigPath = "";
            warpProgress = 0.0f;
            warpRelativeHeight = 1.0f;
            warpHorizontalDistortion = 0.5f;
            warpVerticalDistortion = 0.5f;
            warpHorizontalHold = 1.0f;
            warpVerticalHold = 1.0f;

            specialEffectType = TEXT_SPECIAL_EFFECT_TYPE.TEXT_SPECIAL_EFFECT_NONE;
        }
        /**
         * Copies all curve and warp fields and the effect type; null is ignored.
         */
        public void copyFrom(MTIKTextSpecialTextConfig option) {
            if (option != null) {
                curveJsonPath = option.curveJsonPath;
                curveEnable = option.curveEnable;
                curvePerpendicular = option.curvePerpendicular;
                curveReverse = option.curveReverse;
                curveEnableBend = option.curveEnableBend;
                curveEnableAspectRatio = option.curveEnableAspectRatio;
                curveScaleY = option.curveScaleY;
                curvePathLengthUseRatio = option.curvePathLengthUseRatio;
                curvePositionOffset = option.curvePositionOffset;
                curveTextBound = option.curveTextBound;
                curveBendAngle = option.curveBendAngle;
                curveProgress = option.curveProgress;
                curveFirstMarginRatio = option.curveFirstMarginRatio;
                curveLastMarginRatio = option.curveLastMarginRatio;
                curveSpacing = option.curveSpacing;
                curveAspectRatio = option.curveAspectRatio;
                warpConfigPath = option.warpConfigPath;
                warpProgress = option.warpProgress;
                warpRelativeHeight = option.warpRelativeHeight;
                warpHorizontalDistortion = option.warpHorizontalDistortion;
                warpVerticalDistortion = option.warpVerticalDistortion;
                warpHorizontalHold = option.warpHorizontalHold;
                warpVerticalHold = option.warpVerticalHold;
                specialEffectType = option.specialEffectType;
            }
        }

        /**
         * True for any effect other than NONE, including the NUM end constant.
         */
        public boolean isVaild() {
            return specialEffectType != TEXT_SPECIAL_EFFECT_TYPE.TEXT_SPECIAL_EFFECT_NONE;
        }
    }

    /**
     * Fill mode for a text background, stored in BgConfig.fillType as its int code.
     */
    public static enum TextBgFillType{
        TextRect(0),
        TextArea(1),
        TextLine(2),
        TextWord(3);

        private int value;

        private TextBgFillType(int n) {
            value = n;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unlike the findEnumWithValue lookups, this scans every constant and rejects unknown
         * codes. fromValue(2) gives TextLine, while fromValue(5) throws IllegalArgumentException.
         */
        public static TextBgFillType fromValue(int n) {
            for(TextBgFillType type : TextBgFillType.values()){
                if (type.getValue() == n)
                    return type;
            }
            throw new IllegalArgumentException("Unexpected value: " + n);
        }
    }

    /**
     * -1 is the unassigned value for both index fields, and both copy methods carry it over
     * unchanged.
     */
    public int mTextIndex = -1;                      //文字序号，整个组里从小到大排列
    public int mTextEnum = -1;                       //文字组序号
    public String mTextString = "";                  //string转码用utf-8
    public String mInputFlag = "";                  //编辑框初始默认文字
    public String mTextFont = "system";  //字体文件夹 @"system"为系统字体
    public int mTextSize = 0;
    public boolean mBold;                            //是否加粗
    public boolean mItalic;                          //是否倾斜
    public boolean mUnderline;                       //是否下划线
    public boolean mStrikeThrough;                   //是否删除线
    public TEXT_JUSTIFY_TYPE mJustify;               //对齐方式
    public TEXT_SEQUENCESTYLE mSequence;             //序号样式
    public MTIKTextIconSequenceStyleConfig mIconSequence;
    public MTIKTextCharSVGBackgroundConfig mCharSVGBackground;
    public boolean mHorizontal;                      //水平竖直排版
    public boolean mLeftToRight;                     //排版方向，横排从左往右，竖排从上往下
    public boolean mWrap;                            //是否换行
    public boolean mShrink;                          //是否自动适配画布大小
    public boolean mContainMask;                     //是否包含蒙层，用于保存、渲染
    public float mSpacing;                           //文字间间距
    public float mLineSpacing;                       //文件行间距，可控制行间距
    public float mHardLineSpacing;                   //文件行间距，可控制行间距（只有换行才会生效）
    /**
     * Main text colour; the constructor creates a default ORGBA (o = 1, other components 0).
     */
    public ORGBA mTextORgba;
    public StrokeConfig mStrokeConfig;
    /**
     * Multiple stroke layers, separate from the single mStrokeConfig; the constructor creates
     * three default layers.
     */
    public StrokeConfig mStrokeConfigArray[];
    public ShadowConfig mShadowConfig;
    public GradientConfig mGradientConfig;
    public BgConfig mBgConfig;
    public GlowConfig mGlowConfig;
    public EditableConfig mEditableConfig;
    /**
     * The warp, path and special configs start null. When mTextSpecialConfig is set, both copy
     * methods drop mTextWarpConfig and mTextPathConfig.
     */
    public TextWarpConfig mTextWarpConfig;
    public TextPathConfig mTextPathConfig;
    public MTIKTextSpecialTextConfig mTextSpecialConfig;
    public boolean mPinyin;                         //是否含有注音文字
    
    /**
     * Starts null; each entry can carry an annotation, a highlight or a location.
     */
    public MTIKTextSelectUnionConfig mTextSelectUnionConfig[];        //标签（注音）、标签（高亮）

    /**
     * Starts null; each entry colours one character range.
     */
    public MTIKTextSelectTextBGConfig mTextSelectTextBGConfig[];      //背景色
    public int mRenderMode;                          //渲染模式
    public TEXT_BG_IMAGE_LOCATE_MODE mTextBgImageLocateMode;
    /**
     * Starts null; getCopy clones the array, while clone turns an empty array into null.
     */
    public String[] mTextFallbackFontPaths;         //可选字库原始配置文件路径
    
    /**
     * Creates every nested config used by getCopy's copyFrom chain. It leaves the warp, path,
     * special and selection arrays and the fallback paths null, and sets centre alignment (code
     * 34) and render mode -1.
     */
    public MTIKTextInteractionStruct() {
        super();
        this.mTextIndex = -1;
        this.mTextEnum = -1;
        this.mTextString = "";
        this.mInputFlag = "";
        this.mTextFont = "system";
        this.mTextSize = 0;
        this.mTextORgba = new ORGBA();
        this.mStrokeConfig = new StrokeConfig();
        // Three default layers; getCopy keeps these when the source array is null or empty.
        this.mStrokeConfigArray = new StrokeConfig[3];
        
        for (int i = 0; i < mStrokeConfigArray.length; i++) {
            mStrokeConfigArray[i] = new StrokeConfig();
        }
        
        this.mShadowConfig = new ShadowConfig();
        this.mGradientConfig = new GradientConfig();
        this.mBgConfig = new BgConfig();
        this.mGlowConfig = new GlowConfig();
        this.mEditableConfig = new EditableConfig();
        this.mJustify = TEXT_JUSTIFY_TYPE.ALIGN_VCENTER_HCENTER;
        this.mSequence = TEXT_SEQUENCESTYLE.SequenceStyleNone;
        this.mIconSequence = new MTIKTextIconSequenceStyleConfig();
        this.mCharSVGBackground = new MTIKTextCharSVGBackgroundConfig();
        this.mRenderMode = -1;
        this.mTextBgImageLocateMode = TEXT_BG_IMAGE_LOCATE_MODE.TEXT_BG_IMAGE_LOCATE_MODE_FULL;
    }
    
    /**
     * Builds a default struct and copies this one's values into it. Null nested configs in the
     * source come out as defaults in the copy, because copyFrom ignores null and the fresh
     * sub-objects stay as built.
     */
    public MTIKTextInteractionStruct getCopy() {
        MTIKTextInteractionStruct out = new MTIKTextInteractionStruct();
        out.mTextEnum = this.mTextEnum;
        out.mTextIndex = this.mTextIndex;
        out.mTextString = this.mTextString;
        out.mInputFlag = this.mInputFlag;
        out.mTextFont = this.mTextFont;
        out.mTextSize = this.mTextSize;
        out.mBold = this.mBold;
        out.mItalic = this.mItalic;
        out.mUnderline = this.mUnderline;
        out.mStrikeThrough = this.mStrikeThrough;
        out.mJustify = this.mJustify;
        out.mSequence = this.mSequence;
        // If this.mIconSequence is null, out keeps the default icon config created by its
        // constructor.
        out.mIconSequence.copyFrom(this.mIconSequence);
        out.mCharSVGBackground.copyFrom(this.mCharSVGBackground);
        out.mHorizontal = this.mHorizontal;
        out.mLeftToRight = this.mLeftToRight;
        out.mWrap = this.mWrap;
        out.mShrink = this.mShrink;
        out.mSpacing = this.mSpacing;
        out.mLineSpacing = this.mLineSpacing;
        out.mHardLineSpacing = this.mHardLineSpacing;
        out.mTextORgba.copyFrom(this.mTextORgba);
        out.mStrokeConfig.copyFrom(this.mStrokeConfig);
        
        // A non-empty source array replaces out's three default layers with copies. For example,
        // five source layers give five copied layers.
        if ((this.mStrokeConfigArray != null)
                && (this.mStrokeConfigArray.length > 0)) {
            int size = this.mStrokeConfigArray.length;
            
            out.mStrokeConfigArray =
                    new StrokeConfig[size];
            
            for (int i = 0; i < size; i++) {
                out.mStrokeConfigArray[i] =
                        new StrokeConfig();
                out.mStrokeConfigArray[i].copyFrom(this.mStrokeConfigArray[i]);
            }
        }
        
        out.mShadowConfig.copyFrom(this.mShadowConfig);
        out.mGradientConfig.copyFrom(this.mGradientConfig);
        out.mBgConfig.copyFrom(this.mBgConfig);
        out.mGlowConfig.copyFrom(this.mGlowConfig);
        out.mEditableConfig.copyFrom(this.mEditableConfig);
        
        // A special config takes precedence: when it is present, the path and warp configs are
        // left null in the copy, because out's constructor never creates them.
        if (this.mTextSpecialConfig != null) {
            if (out.mTextSpecialConfig == null) {
                out.mTextSpecialConfig = new MTIKTextSpecialTextConfig();
            }
            out.mTextSpecialConfig.copyFrom(this.mTextSpecialConfig);
        } else {
            if (this.mTextPathConfig != null) {
                if (out.mTextPathConfig == null) {
                    out.mTextPathConfig = new TextPathConfig();
                }
                out.mTextPathConfig.copyFrom(this.mTextPathConfig);
            }
            if (this.mTextWarpConfig != null) {
                if (out.mTextWarpConfig == null) {
                    out.mTextWarpConfig = new TextWarpConfig();
                }
                out.mTextWarpConfig.copyFrom(this.mTextWarpConfig);
            }
        }
        // out comes straight from the constructor, which leaves this array null, so the inner
        // check always passes and each entry is copied fresh. An empty source array leaves out's
        // array null.
        if (this.mTextSelectUnionConfig != null && this.mTextSelectUnionConfig.length > 0) {
            if (out.mTextSelectUnionConfig == null) {
                int ucSize = this.mTextSelectUnionConfig.length;
                out.mTextSelectUnionConfig = new MTIKTextSelectUnionConfig[ucSize];
                for (int i = 0; i < ucSize; i++) {
                    out.mTextSelectUnionConfig[i] = new MTIKTextSelectUnionConfig();
                    out.mTextSelectUnionConfig[i].copyFrom(this.mTextSelectUnionConfig[i]);
                }
            }
        }

        // Same rule as the selection configs: copied entry by entry only when the source is
        // non-empty.
        if (this.mTextSelectTextBGConfig != null && this.mTextSelectTextBGConfig.length > 0) {
            if (out.mTextSelectTextBGConfig == null) {
                int ucSize = this.mTextSelectTextBGConfig.length;
                out.mTextSelectTextBGConfig = new MTIKTextSelectTextBGConfig[ucSize];
                for (int i = 0; i < ucSize; i++) {
                    out.mTextSelectTextBGConfig[i] = new MTIKTextSelectTextBGConfig();
                    out.mTextSelectTextBGConfig[i].copyFrom(this.mTextSelectTextBGConfig[i]);
                }
            }
        }
        out.mRenderMode = this.mRenderMode;
        out.mTextBgImageLocateMode = this.mTextBgImageLocateMode;
        out.mPinyin = this.mPinyin;
        out.mContainMask = this.mContainMask;
        // Array clone gives a new array holding the same String references; a null source stays
        // null, and an empty one stays empty.
        out.mTextFallbackFontPaths = this.mTextFallbackFontPaths != null ? this.mTextFallbackFontPaths.clone() : null;
        return out;
    }
    
    /**
     * Shallow-clones the object and then replaces each nested config with a fresh copy. Unlike
     * getCopy, null nested configs in the source stay null in the result.
     */
    @Override
    public MTIKTextInteractionStruct clone() {
        MTIKTextInteractionStruct out = null;
        // The class implements Cloneable, so Object.clone normally succeeds; the catch only turns
        // the checked exception into an unchecked one.
        try {
            out = (MTIKTextInteractionStruct) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AndroidRuntimeException(e);
        }
        // super.clone has already copied every field, including mContainMask, which is not
        // reassigned below. The following assignments repeat the primitive, String and enum
        // values, and the reference fields are then replaced with copies.
        out.mTextIndex = this.mTextIndex;
        out.mTextEnum = this.mTextEnum;
        out.mTextString = this.mTextString;
        out.mInputFlag = this.mInputFlag;
        out.mTextFont = this.mTextFont;
        out.mTextSize = this.mTextSize;
        out.mBold = this.mBold;
        out.mItalic = this.mItalic;
        out.mUnderline = this.mUnderline;
        out.mStrikeThrough = this.mStrikeThrough;
        out.mJustify = this.mJustify;
        out.mSequence = this.mSequence;
        // The object is created only when the source has one, so a null source yields null here
        // rather than getCopy's default.
        out.mIconSequence = this.mIconSequence != null ?  new MTIKTextIconSequenceStyleConfig() : null;
        if (this.mIconSequence != null){
            out.mIconSequence.copyFrom(this.mIconSequence);
        }
        out.mCharSVGBackground = this.mCharSVGBackground != null ? new MTIKTextCharSVGBackgroundConfig() : null;
        if (this.mCharSVGBackground != null){
            out.mCharSVGBackground.copyFrom(this.mCharSVGBackground);
        }
        out.mHorizontal = this.mHorizontal;
        out.mLeftToRight = this.mLeftToRight;
        out.mWrap = this.mWrap;
        out.mShrink = this.mShrink;
        out.mSpacing = this.mSpacing;
        out.mLineSpacing = this.mLineSpacing;
        out.mHardLineSpacing = this.mHardLineSpacing;
        out.mPinyin = this.mPinyin;
        out.mRenderMode = this.mRenderMode;
        out.mTextBgImageLocateMode = this.mTextBgImageLocateMode;
        // Only a non-empty array is copied into a new array. An empty array becomes null, whereas
        // getCopy would keep an empty array.
        out.mTextFallbackFontPaths = (this.mTextFallbackFontPaths != null && this.mTextFallbackFontPaths.length > 0) ? new String[this.mTextFallbackFontPaths.length] : null;
        if (this.mTextFallbackFontPaths != null && this.mTextFallbackFontPaths.length > 0) {
            System.arraycopy(this.mTextFallbackFontPaths, 0, out.mTextFallbackFontPaths, 0, this.mTextFallbackFontPaths.length);
        }
        out.mTextORgba = this.mTextORgba != null ?  new ORGBA() : null;
        if (this.mTextORgba != null){
            out.mTextORgba.copyFrom(this.mTextORgba);
        }
        out.mStrokeConfig = this.mStrokeConfig != null ?  new StrokeConfig() : null;
        
        if (this.mStrokeConfig != null){
            out.mStrokeConfig.copyFrom(this.mStrokeConfig);
        }

        // A null or empty stroke array results in null here, while getCopy would keep three
        // default layers.
        if ((this.mStrokeConfigArray != null)
                && (this.mStrokeConfigArray.length > 0)) {
            int size = this.mStrokeConfigArray.length;
            
            out.mStrokeConfigArray =
                    new StrokeConfig[size];
            
            for (int i = 0; i < size; i++) {
                out.mStrokeConfigArray[i] =
                        new StrokeConfig();
                out.mStrokeConfigArray[i].copyFrom(this.mStrokeConfigArray[i]);
            }
        } else {
            out.mStrokeConfigArray = null;
        }
        
        out.mShadowConfig = this.mShadowConfig != null ?  new ShadowConfig() : null;
        if (this.mShadowConfig != null){
            out.mShadowConfig.copyFrom(this.mShadowConfig);
        }
        out.mGradientConfig = this.mGradientConfig != null ?  new GradientConfig() : null;
        if (this.mGradientConfig != null){
            out.mGradientConfig.copyFrom(this.mGradientConfig);
        }
        out.mBgConfig = this.mBgConfig != null ?  new BgConfig() : null;
        if (this.mBgConfig != null){
            out.mBgConfig.copyFrom(this.mBgConfig);
        }
        out.mGlowConfig = this.mGlowConfig != null ?  new GlowConfig() : null;
        if (this.mGlowConfig != null){
            out.mGlowConfig.copyFrom(this.mGlowConfig);
        }
        out.mEditableConfig = this.mEditableConfig != null ?  new EditableConfig() : null;
        if (this.mEditableConfig != null){
            out.mEditableConfig.copyFrom(this.mEditableConfig);
        }
        
        // The special config is copied through a fresh instance when present. The path and warp
        // fields below depend on whether it exists.
        out.mTextSpecialConfig = this.mTextSpecialConfig != null ?  new MTIKTextSpecialTextConfig() : null;

        if (this.mTextSpecialConfig != null) {
            out.mTextSpecialConfig.copyFrom(this.mTextSpecialConfig);
        }

        // Path and warp configs survive only when there is no special config. If both
        // mTextSpecialConfig and mTextPathConfig are set, the clone has a null path config.
        out.mTextPathConfig = this.mTextPathConfig != null && this.mTextSpecialConfig == null ? new TextPathConfig() : null;
        
        if (this.mTextPathConfig != null && this.mTextSpecialConfig == null){
            out.mTextPathConfig.copyFrom(this.mTextPathConfig);
        }

        out.mTextWarpConfig = this.mTextWarpConfig != null && this.mTextSpecialConfig == null ?  new TextWarpConfig() : null;
        
        if (this.mTextWarpConfig != null && this.mTextSpecialConfig == null){
            out.mTextWarpConfig.copyFrom(this.mTextWarpConfig);
        }

        // An empty or null selection array becomes null, and a non-empty one gets fresh entries
        // filled by copyFrom. copyFrom still shares some inner references, such as PointF offsets
        // and font arrays.
        out.mTextSelectUnionConfig =    (this.mTextSelectUnionConfig != null && this.mTextSelectUnionConfig.length > 0)
                                        ? new MTIKTextSelectUnionConfig[this.mTextSelectUnionConfig.length] : null;

        if ((this.mTextSelectUnionConfig != null)
                && (this.mTextSelectUnionConfig.length > 0)) {
            int size = this.mTextSelectUnionConfig.length;
            
            out.mTextSelectUnionConfig =
                    new MTIKTextSelectUnionConfig[size];
            
            for (int i = 0; i < size; i++) {
                out.mTextSelectUnionConfig[i] =
                        new MTIKTextSelectUnionConfig();
                out.mTextSelectUnionConfig[i].copyFrom(this.mTextSelectUnionConfig[i]);
            }
        }
        // Same null-or-empty rule for the background ranges; each surviving entry gets its own
        // copied colour.
        out.mTextSelectTextBGConfig =   (this.mTextSelectTextBGConfig != null && this.mTextSelectTextBGConfig.length > 0)
                                        ? new MTIKTextSelectTextBGConfig[this.mTextSelectTextBGConfig.length] : null;

        
        if ((this.mTextSelectTextBGConfig != null)
                && (this.mTextSelectTextBGConfig.length > 0)) {
            int size = this.mTextSelectTextBGConfig.length;
            
            out.mTextSelectTextBGConfig =
                    new MTIKTextSelectTextBGConfig[size];
            
            for (int i = 0; i < size; i++) {
                out.mTextSelectTextBGConfig[i] =
                        new MTIKTextSelectTextBGConfig();
                out.mTextSelectTextBGConfig[i].copyFrom(this.mTextSelectTextBGConfig[i]);
            }
        }

        return out;
    }
    
    /**
     * Produces a multi-line log string covering only the core text and layout fields; none of the
     * nested configs are included. The string begins with a newline.
     */
    @Override
    public String toString() {
        String info = "";
        
        info += String.format("\nEnum: %d\n", mTextEnum);
        info += String.format("Index: %d\n", mTextIndex);
        info += String.format("Content: %s\n", mTextString);
        info += String.format("Font: %s\n", mTextFont);
        info += String.format("Size: %s\n", mTextSize);
        info += String.format("bold: %b\n", mBold);
        info += String.format("italic: %b\n", mItalic);
        info += String.format("underLine: %b\n", mUnderline);
        info += String.format("strikeThrough: %b\n", mStrikeThrough);
        info += String.format("justify: %b\n", mJustify);
        info += String.format("sequence: %b\n", mSequence);
        info += String.format("horizontal: %b\n", mHorizontal);
        info += String.format("leftToRight: %b\n", mLeftToRight);
        info += String.format("wrap: %b\n", mWrap);
        info += String.format("shrink: %b\n", mShrink);
        info += String.format("spacing: %f\n", mSpacing);
        info += String.format("lineSpacing: %f\n", mLineSpacing);
        info += String.format("hardLineSpacing: %f\n", mHardLineSpacing);
        info += String.format("renderMode: %d\n", mRenderMode);
        
        return info;
    }
}
