/*
 * Holds per-face reshape strengths as one float array per region. Each array is sized by its Max
 * constant and indexed by the int constants declared next to it. getEffectParam picks a region's
 * array from the ordinal of a Type value, and hasprocess reports whether an array holds any
 * non-zero strength, so together they tell whether a region needs work. faceID starts at -1 and
 * Java zero-fills every array, so a fresh instance carries no adjustments. The arrays are public
 * and handed out by reference, so every path edits the same data.
 */
package com.renvozo.mtimagekit.filters.specialFilters.faceRemodelFilter;

/**
 * 美型参数
 */
public class MTIKFaceRemodelParam {


    //渲染类型
    public enum Type {
        /**
         * Ordinals matter here. getEffectParam compares raw ints against ordinal(), which counts
         * from 0 at MT_Common, so inserting or reordering constants shifts every later mapping.
         */
        MT_Common,          //普通类型
        MT_EyeLift,         //眼睛
        MT_NoseLift,        //鼻部
        MT_MouthLift,       //嘴部
        MT_FaceLift,        //脸部
        /**
         * MT_Feature and MT_Lighting, like MT_Common, have no array in this class, so
         * getEffectParam returns null for them.
         */
        MT_Feature,         //动态底妆
        MT_Lighting,        //动态光影
        MT_PostureLift,     //姿态
        MT_EyeBrowsLift,    //眉毛
        MT_ProportionLift,  //比例
        MT_HairLift,        //头发
        MT_SmileLift,       //微笑
        /**
         * Its ordinal, 12, equals the number of constants before it, and no array matches it.
         */
        MT_NUMBER,
    }

    // 脸 id
    public int faceID = -1;
    

    /**
     *  获取美型参数队列
     *  @param type  模型类型参考  Type
     *  @see Type
     *
     */
    public float[] getEffectParam(int type){

        // For example, type 1 equals MT_EyeLift.ordinal(), so the eyeParam array of length EyeMax
        // (34) is returned. The returned array is the object's own, not a copy, so writes into it
        // change this instance.
        if(type == Type.MT_EyeLift.ordinal() )
        {
            return eyeParam;
        }

        else if(type == Type.MT_NoseLift.ordinal() )
        {
            return noseParam;
        }

        else if(type == Type.MT_MouthLift.ordinal() )
        {
            return mouthParam;
        }

        else if(type == Type.MT_FaceLift.ordinal() )
        {
            return faceParam;
        }

        else if(type == Type.MT_PostureLift.ordinal() )
        {
            return postureParam;
        }

        else if(type == Type.MT_EyeBrowsLift.ordinal() )
        {
            return  eyebrowsParam;
        }

        else if(type == Type.MT_ProportionLift.ordinal() )
        {
            return  proportionParam;
        }

        else if(type == Type.MT_HairLift.ordinal() )
        {
            return hairParam;
        }

        else if(type == Type.MT_SmileLift.ordinal() )
        {
            return  SmileParam;
        }

        // Reached for MT_Common (0), MT_Feature (5), MT_Lighting (6), MT_NUMBER (12) and any int
        // outside 0 to 12.
        return null;
    }

    /**
     *  判断参数数组是否含有非零值
     *  @param array  当前美型参数数组
     */
    public static boolean hasprocess(float [] array)
    {
        // The unbraced if guards the whole loop, so a null array skips straight to returning
        // false.
        if(array!=null)
        for(int i = 0; i < array.length;i++)
        {
            // The comparison is exact. -0.0f equals 0.0f and counts as no change, while NaN
            // compares unequal and counts as a change. For example, {0, 0, 0.3f} returns true at
            // index 2.
            if(array[i]!=0.0f)
            {
                return true;
            }
        }
        // This is also the result for an empty array such as SmileParam.
        return false;

    }



  
    //眼睛参数队列
    public static final int EyeSizeLeft                 = 0;            //左眼大小
    /**
     * Each eye constant is a position in eyeParam, and EyeMax is that array's length, so valid
     * positions run from 0 to 33. Up to 25, left and right pairs sit side by side, with left at
     * the even index and right at the odd one.
     */
    public static final int EyeSizeRight                = 1;            //右眼大小
    public static final int EyeHeightLeft               = 2;            //左眼高度
    public static final int EyeHeightRight              = 3;            //右眼高度
    public static final int EyeTiltLeft                 = 4;            //左眼倾斜
    public static final int EyeTiltRight                = 5;            //右眼倾斜
    public static final int EyeDistanceLeft             = 6;            //左眼距离
    public static final int EyeDistanceRight            = 7;            //右眼距离
    public static final int EyeUpDownLeft               = 8;            //左眼上下
    public static final int EyeUpDownRight              = 9;            //右眼上下
    public static final int EyeWidthLeft                = 10;           //左眼宽度
    public static final int EyeWidthRight               = 11;           //右眼宽度
    public static final int EyePupilLeft                = 12;           //左眼瞳距
    public static final int EyePupilRight               = 13;           //右眼瞳距
    public static final int EyeFaceDownLeft             = 14;           //左眼上下
    public static final int EyeFaceDownRight            = 15;           //右眼上下
    public static final int EyeCornerInLeft             = 16;           //左眼内眼角
    public static final int EyeCornerInRight            = 17;           //右眼内眼角
    public static final int EyeCornerOutLeft            = 18;           //左眼外眼角
    public static final int EyeCornerOutRight           = 19;           //右眼外眼角
    public static final int EyeCornerUpLeft             = 20;           //左眼眼角上
    public static final int EyeCornerUpRight            = 21;           //右眼眼角上
    public static final int EyePupilSizeLeft            = 22;           //左眼瞳大小
    public static final int EyePupilSizeRight           = 23;           //右眼瞳大小
    public static final int RednessLeft                 = 24;           //左眼红肿
    public static final int RednessRight                = 25;           //右眼红肿
    /**
     * Beyond 25, only 26, 30 and 32 have names. Positions 27 to 29, 31 and 33 exist in the array,
     * but no constant refers to them.
     */
    public static final int EyeWrink                    = 26;           //眼部皱纹
    public static final int Degrease                    = 30;           //去油
    public static final int EyeGazeCorrection           = 32;           /** 注视矫正 **/
    public static final int EyeMax                      = 34;



