/*
 * Describes one real-time adjustable parameter: three localized labels, a control kind, and an
 * optional payload that is specific to that kind (slider value and range, or colour choices). A
 * new model is Num with no payload. setupType can switch it to Slider, and setSliderSubDataType
 * then forwards an integer code to the slider payload, so the type must be Slider and subData must
 * already hold a slider payload before that call does anything. copy() builds a fresh model and
 * hands payload duplication to the payload's own copy override.
 */
package com.renvozo.mtimagekit.business.formula.bean;

public class MTIKRealTimeParamTableModel extends MTIKFilterDataModel {
    public String uiName;
    public String uiNameEN;
    public String uiNameTW;
    public MTIKRealTimeParamTableModelType type;
    public MTIKRealTimeParamTableSubDataBase subData;

    public MTIKRealTimeParamTableModel () {
        uiName = "";
        uiNameEN = "";
        uiNameTW = "";
        // Num is the starting kind; subData stays null until a caller attaches a payload that
        // matches the kind.
        type = MTIKRealTimeParamTableModelType.Num;
        subData = null;
    }

    public MTIKRealTimeParamTableModel copy () {
        MTIKRealTimeParamTableModel copy = new MTIKRealTimeParamTableModel();
        copy.uiName = uiName;
        copy.uiNameEN = uiNameEN;
        copy.uiNameTW = uiNameTW;
        copy.type = type;
        if (subData != null)
            copy.subData = subData.copy();
        return copy;
    }

    public void setupType(int type) {
        // Only code 0 is mapped, to Slider; any other code leaves the current type unchanged.
        if (type == 0)
            this.type = MTIKRealTimeParamTableModelType.Slider;
    }

    public void setSliderSubDataType(int type) {
        if (subData != null && this.type == MTIKRealTimeParamTableModelType.Slider) {
            // The cast relies on a Slider model carrying a MTIKRealTimeParamTableSubDataSlider;
            // any other payload subclass here throws ClassCastException.
            MTIKRealTimeParamTableSubDataSlider subDataSlider = (MTIKRealTimeParamTableSubDataSlider)subData;
            subDataSlider.setSliderType(type);
        }
    }

    public enum MTIKRealTimeParamTableModelType {
        Slider,
        Color,
        Switch,
        String,
        Position,
        Num
    }

    public static class MTIKRealTimeParamTableSubDataBase {
        public MTIKRealTimeParamTableSubDataBase copy() { return this; }
    }

    public static class MTIKRealTimeParamTableSubDataSlider extends MTIKRealTimeParamTableSubDataBase {
        public float value;
        public float minValue;
        public float maxValue;
        public MTIKParamTableSliderType type;
        public int typeValue;

        public MTIKRealTimeParamTableSubDataSlider () {
            value = 0f;
            minValue = 0f;
            maxValue = 1f;
            type = MTIKParamTableSliderType.Num;
            // typeValue starts at -1, outside the ordinal range, until setSliderType stores a
            // code.
            typeValue = -1;
        }
        public enum MTIKParamTableSliderType {
            Intensity,
            Lum,
            Size,
            Amount,
            Opacity,
            Twist,
            Position,
            OffSet,
            Rotation,
            Texture,
            Simulation,
            Filter,
            Sharpen,
            Noise,
            Vertical,
            Horizontal,
            Distance,
            Darkness,
            Grain,
            Direction,
            Atmosphere,
            Blur,
            Dof,
            Softlight,
            Feathering,
            Move,
            Mix,
            Area,
            Color,
            Thickness,
            Threshold,
            Defocus,
            Num
        }

        @Override
        public MTIKRealTimeParamTableSubDataSlider copy () {
            MTIKRealTimeParamTableSubDataSlider copy = new MTIKRealTimeParamTableSubDataSlider();
            copy.value = value;
            copy.minValue = minValue;
            copy.maxValue = maxValue;
            copy.type = type;
            copy.typeValue = typeValue;
            return copy;
        }

        public void setSliderType(int type) {
            // The raw code is always kept in typeValue, but type only changes for a valid ordinal.
            // The enum has 33 constants, so code 2 selects Size, while 40 or -5 keep the previous
            // type and only update typeValue.
            if (type >= 0 && type < MTIKParamTableSliderType.values().length) {
                this.type = MTIKParamTableSliderType.values()[type];
            }
            this.typeValue = type;
        }

    }

    public static class MTIKRealTimeParamTableSubDataColor extends MTIKRealTimeParamTableSubDataBase {
        public String value;
        public boolean showCustomColor;
        public String[] hexColors;

        @Override
        public MTIKRealTimeParamTableSubDataColor copy () {
            MTIKRealTimeParamTableSubDataColor copy = new MTIKRealTimeParamTableSubDataColor();
            copy.value = value;
            copy.showCustomColor = showCustomColor;
            // The array is cloned so the copy's colour list can be changed on its own; the String
            // elements are shared, which is harmless since strings are immutable.
            if (hexColors != null)
                copy.hexColors = hexColors.clone();
            return copy;
        }
    }

}
