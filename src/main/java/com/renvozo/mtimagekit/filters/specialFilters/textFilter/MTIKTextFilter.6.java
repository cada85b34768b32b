package com.renvozo.mtimagekit.filters.specialFilters.textFilter;

import com.renvozo.mtimagekit.MTIKLog;
import com.renvozo.mtimagekit.business.formula.bean.MTIKFilterDataModel;
import com.renvozo.mtimagekit.business.formula.bean.MTIKTextModel;
import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.stickerFilter.MTIKSmearInterface;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKStickerBlendMode;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.MTIKTextLocation;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.MTIKTextSelectNoteConfig;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.MTIKTextSpecialTextConfig;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.TEXT_SPECIAL_TYPE;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.TextPathConfig;
import com.renvozo.mtimagekit.param.MTIKTextInteractionStruct.TextWarpConfig;
import com.renvozo.mtimagekit.param.MTIKWaterMarkInfo;

import java.util.ArrayList;

/**
 * 文字渲染 Filter
 */
public class MTIKTextFilter extends MTIKFilter implements MTIKSmearInterface {

    /**
     * 是否处于喷涂状态
     * @return 喷涂状态
     */
    @Override
    public boolean isSmearing() {
        // Called directly on the caller's thread, without switching to the manager context.
        return nGetIsSmearing(nativeHandle());
    }

