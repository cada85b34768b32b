package com.renvozo.mtimagekit.listener;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.mtimagekit.filters.MTIKFilter;
import com.renvozo.mtimagekit.filters.specialFilters.textFilter.MTIKTextFilter;
import com.renvozo.mtimagekit.param.MTIKAlignLine;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKControlEventEnum;
import com.renvozo.mtimagekit.param.MTIKError;
import com.renvozo.mtimagekit.param.MTIKEventType;
import com.renvozo.mtimagekit.param.MTIKFilterLocateInfos;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;
import com.renvozo.mtimagekit.param.MTIKProduceMasksEventData;
import com.renvozo.mtimagekit.param.MTIKPuzzleText;
import com.renvozo.mtimagekit.param.MTIKTimeConsumingInfo;
import com.renvozo.mtimagekit.param.MTIKUndoRedoCacheInfo;

import java.util.ArrayList;

/**
 * Every callback has a default, so implementers override only what they need. Defaults are no-ops
 * or fixed return values.
 */
public interface MTIKManagerListener {

    /**
     * The default answers true for any pair of filters without inspecting them.
     */
    default boolean onWillSelect(MTIKFilter filter, MTIKFilter targetFilter) {
        return true;
    }

    /**
     * 底板被选中
     *
     * @param filter Nonnull 底板
     */
    default void onFiltersSelect(ArrayList<MTIKFilter> filter) {

    }

    /**
     * This overload does not forward to the one-argument onFiltersSelect. Overriding one does not
     * receive calls made to the other.
     */
    default void onFiltersSelect(ArrayList<MTIKFilter> filter, ArrayList<ArrayList<MTIKFilterLocateInfos>> allLocateInfos, MTIKOutTouchType outTouchType) {

    }

    /**
     * 底板上点事件
     *
     * @param filter 选中底板
     * @param select 是否选中
     */
    default void onMTIKHoverEvent(MTIKFilter filter, boolean select) {

    }

    /**
     * 面板上的点事件
     *
     * @param index 选中的垫底索引（0开始）
     */
    default void clickUpOnFace(int index) {

    }

    /**
     * 抬手不选中view的点事件
     *
     * @param filter 选中底板-可空
     * @param select 是否选中
     */
    default void clickUpOnView(MTIKFilter filter, boolean select) {

    }

    /**
     * 请求背景颜色Url
     *
     * @param filterCategory 底板
     * @param callBack       列表 的回调
     */
    default void onMTIKRequestUrlEvent(MTIKFilter filterCategory, int callBack) {

    }

    /**
     * 请求处理的事件数据
     *
     * @param type   MTIK_EVENT_TYPE枚举类型
     * @param filter 每次改变后filter的最新数组数据
     * @param select 如果type为hover，则当前filter为hover的filter
     */
    default void onMTIKManagerEvent(MTIKEventType.MTIK_EVENT_TYPE type, ArrayList<MTIKFilter> filter, MTIKFilter select, @Deprecated ArrayList<MTIKFilterLocateInfos> alllocateInfo, ArrayList<MTIKAlignLine> alignInfo, boolean isShift) {

    }

    /**
     * No-op by default.
     */
    default void onRequestProcessRender(MTIKFilter mainFilter) {

    }

    /// 开始render时间
    default void onRenderTime(MTIKTimeConsumingInfo info) {

    }

    /**
     * 每个filter处理完成以后的回调 Render进度的回调
     *
     * @param progress float
     * @param current  int
     */
    default void onFiltersRenderProgress(float progress, int current) {

    }

    /**
     * @param isProcess  boolean 是否处理状态
     */
    default void onAIEngineProcess(boolean isProcess) {

    }

    /**
     * No-op by default.
     */
    default void onEnableView(boolean enable) {

    }

    /**
     * No-op by default.
     */
    default void onMTIKUndoRedoCacheEvent(MTIKUndoRedoCacheInfo info) {

    }

    /**
     * 矩阵变换，处理磁铁等判定线
     *
     * @param matrix Nonnull Matrix矩阵
     */
    default void onMTIKTransformMatrixEvent(Matrix matrix) {

    }

    /**
     * 触摸图片
     *
     * @param pointFS 检测到的触摸人脸点 [kp1,kp2...]
     * @param size    人脸个数
     */
    default void onMTIKTouchEvent(int size, PointF[] pointFS) {

    }

    /**
     * 显示水印之类的东西时候需要调
     */
    default void onMTIKControlRefreshEvent(MTIKFilter filter) {

    }


    /**
     * 同步外部设置-可以正常走invalidate
     *
     * @param mainFilter 外部设置
     */
    default void externalSettingsWithWeakCreate(MTIKFilter mainFilter) {
    }