    //眉毛参数队列
    public static final int EyeBrowsHeightLeft         = 0;             //左眉高低
    /**
     * Eyebrow positions run from 0 to 13 without gaps, left even and right odd, and fill
     * eyebrowsParam, whose length is EyeBrowsMax (14).
     */
    public static final int EyeBrowsHeightRight        = 1;             //右眉高低
    public static final int EyeBrowsDistanceLeft       = 2;             //左眉距离
    public static final int EyeBrowsDistanceRight      = 3;             //右眉距离
    public static final int EyeBrowsTiltLeft           = 4;             //左眉朝向
    public static final int EyeBrowsTiltRight          = 5;             //右眉朝向
    public static final int EyeBrowsThicknessLeft      = 6;             //左眉变粗
    public static final int EyeBrowsThicknessRight     = 7;             //右眉变粗
    public static final int EyeBrowsPeakLeft           = 8;             //左眉拱高
    public static final int EyeBrowsPeakRight          = 9;             //右眉拱高
    public static final int EyeBrowsLengthLeft         = 10;            //左眉拱长
    public static final int EyeBrowsLengthRight        = 11;            //右眉拱长
    public static final int EyeBrowsSpacingLeft        = 12;            //左眉间距
    public static final int EyeBrowsSpacingRight       = 13;            //右眉间距
    public static final int EyeBrowsMax                = 14;

 


    //鼻部参数队列
    public static final int NoseSize                    = 0;            //鼻部大小
    /**
     * The named nose positions are 0, 2, 3, 4, 6, 8 and 10 within the length-12 noseParam.
     * NoseUpDown (6) is declared after NoseHeadSize (8), so declaration order is not index order.
     */
    public static final int NoseWingWidthLeft           = 2;            //左鼻翼宽度
    public static final int NoseWingWidthRight          = 3;            //右鼻翼宽度
    public static final int NoseBridgeWidth             = 4;            //鼻翼宽度
    public static final int NoseHeadSize                = 8;            //鼻头大小
    public static final int NoseUpDown                  = 6;            //鼻轴上下
    public static final int NoseYamane                  = 10;           //山根
    public static final int NoseMax                     = 12;

  


    //嘴部美型队列
    public static final int MouthSize                   = 0;            //嘴部大小
    public static final int MouthThick                  = 2;            //嘴唇加厚
    public static final int MouthHeight                 = 4;            //嘴部高度
    public static final int MouthSmile                  = 6;            //微笑
    public static final int MouthNewThickLeft           = 8;            //下嘴唇加厚
    public static final int MouthNewThickRight          = 9;            //上嘴唇加厚
    public static final int MouthMLip                   = 10;           //M嘴唇
    public static final int MouthWidthLeft              = 12;           //左嘴宽
    public static final int MouthWidthRight             = 13;           //右嘴宽
    public static final int MouthRotate                 = 14;           //嘴唇旋转
    public static final int MouthWrink                  = 18;           //嘴部皱纹
    public static final int MouthWhiteTeeth             = 20;           //嘴部白牙
    /**
     * MouthLateralMove sits at 16 even though it is declared after MouthWhiteTeeth at 20, the
     * highest named position. mouthParam has MouthMax (22) slots, numbered 0 to 21.
     */
    public static final int MouthLateralMove            = 16;           //嘴部侧移
    public static final int MouthMax                    = 22;

   


