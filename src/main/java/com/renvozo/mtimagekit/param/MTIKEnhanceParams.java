package com.renvozo.mtimagekit.param;

import android.graphics.Point;
import android.graphics.PointF;

import com.renvozo.mtimagekit.business.formula.bean.MTIKRealTimeParamTableModel;
import com.renvozo.mtimagekit.filters.specialFilters.skinBeautyFilter.MTIKSkinBeautyFilter;

import java.util.ArrayList;

/**
 * 美颜数据结构
 */
public class MTIKEnhanceParams {
    /**
     * The constructor never sets these two lists, so they stay null until a caller assigns them.
     * The field comments pair three LUT paths with three alpha values.
     */
    public ArrayList<String[]> lightCorrectionPath;     // 3个LUT路径
    public ArrayList<Float> lightCorrectionAlpha;     // 3个LUT参数

    public String noiseCancelResultPath;                // 美颜结果路径
    public float noiseCancelAlpha;                      // 美颜结果

    public int smartLightLevel;                         // 智能补光LUT等级
    public float smartLightAlpha;                       // 智能补光参数(0~100)
    public String removeDustLutPath;                    // 去尘LUT路径
    public String removeDustSkinLutPath;                // 去尘皮肤检测图
    public float removeDustAlpha;                       // 去尘参数(0~100)
    public String skinBeautyEffectMaskPath;             // 美颜Mask路径

    public float brightnessAlpha;       	            // 亮度参数(-100~100)
    public float contrastAlpha;         	            // 对比度参数  -1.0` 1.0
    public float highLightAlpha;      	                // 高光参数
    public float shadowAlpha;       	                // 阴影参数
    public float fadeAlpha;             	            // 褪色参数  浮点数  0~100
    public float saturationAlpha;       	            // 饱和度参数  浮点数  0~100
    public float colorTempAlpha;         	            // 色温参数 [-1.0 1.0]
    public float tingeAlpha;          	                // 调色的特效参数  浮点数  0~100
    public float sharpenAlpha;             	            // 锐化参数 float default~40
    public float grainAlpha;                      	    // 颗粒参数 float  0~100
    public float dispersionAlpha;     	                // 色散参数, float, 取值范围0.0~100.0, default:0.0
    public float vignetteAlpha;       	                // 晕影参数, float, 取值范围0.0~100.0, default:0.0
    public float structureAlpha;       	                // 结构  浮点数 0~100
    public float exposureAlpha;           	            // 曝光 浮点数  -2.0~2.0
    public float lightSensationAlpha;      	            // 光感  -0.5~0.5
    public float atmosphereAlpha;          	            // 气氛  -1.0~1.0
    public float whiteValue;           	                // 美白强度
    public float warmColdValue;      	                // 美白冷暖值
    /**
     * Defaults to Original in the constructor.
     */
    public MTIKSkinBeautyFilter.MTIKSkinWhitenType skinLutType;              // 美肤lut did

    public MTIKRealTimeParamTableModel[] paramTables;   // 直方图数据点

    public float partEnhanceFeatherValue;               // partEnhance 透明度参数 0.0~100.0
    public float partEnhanceMaskSize;                   // partEnhance 内圈形状 0.0~100.0
    public PointF partEnhanceCenterPoint;               // partEnhance 中心点位置
    public String partEnhanceMaskPath;                  // partEnhance mask路径
    public MTIKColor partEnhanceMaskColor;              // partEnhance mask颜色

    /**
     * Both separate-toning colours are packed into a single int. Their default of 0 puts every
     * channel at zero.
     */
    public int tingeSeparateHighLightClr;               // 调色高光颜色 rgba formation
    public int tingeSeparateShadowClr;                  // 调色阴影颜色 rgba formation
    public float[] tingeSptClrAlpha;                    // 调色的特效参数  浮点数  0~100

    public float[][] hslArray;                          // 8个颜色hsl通道组成的矩阵

    public float[][] hslPickColors;                     // 最多20个像素点坐标和点的h值
    public boolean isHslSelectAll;                      // hsl target:true,all;false,select;

    /**
     * Caps both pickColors and the rows of hslPickColors at 20. The two arrays are expected to
     * have the same length.
     */
    public static final int MAX_PICK_COLORs = 20;
    public MTIKColor [] pickColors;                     // 最多20个像素点颜色

    public Point[] redPoint;                            // red curve point array
    public Point[] greenPoint;                          // green curve point array
    public Point[] bluePoint;                           // blue curve point array
    public Point[] grayPoint;                           // gray curve point array

    public String specialEffectPath;                    // image fx image resource path


