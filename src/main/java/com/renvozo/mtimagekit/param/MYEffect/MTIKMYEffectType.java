/*
 * Defines the int slider IDs that MTIKMYEffectParam uses as map keys. The values fall into range
 * groups: 0x0001 and 0x0002, a large block from 0x1001 to 0x131e, and a few at 0x2000b and above.
 * Every value is distinct, so each slider gets its own map entry, and a new constant must pick an
 * unused value.
 */
package com.renvozo.mtimagekit.param.MYEffect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTIKMYEffectType {
    public static class MTIKMYEffectSliderType {
        /**
         * Marks int parameters that take one of these constants, as setEffectValue does. With
         * SOURCE retention it is dropped at compile time, and since it lists no values, nothing
         * checks that a passed int is one of them.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }

        public static final int MTIKMYEffect_whiteTeethAlpha    = 0x0001;   //美牙
        public static final int MTIKMYEffect_brightEyeAlpha     = 0x0002;   //亮眼

        /**
         * Declaration order does not follow value order: 0x100f comes after 0x1012, and 0x1051
         * comes before 0x1050. Only the values matter, so reordering lines changes nothing, but
         * changing a value changes which effect it keys.
         */
        public static final int MTIKMYEffect_EyeTrans           = 0x1001;   //眼睑移动
        public static final int MTIKMYEffect_FaceTrans          = 0x1002;   //面部旋转
        public static final int MTIKMYEffect_JawTrans           = 0x1003;   //脸型
        public static final int MTIKMYEffect_ScaleAlaNasi       = 0x1004;   //鼻翼缩放
        public static final int MTIKMYEffect_MouthTrans         = 0x1005;   //嘴型
        public static final int MTIKMYEffect_Eye_Distance       = 0x100d;   //眼距
        public static final int MTIKMYEffect_Eye_Corner         = 0x100e;   //眼角
        public static final int MTIKMYEffect_Face_Whittle       = 0x1010;   //瘦脸
        public static final int MTIKMYEffect_Face_Smaller       = 0x1011;   //小脸
        public static final int MTIKMYEffect_Face_Forehead      = 0x1012;   //额头
        public static final int MTIKMYEffect_Nose_Longer        = 0x100f;   //鼻子长度
        public static final int MTIKMYEffect_StaticOpacity      = 0x100a;   //静态提亮
        public static final int MTIKMYEffect_UpperLip           = 0x1021;   //上嘴唇厚度
        public static final int MTIKMYEffect_LowerLip           = 0x1022;   //下嘴唇厚度
        public static final int MTIKMYEffect_MouthBreadth       = 0x1020;   //嘴巴大小
        public static final int MTIKMYEffect_ShrinkNose         = 0x1023;   //缩鼻宽
        public static final int MTIKMYEffect_MakeupPartAlpha    = 0x1025;   //塑妆
        public static final int MTIKMYEffect_MakeupPartLighten  = 0x1037;   //局部亮化梳妆
        public static final int MTIKMYEffect_BtidgeNose         =  0x103e;   //鼻梁
        public static final int MTIKMYEffect_Nasaltip           =  0x103f;   //鼻头
        public static final int MTIKMYEffect_NasalRoot          =  0x1048;   //鼻根
        public static final int MTIKMYEffect_BeautyFaceTemple   =  0x1049;   //太阳穴
        public static final int MTIKMYEffect_Cheekbone          =  0x104a;   //颧骨
        public static final int MTIKMYEffect_SmilingEyes        =  0x104b;   //卧蚕
        public static final int MTIKMYEffect_InnerCanthusAdj    =  0x104c;   //内眦
        /**
         * ComicMouthShapeM and MouthTrans carry the same note but have different IDs (0x104d and
         * 0x1005), so they are separate map entries.
         */
        public static final int MTIKMYEffect_ComicMouthShapeM   =  0x104d;   //嘴型
        public static final int MTIKMYEffect_PhiltrumWarp       =  0x104e;   //人中
        public static final int MTIKMYEffect_Eyelid             =  0x104f;   //眼睑下至
        public static final int MTIKMYEffect_EyeWidth           =  0x1051;   //眼睛宽度
        public static final int MTIKMYEffect_EyeHeight          =  0x1050;   //眼睛高度
        public static final int MTIKMYEffect_EyeBrowsHeight     =  0x1055;   //眉毛高度
        public static final int MTIKMYEffect_EyeBrowsTilt       =  0x1056;   //眉毛倾斜
        public static final int MTIKMYEffect_LipHeight          =  0x106d;   //嘴唇厚度
        public static final int MTIKMYEffect_FluffyHair         =  0x106e;   //头毛发蓬松
        public static final int MTIKMYEffect_EyeUpDown          =  0x1076;   //瞳孔上下
        public static final int MTIKMYEffect_MiddleHalfOfFace   =  0x1078;   //中庭
        public static final int MTIKMYEffect_SquareJaw          =  0x105f;   //方颌
        public static final int MTIKMYEffect_EyeBrowSize        =  0x105d;   //眉毛尺寸
        public static final int MTIKMYEffect_EyeBrowRidge       =  0x105e;   //眉弓
        public static final int MTIKMYEffect_EyeEnd             =  0x1231;   //眼尾
        public static final int MTIKMYEffect_EnlargePupil       =  0x123a;   //眼珠放大

        public static final int MTIKMYEffect_Face3DNose         =  0x2000b;  //3D 鼻子
        public static final int MTIKMYEffect_FaceEngraving      =  0x30000;  //刻面
        /**
         * Liplift sits here among the larger IDs, though its value 0x131e lies in the 0x1xxx
         * block.
         */
        public static final int MTIKMYEffect_Liplift            =  0x131e;  //翘唇
        public static final int MTIKMYEffect_NaturalSmile       =  0x30001;  //自然微笑

        /**
         * PostureEditX and PostureEditY take the consecutive values 0x131a and 0x131b.
         */
        public static final int MTIKMYEffect_PostureEditX = 0x131a;
        public static final int MTIKMYEffect_PostureEditY = 0x131b;

    }
}
