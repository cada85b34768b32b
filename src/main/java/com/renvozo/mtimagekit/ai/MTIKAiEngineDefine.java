package com.renvozo.mtimagekit.ai;

/**
 * Shared constants for the AI engine. Each MTIKFaceDetectFlags value is one distinct bit, so
 * options are OR-ed into a single long mask: FACE_DETECT | EAR_DETECT | LIPS_OPTION gives 0x000D.
 * The next unused bit is 0x1000. Per FACE_DETECT's note, leaving it out of the mask yields no face
 * attribute data.
 */
public class MTIKAiEngineDefine {

    /**
     * 人脸检测 - 标志位
     */
    public class MTIKFaceDetectFlags {

        /**
         * 通用项
         * 值为1，表示启用人脸检测，不启动该项检测，就无人脸属性信息
         */
        public static final long FACE_DETECT = 0x0001;
        /**
         * 值为1,表示启动动头部检测
         */
        public static final long HEAD_DETECT = 0x0002;
        /**
         * 值为1,表示启动耳朵检测
         */
        public static final long EAR_DETECT = 0x0004;

        /**
         * 值为1,表示启动唇型检测
         */
        public static final long LIPS_OPTION = 0x0008;

        /**
         * 值为1,表示启动人脸解析
         */
        public static final long FACE_PARSING_OPTION = 0x0010;

        /**
         * 开启耳朵检测与唇型检测点位数据填充
         */
        public static final long OPEN_FACE_PARAM = 0x0020;

        /**
         * 开启人脸 3D 参数
         */
        public static final long FACE_DL3D = 0x0040;

        /**
         * 开启人脸各个部位接口
         */
        public static final long FACE_PART = 0x0080;

        /**
         * 开启颈部检测
         */
        public static final long NECK_DETECT = 0x0100;

        /**
         * 开启是否戴眼镜检测
         */
        public static final long FACE_GLASSES = 0x0200;

        /**
         * 开启眼皮类型数据
         */
        public static final long EYELID = 0x0400;

        /**
         * 开启人种标签
         */
        public static final long RACE_DETECT = 0x0800;



    }

    /**
     * 化妆妆容等级
     */
    public enum MTIKMakeupLevel {
        // 不使用默认妆容
        MakeupLevelNone,
        //日常等级
        MakeupLevelLight,
        //大浓妆等级
        MakeupLevelThick
    }

    /**
     * 肤色类型
     */
    public enum MTIKFaceSkinColor {

        /**
         * Unknown
         */
        None(-1),
        /**
         * Light-colored skin, including all the white-like skin colors and the skin colors that are not much different from the white-like ones
         */
        White(0),
        /**
         * Yellow skin, including wheat skin and other darkish yellow skin colors
         */
        Yellow(1),
        /**
         * Brown skin, including all the colors that do not belong to black-like skin colors, skin colors not much different from brown ones, and yellow skin colors not much different from brown ones
         */
        Brown(2),
        /**
         * Black skin, including all the black-like skin colors,  skin colors not much different from black ones, and brown skin colors not much different from black ones
         */
        Black(3),
        /**
         * Face without color cast
         */
        Other(4);


        /**
         * Numeric code of the skin colour. None is -1, so each code equals ordinal() - 1 (White is
         * ordinal 1, code 0). Use getColor(), not ordinal(), wherever the code is passed on.
         */
        private final int color;

        MTIKFaceSkinColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return this.color;
        }
    }

}