    /**
     * 魔法笔的情况下反选水印
     *
     * @param eventEnum 状态抬手还是回去
     */
    default void magicPenRunEvent(MTIKEventType.MTIK_MAGIC_PEN_EVENT eventEnum) {

    }


    /**
     * cutout事件变化
     *
     * @param eventEnum 枚举
     */
    default void stickerFilterCutoutEvent(MTIKEventType.MTIK_STICKER_CUTOUT_EVENT eventEnum) {

    }

    /**
     * 不更新渲染而刷新显示
     */
    default void onMTIKRecoverView() {

    }

    /**
     * 双磁只适用水印类型
     */
    default void onPuzzleFilterEvent(ArrayList<MTIKFilter> filter, MTIKFilter select, MTIKFilter targetSelect, MTIKOutTouchType outTouchType) {

    }

    /**
     * 双磁只适用水印类型
     *
     * @param type MTIK_EVENT_TYPE枚举类型
     */
    default void onPuzzleFilterEvent(MTIKEventType.MTIK_EVENT_TYPE type, ArrayList<MTIKFilter> filter, MTIKFilter select, MTIKFilter targetSelect, MTIKOutTouchType outTouchType) {

    }

    /**
     * 拼图点击小图标磁铁（包括文本这种备份）
     *
     * @param filter MTIKFilter
     */
    default void onPuzzleClickLayerControl(MTIKFilter filter) {

    }

    /**
     * 文本编辑框弹窗
     *
     * @param filter
     * @return 返回的值是做了换行处理的文本
     */
    default String onProcessPuzzleText(MTIKPuzzleText filter) {
        // The default returns an empty string, not the text passed in.
        return "";
    }

    /**
     * Independent of the one-argument overload below, and both default to an empty string.
     * Override whichever the caller invokes, or both.
     */
    default String onRequestFilterPath(String path, int filterCount) {
        return "";
    }

    default String onRequestFilterPath(String path) {
        return "";
    }

    /***
     * 注册字体
     * @param familyName 字体id
     * @return
     */
    default boolean onRegisterFont(String familyName) {
        // The default reports every font as registered without doing anything.
        return true;
    }

    /**
     * 拼图调整图层完成
     *
     * @param from int
     * @param to   int
     */
    default void onPuzzleSwapDone(int from, int to) {

    }

    /**
     * 拼图调整图层将要调整
     *
     * @param filter 将要调整的filter
     */
    default boolean onPuzzleSpliceSwapWillStart(MTIKFilter filter) {
        // The default returns true for every filter.
        return true;
    }


    default void onPuzzleSpliceSwap(boolean start) {

    }

    /**
     * 震动
     */
    default void onVibration() {

    }

    /**
     * 图片抠图
     *
     * @param mainFilter 抠图filter
     */
    default void onMTIKProduceMasksFilterEvent(MTIKProduceMasksEventData mainFilter) {

    }

    /**
     * The filter is passed as a long, as are the markFilter arguments of the smear callbacks
     * below.
     */
    default void onMTIKMaskSmearUpFilterEvent(long filterType) {
    }

    default void onMTIKClickWatermark() {

    }

    /**
     * 出现、隐藏水印效果，注意领取隐藏
     *
     * @param value boolean true 隐藏
     */
    default void onMTIKSVGMarkFilterEvent(boolean value) {
    }


    /**
     * Start, end and push-stack hooks. All three are no-ops by default.
     */
    default void onMTIKEffectStartEvent() {

    }

    default void onMTIKEffectEndEvent() {

    }

    default void onMTIKEffectPushStackEvent() {

    }

    /**
     * 魔法笔涂抹蒙版文本消除事件
     *
     * @param markFilter 涂抹蒙版filter
     */
    default void onMTIKMaskSmearTextFilterEvent(long markFilter) {
    }

    /**
     * 魔法笔涂抹蒙版贴纸消除事件
     *
     * @param markFilter 涂抹蒙版filter 索引值
     */
    default void onMTIKMaskSmearButtonDeleteFilterEvent(long markFilter, int index) {
    }

    /**
     * 抠图
     */
    default void onMTIKMaskSmearFilterEvent(MTIKFilter mainFilter, MTIKEventType.MTIK_MASK_SMEAR_EVENT eventEnum) {

    }

    /**
     * 显示魔法笔、涂抹 变化
     *
     * @param eventEnum MTIK_SCANEDIT_EVENT枚举类型
     */
    default void onMTIKScanEditEvent(MTIKEventType.MTIK_SCANEDIT_EVENT eventEnum, Boolean all) {

    }