    public int partEnhanceType; // ai 美化部位类型
    public static final String MTIK_ENHANCE_AI_DEGRAY = "aidegray"; // ai发色工具DeGray

    /**
     * Most adjustments start at 0. The exceptions are smartLightAlpha (1), warmColdValue (0.5),
     * partEnhanceFeatherValue (50) and partEnhanceMaskSize (50).
     */
    public MTIKEnhanceParams()
    {
        partEnhanceType = 0;
        noiseCancelResultPath = "";                        // 美颜结果路径  默认空
        noiseCancelAlpha = 0.0f;                           // 美颜结果  默认0

        smartLightLevel = 0;                                // 智能补光LUT等级  默认0
        // Unlike the other alpha values, this one starts at 1 rather than 0.
        smartLightAlpha = 1.0f;                             // 智能补光参数  默认1
        removeDustLutPath = ""; // 参数默认值 不可删除        // 去尘LUT路径
        removeDustSkinLutPath = ""; // 参数默认值 不可删除    // 去尘皮肤检测图
        removeDustAlpha = 0.0f;                            // 去尘参数
        skinBeautyEffectMaskPath = "";

        // 默认调色参数
        brightnessAlpha = 0.0f;       	// 亮度参数  -100.0~100.0
        contrastAlpha = 0.0f;         	// 对比度参数  -1.0` 1.0
        highLightAlpha = 0.0f;      	// 高光参数  -100.0~100.0
        shadowAlpha = 0.0f;       	    // 阴影参数  -100.0~100.0
        fadeAlpha = 0.0f;             	// 褪色参数  浮点数  0~100
        saturationAlpha = 0.0f;       	// 饱和度参数  浮点数  0~100
        colorTempAlpha = 0.0f;         	// 色温参数 [-1.0 1.0]
        tingeAlpha = 0.0f;          	// 调色的特效参数  浮点数  0~100
        sharpenAlpha = 0.0f;             // 锐化参数 float default~40
        grainAlpha= 0.0f;                      	// 颗粒参数 float  0~100
        dispersionAlpha = 0.0f;     	// 色散参数, float, 取值范围0.0~100.0, default:0.0
        vignetteAlpha = 0.0f;       	// 晕影参数, float, 取值范围0.0~100.0, default:0.0
        structureAlpha = 0.0f;       	// 结构  浮点数 0~100
        exposureAlpha = 0.0f;           // 曝光 浮点数
        lightSensationAlpha = 0.0f;      // 光感
        atmosphereAlpha = 0.0f;          // 气氛

        whiteValue = 0.f;           // 美白强度默认值 float
        warmColdValue = 0.5f;      // 美白冷暖值
        skinLutType = MTIKSkinBeautyFilter.MTIKSkinWhitenType.Original;

        // Null by default, so readers must handle a missing histogram table.
        paramTables = null;                              // 直方图的色阶表

        partEnhanceFeatherValue=50.0f;      // partEnhance 默认羽化 0~100
        partEnhanceMaskSize=50.0f;          // partEnhance 默认外围尺寸 0~100
        // A fresh PointF is created per instance, so changing one instance's centre never moves
        // another's.
        partEnhanceCenterPoint = new PointF(0.0f, 0.0f);
        partEnhanceMaskPath="";            // partEnhance 默认mask
        partEnhanceMaskColor=new MTIKColor(0.0f, 0.0f,0.0f, 0.0f);

        tingeSeparateHighLightClr = 0;   //默认黑色
        tingeSeparateShadowClr = 0;      //默认黑色
        // Starts with two zero values, the same count as the highlight and shadow colours above.
        tingeSptClrAlpha = new float[]{0.0f, 0.0f};

        // 默认色调参数
        hslArray= new float[][] { { 0.0f, 0.0f, 0.0f }, { 0.0f, 0.0f, 0.0f} , { 0.0f, 0.0f, 0.0f} , { 0.0f, 0.0f, 0.0f} ,
                { 0.0f, 0.0f, 0.0f} , { 0.0f, 0.0f, 0.0f} , { 0.0f, 0.0f, 0.0f} , { 0.0f, 0.0f, 0.0f} };

        // 最多可以传入20个像素点，传入个数必须和color个数保持一致
        hslPickColors = null;
        pickColors = null;                              // 最多20个像素点颜色
        isHslSelectAll = false;                           // hsl调节目标

        // All four curves start null. Code that reads a curve must treat null as no curve being
        // set.
        redPoint = null;                     // 默认空
        greenPoint = null;                  // 默认空
        bluePoint = null;                   // 默认空
        grayPoint = null;                   // 默认空

        specialEffectPath = "";             // image fx image resource path
    }

}