    //脸部美型队列
    public static final int FaceWidthLeft               = 0;            //脸部宽度
    public static final int FaceWidthRight              = 1;            //脸部宽度

    /**
     * FaceForeHead and FaceCheekbonesLeft both name position 2, so they read and write the same
     * faceParam element. In the same way, FacePhiltrum and FaceChin share 6, and FaceLowerourt and
     * FaceTempleLeft share 8.
     */
    public static final int FaceForeHead                = 2;            //额头
    public static final int FaceCheekbonesLeft          = 2;            //左颧骨
    public static final int FaceCheekbonesRight         = 3;            //右颧骨
    public static final int FaceMandible                = 4;            //下颌骨

    public static final int FacePhiltrum                = 6;            //人中

    public static final int FaceChin                    = 6;            //下巴

    public static final int FaceLowerourt               = 8;            //下停
    public static final int FaceTempleLeft              = 8;            //左太阳穴
    public static final int FaceTempleRight             = 9;            //右太阳穴
    public static final int FaceNewCheekbonesLeft       = 10;           //新加左颧骨

    public static final int FaceNewCheekbonesRight      = 11;

    public static final int FaceNewMandibleLeft         = 12;           //新添左下颌
    public static final int FaceNewMandibleRight        = 13;           //新添右下颌

    public static final int FaceNEWMandibleLineLeft     = 14;           //下颌线左

    public static final int FaceNEWMandibleLineRight    = 15;           //下颌线右
    public static final int FaceDoubleChin              = 16;           //双下巴

    public static final int FaceSmallFaceLeft           = 18;           //小脸
    public static final int FaceSmallFaceRight          = 19;           //小脸
    public static final int FaceVFaceLeft               = 20;           //V脸
    public static final int FaceVFaceRight              = 21;           //V脸
    public static final int FaceHairLine                = 22;           //发际线效果
    public static final int FaceSmoothFace              = 24;           //下颌线光滑
    public static final int FaceSharpChinLeft           = 26;           //尖下巴
    public static final int FaceSharpChinRight          = 27;           //尖下巴
    public static final int FaceReshape                 = 28;           //脸型整体
    /**
     * With FaceMax at 29, FaceReshape at 28 is the last valid faceParam position.
     */
    public static final int FaceMax                     = 29;

   

    //姿态队列
    public static final int PostureVertical             = 0;            //脸部俯仰修正
    /**
     * Posture positions use only even slots (0, 2, 4 and 6) within the length-8 postureParam.
     */
    public static final int PostureHorizontal           = 2;            //水平转向修正
    public static final int PostureFaceRotate           = 4;            //脸部旋转
    public static final int PostureFaceSymmetry         = 6;            //脸部对称矫正
    public static final int PostureMax                  = 8;
  

    //头发参数队列
    public static final int HairFluffy                  = 0;            //头发蓬松
    /**
     * HairMax (16) is declared before HeadScale (12) and HairWarpFace (14), and both of those fall
     * inside it.
     */
    public static final int HairMax                     = 16;
    public static final int HeadScale                   = 12;
    public static final int HairWarpFace                = 14;

  

    //微笑参数队列
    public static final int SmileMax                   = 0;

 
    //比例参数队列
    public static final int ProportionSkull             = 0;            //头型校正
    public static final int ShortFace                   = 10;
    public static final int ProportionMax               = 16;


    /**
     * Each array's length is fixed by its Max constant at construction. Assigning a public array
     * of a different length changes which of the named indices stay valid.
     */
    public float[] eyeParam            = new float[EyeMax];                            //眼睛数据
  

    public float[] noseParam           = new float[NoseMax];           //鼻部数据
  

    public float[] mouthParam          = new float[MouthMax];          //嘴部数据
   

    public float[] faceParam           = new float[FaceMax];           //脸部数据
  
    public float[] postureParam        = new float[PostureMax];        //姿态数据
 

    public float[] eyebrowsParam       = new float[EyeBrowsMax];       //眉毛数据


    /**
     * proportionParam has 16 slots, but only positions 0 (ProportionSkull) and 10 (ShortFace) have
     * names.
     */
    public float[] proportionParam     = new float[ProportionMax];


   
    public float[] hairParam           = new float[HairMax];           //头发


    /**
     * SmileMax is 0, so SmileParam has length zero. getEffectParam for MT_SmileLift returns this
     * empty array, hasprocess on it is false, and any indexed access throws
     * ArrayIndexOutOfBoundsException.
     */
    public float[] SmileParam          = new float[SmileMax];          //微笑参数
}