    /**
     * 文字涂抹事件
     */
    default void onTextFilterSmearEvent(MTIKTextFilter textFilter, MTIKEventType.MTIK_TEXT_SMEAR_EVENT eventEnum) {

    }

    /**
     * 贴图涂抹事件
     */
    default void onStickerFilterSmearEvent(MTIKEventType.MTIK_STICKER_EVENT eventEnum) {

    }

    /**
     * 修饰clear事件
     *
     * @param eventEnum MTIK_ELIMINATE_EVENT枚举类型
     */
    default void eliminateRunEvent(MTIKEventType.MTIK_ELIMINATE_EVENT eventEnum) {

    }

    /**
     * 色彩增强事件
     *
     * @param mainFilter MTik相关的filter
     * @param eventEnum  MTIK_MARK_EVENT枚举类型
     */
    default void markRunEvent(MTIKFilter mainFilter, MTIKEventType.MTIK_MARK_EVENT eventEnum) {

    }

    /**
     * 水印抬手事件
     */
    default void onMTIKCanvasEditFilterEvent() {

    }

    /**
     * 精修变化
     *
     * @param index 选中哪个脸（主动页面或者镜像）
     * @param face  对应face的face点最新位置[kp1,kp2...]
     * @param event MTIK_ENHANCE_EVENT枚举类型
     */
    default void enhanceRunEvent(int index, PointF face, MTIKEventType.MTIK_ENHANCE_EVENT event) {

    }


    /**
     * 动画变化
     */
    default void onDisplayViewAnimatorEvent(float process,
                                            PointF[] points) {

    }

    /// 色彩增强 的吸色
    default void onMTIKColorStrawEvent(MTIKColor color, boolean isUp) {
    }

    /**
     * 点击未选中的标签
     */
    default void onMTIKClickUnselectableImage() {

    }
    /**
     * 长按图片
     */
    default void onFEImageViewLongPress(boolean isHide) {

    }


    /**
     * No-op by default.
     */
    default void onABSmearEvent(MTIKEventType.MTIK_ABSMEAR_EVENT abSmearEvent) {

    }

    /**
     * No-op by default.
     */
    default void onMTIKAiFillSelectOver(RectF rect) {

    }

    /**
     * 智能填充扩展图片抠完后的数据集合
     */
    default void onMTIKAiFillExpandOver(ArrayList<Float> datas) {

    }

    /**
     * 美颜和美发的事件触发，主要是平移、缩放、旋转脸的时候触发
     *
     * @param faceIndex 需要对哪个人脸进行处理的序号（通常传 0）
     * @param eventEnum 不同的触摸事件类型
     */
    default void onMTIKControlEvent(int faceIndex, MTIKControlEventEnum eventEnum, int faceCount, float x, float y) {
    }

    /**
     * No-op by default.
     */
    default void touchInsideMask(boolean isInside) {
    }

    /**
     * Receives a result flag together with a Rect position. No-op by default.
     */
    default void onMTIKMagnifierViewPosEvent(boolean result,Rect pos){

    }

    default void onHideTouchPainter(){}

    /**
     * Both values arrive as given. A progress fraction needs duration above zero, for example
     * position 1500 of duration 3000 gives 0.5.
     */
    default void onVideoPlayProgress(long position, long duration, boolean playing) {
    }

    /**
     * Boolean form of the save result. It is separate from onVideoSaveResult2, and neither
     * forwards to the other.
     */
    default  void onVideoSaveResult(boolean type){}

    /**
     * Error-object form of the save result. No-op by default.
     */
    default void onVideoSaveResult2(MTIKError error) {
    }

    /**
     * Separate from both onPuzzleFilterEvent overloads, with its own no-op default.
     */
    default void onHBPPuzzleFilterEvent(ArrayList<MTIKFilter> filters, MTIKFilter mainFilter, MTIKFilter userClickFilter,MTIKOutTouchType outTouchType) {
    }

    /**
     * No-op by default.
     */
    default void editAnimationDuration(MTIKEventType.MTIK_View_Callback callback) {
    }

    /**
     * Liquify smear touches: down, up, or a view refresh. No-op by default.
     */
    default void onLiquifyFilterEvent(MTIKEventType.MTIK_LIQUIFY_EVENT event) {
    }

    /**
     * The engine asks the app to process something for a filter; code is the request's data.
     * No-op by default.
     */
    default void onMTIKRequestProcessEvent(int filterId, int code) {
    }

    /**
     * The kind of touch the view has recognised. No-op by default.
     */
    default void onMTIKTouchTypeEvent(MTIKEventType.MTIK_TOUCHTYEP_EVENT event) {
    }
}