    /**
     * 获取最后的喷涂点
     * @return 喷涂点的视图坐标
     */
    @Override
    public ArrayList<Float> getLastSmearViewPoint() {
        // Only the first two entries are copied, as x then y. A returned array shorter than two
        // throws ArrayIndexOutOfBoundsException, a null one throws NullPointerException, and any
        // extra entries are ignored.
        int len = 2;
        float[] list = nGetLastSmearViewPoint(nativeHandle());
        ArrayList<Float> lastSmearViewPoint = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            lastSmearViewPoint.add(list[i]);
        }
        return lastSmearViewPoint;
    }

    /**
     * 设置喷涂笔大小
     * @param size 大小半径
     */
    @Override
    public void setSmearPenHalfSize(float size) {
        // Called directly on the caller's thread, like isSmearing, not through runSync.
        nSetSmearPenHalfSize(nativeHandle(),size);
    }

    /**
     * 清除喷涂，同步操作
     * @param needRender 是否进行刷新
     */
    public void clearSmear(boolean needRender) {
        // Waits for the native clear to finish, so the render below works on the cleared state.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nClearSmear(nativeHandle());
            }
        },getManagerContext());

        // With needRender false, the cleared smear appears only on the next render triggered
        // elsewhere.
        if (needRender) {
            processRender(true);
        }
    }


    /**
     *  返回文字的混合模式
     * @return 混合模式
     */
    public MTIKStickerBlendMode getBlendMode() {
        // The native int is used as an ordinal into the enum, so it must lie in
        // 0..values().length-1. Reordering or inserting constants in MTIKStickerBlendMode silently
        // changes which mode a given native value maps to.
        return   MTIKStickerBlendMode.values()[nGetBlendMode(nativeHandle())];
    }

    /**
     * 返回是否为 spot 模式
     * @return spot 模式
     */
    public boolean getSpotMode() {
        return  nGetSpotMode(nativeHandle());
    }

    /**
     * 设置水印模式下全屏模式
     * @param s 是否是全屏模式
     */
    public void setFullscreen(final boolean s) {
        // Waits for native to apply the flag before returning.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetFullscreen(nativeHandle(),s);
            }
        },getManagerContext());
    }

    /**
     * 返回是否为全屏模式
     * @return true: 全屏，false: 非全屏
     */
    public boolean getFullscreen() {
        // Single-element holder arrays let the anonymous runnable write a result back, since it
        // can only capture effectively final locals. The preset value is what callers get when the
        // native handle is zero.
        final boolean[] results =new boolean[1];
        results[0] = false;
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                // The handle is checked before calling native so the getter never receives a zero
                // handle. In that case it logs and leaves the default in place.
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetFullscreen(nativeHandle(false));
            }
        },getManagerContext());

        return results[0];
    }

    /**
     * 设置水印模式下单行模式
     * @param single 是否为单行模式
     */
    public void setSingleLine(final boolean single) {
        // Waits for native to apply the flag before returning.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSingleLine(nativeHandle(),single);
            }
        },getManagerContext());
    }

    /**
     * 返回是否为单行模式
     * @return true: 单行，false: 多行
     */
    public boolean getSingleLine() {
        final boolean[] results =new boolean[1];
        results[0] = false;
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetSingleLine(nativeHandle(false));
            }
        },getManagerContext());

        return results[0];

    }

    /**
     * 设置水印模式下宽度占比
     * @param ratio 宽度占比
     */
    @Override
    public void setWidthRatio(final float ratio){
        // Waits for native to apply the ratio before returning.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetWidthRatio(nativeHandle(),ratio);
            }
        },getManagerContext());

    }

    /**
     * 获取水印模式下的宽度占比
     * @return 宽度占比
     */
    public float getWidthRatio(){
        final float[] results =new float[1];
        results[0] = 0.0f;
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetWidthRatio(nativeHandle(false));
            }
        },getManagerContext());
        return  results[0];

    }

    /**
     * 设置字与字的横向间距
     * @param  spacingx 字间的横向间距
     */
    public void setSpacingX(final float spacingx){
        // Asynchronous, unlike setMonadRotate and the watermark setters, which wait for the native
        // call to finish.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSpacingX(nativeHandle(),spacingx);
            }
        },getManagerContext());
    }

    /**
     * 获取字与字横向间距
     * @return 字间的横向间距
     */
    public float getSpacingX(){
        final float[] results =new float[1];
        results[0] = 0.0f;
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetSpacingX(nativeHandle(false));
            }
        },getManagerContext());
        return  results[0];

    }

    /**
     * 设置字与字的纵向间距
     * @param spacingy 字间的纵向间距
     */
    public void setSpacingY(final float spacingy){
        // Asynchronous like setSpacingX; the caller does not wait for native to apply the value.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetSpacingY(nativeHandle(),spacingy);
            }
        },getManagerContext());
    }

    /**
     * 获取字与字纵向间距
     * @return 字间的纵向间距
     */
    public float getSpacingY(){
        final float[] results =new float[1];
        results[0] = 0.0f;
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetSpacingY(nativeHandle(false));
            }
        },getManagerContext());
        return  results[0];

    }

    /**
     * 设置字的旋转
     * @param rotate 字的旋转角度
     */
    public void setMonadRotate(final float rotate) {
        // Waits for native to apply the rotation before returning.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetMonadRotate(nativeHandle(),rotate);
            }
        },getManagerContext());
    }

    /**
     * 获取字的旋转
     * @return 字的旋转角度
     */
    public float getMonadRotate() {
        final float[] results =new float[1];
        results[0] = 0.0f;
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetMonadRotate(nativeHandle(false));
            }
        },getManagerContext());
        return  results[0];

    }

    /**
     *  设置水印模式交错属性
     * @param staggered 交错比例
     */
    public void setStaggered(final float staggered){
        // Waits for native to apply the value before returning.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetStaggered(nativeHandle(),staggered);
            }
        },getManagerContext());
    }

    /**
     * 获取水印模式交错属性
     * @return 交错属性系数
     */
    public float getStaggered(){
        final float[] results =new float[1];
        results[0] = 0.0f;
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetStaggered(nativeHandle(false));
            }
        },getManagerContext());
        return  results[0];

    }

    /**
     *  获取水印模式属性配置
     * @return MTIKWaterMarkInfo
     */
    public MTIKWaterMarkInfo getWaterMarkInfo(){
        final MTIKWaterMarkInfo[] results =new MTIKWaterMarkInfo[1];
        // A new default MTIKWaterMarkInfo is returned if the handle is zero.
        results[0] = new MTIKWaterMarkInfo();
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetWaterMarkInfo(nativeHandle(false));
            }
        },getManagerContext());
        return  results[0];

    }

    /**
     * 设置水印模式属性配置
     * @param staggered 水印属性配置
     */
    @Deprecated
    public void setWaterMarkInfo(final MTIKWaterMarkInfo staggered){
        // Defaults to a touch-up event and no render.
        setWaterMarkInfo( staggered, MTIKOutTouchType.MTIKOutTouchTypeUp, false);
    }

    /**
     * 设置水印模式属性配置
     * @param staggered 水印属性配置
     * @param type 触摸事件
     * @param render 是否渲染
     */
    public void setWaterMarkInfo(final MTIKWaterMarkInfo staggered, MTIKOutTouchType type, boolean render){
        // The info object is captured by reference and read when the task runs. Changing it after
        // this call can change what native receives.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetWaterMarkInfo(nativeHandle(),staggered);
            }
        },getManagerContext());

        // The render request is issued right after posting, without waiting for the native update
        // to finish.
        processRenderDependStatus(render, type);
    }

    @Override
    public MTIKFilterDataModel filterToModel() {
        // Unlike the other getters, the default here is null. A caller gets null both when the
        // handle is zero and if native returns null.
        final MTIKFilterDataModel[] results = {null};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nFilter2Model(nativeHandle(false));
            }
        },getManagerContext());

        return  results[0];
    }

    /**
     * 获取文字描边信息
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @return 文字描边配置
     */
    public TextPathConfig getTextPathConfig(final int textIndex){
        // A fresh default config is returned if the handle is zero.
        final TextPathConfig[] results = {new TextPathConfig()};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetTextPathConfig(nativeHandle(false),textIndex);
            }
        },getManagerContext());
        return results[0];
    }
    
    /**
     * 设置文字描边
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @param textPathConfig 文字描边配置
     * @param needGen 是否重新生成图片
     */
    public void setTextPathConfig(final int textIndex, final TextPathConfig textPathConfig, boolean needGen){
        // Defaults the touch type to up.
        setTextPathConfig(textIndex, textPathConfig, MTIKOutTouchType.MTIKOutTouchTypeUp, needGen);
    }

    /**
     * 设置文字描边
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @param textPathConfig 文字描边配置
     * @param needGen 是否重新生成图片
     */
    public void setTextPathConfig(final int textIndex, final TextPathConfig textPathConfig, MTIKOutTouchType type, boolean needGen){

        // Synchronous, so the new config is already in native before processRenderDependStatus
        // decides whether to render.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetTextPathConfig(nativeHandle(), textIndex ,textPathConfig);
            }
        },getManagerContext());

        processRenderDependStatus(needGen, type);
    }

    /**
     * 设置文字描边
     *
     * @param textPath 花字 plist 路径
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     */
    public void setTextPlistPath(final String textPath, final int textIndex, MTIKOutTouchType type, boolean needGen){
        // The path is applied asynchronously, so the render requested below is issued without
        // waiting for it.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetTextPlistPath(nativeHandle(),textIndex,textPath);
            }
        },getManagerContext());

        processRenderDependStatus(needGen, type);
    }

    /**
     * 通过 MTIKFilterDataModel 设置 MTIKFilter 的配置
     *
     * @param filterData 配置信息的结构体
     */
    @Override
    public void setFilterData(final MTIKFilterDataModel filterData) {
        // Posted without waiting, so the data may not have reached native when this returns. A
        // later synchronous getter on the same context sees it only if the context runs tasks in
        // order.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                // The base class records the data first, and only while the handle is non-zero.
                // With no native object, neither side is updated.
                MTIKTextFilter.super.setFilterData(filterData);
                // The cast throws ClassCastException for any model that is not an MTIKTextModel.
                // Because this runs inside the posted task, the exception happens on the manager
                // context, not at the caller.
                MTIKTextModel model = (MTIKTextModel) filterData;
                nSetFilterData(nativeHandle(false),model);
            }
        },getManagerContext());

    }

    /**
     * 获取文字描边信息
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @return 文字描边路径
     */
    public String getTextPlistPath(final int textIndex){
        // An empty string is returned if the handle is zero.
        final String[] results = {""};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetTextPlistPath(nativeHandle(false),textIndex);
            }
        },getManagerContext());

        return results[0];
    }

    /**
     * Static: parses without a filter instance and runs on the caller's thread.
     */
    public static TextPathConfig parseTextPlistFromPath(String plistPath){
        return nParseTextPlistFromPath(plistPath);
    }

    /**
     * 获取文字彩蛋信息
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @return 文字彩蛋配置
     */
    public TextWarpConfig getTextWarpConfig(final int textIndex){
        // A fresh default config is returned if the handle is zero.
        final TextWarpConfig[] results = {new TextWarpConfig()};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetTextWarpConfig(nativeHandle(false), textIndex);
            }
        },getManagerContext());

        return results[0];
    }

    /**
     * 设置文字彩蛋
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @param textWarpConfig 文字彩蛋配置
     * @param needGen 是否重新生成图片
     */
    public void setTextWarpConfig(final int textIndex,TextWarpConfig textWarpConfig, boolean needGen){
        // Defaults the touch type to up.
        setTextWarpConfig(textIndex, textWarpConfig, MTIKOutTouchType.MTIKOutTouchTypeUp, needGen);

    }

    /**
     * 设置文字彩蛋
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @param textWarpConfig 文字彩蛋配置
     * @param needGen 是否重新生成图片
     */
    public void setTextWarpConfig(final int textIndex, final TextWarpConfig textWarpConfig, MTIKOutTouchType type, boolean needGen){
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetTextWarpConfig(nativeHandle(), textIndex ,textWarpConfig);
            }
        },getManagerContext());


        processRenderDependStatus(needGen, type);

    }

    /**
     * 设置文字彩蛋
     *
     * @param textPath textWarpPlistPath, 彩蛋 plist 路径
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     */
    public void setTextWarpPlistPath(final String textPath, final int textIndex, MTIKOutTouchType type, boolean needGen){
        // Asynchronous like setTextPlistPath; the caller does not wait for the path to be applied.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetTextWarpPlistPath(nativeHandle(), textIndex, textPath);
            }
        },getManagerContext());

        processRenderDependStatus(needGen, type);
    }

    /**
     * 获取文字彩蛋信息
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @return String 文字彩蛋 plist 路径
     */
    public String getTextWarpPlistPath(final int textIndex){
        final String[] results = {""};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetTextWarpPlistPath(nativeHandle(false), textIndex);
            }
        },getManagerContext());

        return results[0];
    }

    /**
     * 解析 warp plist 信息
     *
     * @param plistPath 彩蛋 plist 路径
     * @return TextWarpConfig 文字彩蛋信息
     */
    public static TextWarpConfig parseTextWarpPlistFromPath(String plistPath){
        // Static: parses without a filter instance and runs on the caller's thread.
        return nParseTextWarpPlistFromPath(plistPath);
    }

    /**
     * 获取文字遮罩动画信息
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @return 文字遮罩动画信息
     */
    public MTIKTextSpecialTextConfig getTextSpecialConfig(final int textIndex){
        // A fresh default config is returned if the handle is zero.
        final MTIKTextSpecialTextConfig[] results = {new MTIKTextSpecialTextConfig()};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                results[0] = nGetTextSpecialConfig(nativeHandle(false), textIndex);
            }
        },getManagerContext());

        return results[0];
    }

    /**
     * 设置遮罩动画
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @param textSpecialConfig 文字遮罩动画信息
     * @param needGen 是否重新生成图片
     */
    public void setTextSpecialConfig(final int textIndex, MTIKTextSpecialTextConfig textSpecialConfig, boolean needGen){
        // Defaults the touch type to up.
        setTextSpecialConfig(textIndex, textSpecialConfig, MTIKOutTouchType.MTIKOutTouchTypeUp, needGen);
    }

    /**
     * 设置遮罩动画
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @param textSpecialConfig 文字遮罩动画信息
     * @param needGen 是否重新生成图片
     */
    public void setTextSpecialConfig(final int textIndex, final MTIKTextSpecialTextConfig textSpecialConfig, MTIKOutTouchType type, boolean needGen){
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetTextSpecialConfig(nativeHandle(), textIndex, textSpecialConfig);
            }
        },getManagerContext());

        processRenderDependStatus(needGen, type);
    }

    /**
     * 设置遮罩动画
     *
     * @param textSpecialPlistPath 遮罩动画 plist 路径
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列
     * @param effectType effectType, 遮罩动画的形式
     */
    public void setTextSpecialPlistPath(final String textSpecialPlistPath, final int textIndex, final TEXT_SPECIAL_TYPE effectType, MTIKOutTouchType type, boolean needGen){
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                // effectType is dereferenced inside the task, so a null value fails on the manager
                // context rather than at the call site.
                int value = effectType.getValue();
                nSetTextSpecialPlistPath(nativeHandle(), textIndex, textSpecialPlistPath, value);
            }
        },getManagerContext());

        processRenderDependStatus(needGen, type);

    }

    /**
     * 获取文字遮罩动画信息
     *
     * @param textIndex textIndex, 一个 Text 中可能含有多个文字序列，对第 n 个内容生成描边时，
     *                  传入 n 即可
     * @param effectType 动画的形式
     * @return 文字动画 plist 地址
     */
    public String getTextSpecialPlistPath(final int textIndex,final TEXT_SPECIAL_TYPE effectType){
        final String[] results = {""};
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                // A null effectType throws NullPointerException here, after the handle check.
                results[0] = nGetTextSpecialPlistPath(nativeHandle(false), textIndex,effectType.getValue());
            }
        },getManagerContext());

        return results[0];
    }

    /**
     * Static and needs no filter instance or manager context. A null effectType throws
     * NullPointerException before native is reached.
     */
    public static MTIKTextSpecialTextConfig parseTextSpecialPlistFromPath(String plistPath,TEXT_SPECIAL_TYPE effectType){
        return nParseTextSpecialPlistFromPath(plistPath,effectType.getValue());
    }

    /**
     * 解析文字选择笔记配置 plist
     *
     * @param plistPath plist 文件路径
     * @return MTIKTextSelectNoteConfig
     */
    public static MTIKTextSelectNoteConfig parseTextNotePlistConfig(String plistPath){
        // Passes the argument as a path to a plist file.
        return parseTextNoteConfig(plistPath, true);
    }

    /**
     * 解析文字选择笔记配置 json
     *
     * @param jsonConfig json 配置文字
     * @return MTIKTextSelectNoteConfig
     */
    public static MTIKTextSelectNoteConfig parseTextNoteJsonConfig(String jsonConfig){
        // Passes the argument as JSON content, not a path.
        return parseTextNoteConfig(jsonConfig, false);
    }

    /**
     * With isPlist true, config is a plist file path; with false, it is JSON text.
     */
    public static MTIKTextSelectNoteConfig parseTextNoteConfig(String config, boolean isPlist){
        return nParseTextNoteConfig(config, isPlist);
    }

    /**
     * 清除选择的效果
     *
     * @param textIndex textIndex, 一段话可能会含有多段文字
     * 清除选择效果, 不刷新图片
     */
    public void clearTextSelectEffect(final int textIndex){
        // Waits for the clear but never renders; the change appears on the next render.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                nClearTextSelectEffect(nativeHandle(),textIndex);
            }
        },getManagerContext());
    }

    /**
     * 设置选择效果是否生效
     *
     * @param isEnabled 是否生效
     * @param needRemove 是否移除当前选择
     */
    public void setCurrentSelectStatusEnable(boolean isEnabled,boolean needRemove){
        // Also called directly on the caller's thread with no zero-handle check, unlike
        // clearTextSelectEffect.
        nSetCurrentSelectStatusEnable(nativeHandle(),isEnabled, needRemove);
    }

    /**
     * 获取当前选择的文字位置信息
     *
     * @param textIndex textIndex, 一段话可能会含有多段文字
     * @return MTIKTextLocation
     */
    public MTIKTextLocation[] getCurrentTextLocations(final int textIndex){
        // Remains null when the handle is zero, so callers must handle a null array.
        final MTIKTextLocation[][] ret = new MTIKTextLocation[1][];
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                if (nativeHandle() == 0) {
                    MTIKLog.e("MTIKTextFilter","native is null.");
                    return;
                }
                ret[0] = nGetCurrentTextLocations(nativeHandle(),textIndex);
            }
        },getManagerContext());

        return ret[0];
    }

    /**
     * 设置查询到的文字位置信息，用于重现
     *
     * @param textIndex textIndex, 一段话可能会含有多段文字
     * @param locationArray locationArray 文字位置信息
     * @param needGen 是否重新生成图片
     */
    public void setCurrentTextLocations(final int textIndex, final MTIKTextLocation[] locationArray, MTIKOutTouchType type, boolean needGen){
        // The array is captured by reference and read later on the manager context. Entries
        // changed after this call may be what native receives.
        MTIKFunc.runAsync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetCurrentTextLocations(nativeHandle(),textIndex,locationArray);
            }
        },getManagerContext());

        processRenderDependStatus(needGen, type);
    }

}
