/*
 * Groups the enums that label events and callbacks, each nested as a static enum in a holder class
 * with no other members. Most enums rely on declaration order alone, so their ordinals are their
 * only numbers. MTIK_MASK_SMEAR_EVENT is the one enum that stores explicit values, and those
 * values match its ordinals. Many enums end with a TYPE_NUM or NUM constant whose ordinal equals
 * the number of constants declared before it.
 */
package com.renvozo.mtimagekit.param;

/***
 * 枚举 事件类。
 */
public class MTIKEventType {
    /**
     * Ordinals run from UNKNOWN at 0 to PUZZLE_TEMPLATE_LAYOUT_ADJUST_END at 11, so NUM is 12. A
     * constant added anywhere above NUM shifts every later ordinal and raises NUM; one added after
     * NUM is not counted by it.
     */
    public static enum MTIK_EVENT_TYPE {
        MTIK_EVENT_TYPE__UNKNOWN,                      //未知事件
        MTIK_EVENT_TYPE__VIEW_SELECT_FILTER,            //选中组件
        MTIK_EVENT_TYPE__VIEW_EXTEND_FILTER,              //延展组件
        MTIK_EVENT_TYPE__TEXT_PARAM_CHANGE,           //文字参数改变 （组件传出 ）
        MTIK_EVENT_TYPE__STICKER_PARAM_CHANGE,        //贴纸参数改变（组件传出 ）
        MTIK_EVENT_TYPE__WATERMARK_PARAM_CHANGE,      //水印参数改变（组件传出 ）
        MTIK_EVENT_TYPE__Frame_PARAM_CHANGE,          //相片框参数改变（组件传出 ）
        MTIK_EVENT_TYPE__STICKER_CUT_WORKING,         //STICKER_CUT 操作中
        MTIK_EVENT_TYPE__STICKER_COLOR_CHANGE,        //贴纸替换换颜色
        MTIK_EVENT_TYPE__SVG_PARAM_CHANGE,            //svg 替换颜色或者文字
        MTIK_EVENT_TYPE__PUZZLE_TEMPLATE_SWAP_END,     //拼图模板交换图片结束
        MTIK_EVENT_TYPE__PUZZLE_TEMPLATE_LAYOUT_ADJUST_END,     //拼图模板布局调整结束

        MTIK_EVENT_TYPE__NUM
    }

    /**
     * Two touch modes, smear at ordinal 0 and scale at 1; unlike most enums here, it has no count
     * constant.
     */
    public static enum MTIK_TOUCHTYEP_EVENT {
        MTIKTouchSmear,         //涂抹
        MTIKTouchScale          //平移缩放旋转
    }

    /**
     * The largest list here, with no explicit values: Filter is ordinal 0 and Click is 1. UNKNOWN
     * is declared last, not first as in MTIK_EVENT_TYPE, so it marks the end of the list rather
     * than a zero default. Blank lines and grouping comments do not affect ordinals, but each
     * inserted callback shifts every callback declared after it, UNKNOWN included.
     */
    public static enum MTIK_View_Callback {
        MTIK_View_Callback_Filter,       //选中组件
        MTIK_View_Callback_Click,       //组件点击
        MTIK_View_Callback_Start_Long_Press,        //长按开始
        MTIK_View_Callback_End_Long_Press,          //长按结束
        MTIK_View_Callback_Refresh_View_Status,     //感知刷新
        MTIK_View_Callback_Refresh_View,             //数据刷新
        MTIK_View_Callback_Sticker_Smear,             //贴纸
        MTIK_View_Callback_Sticker_Cut,             //STICKER_CUT
        MTIK_View_Callback_Text_Edit,             // TEXT_EDIT
        MTIK_View_Callback_Text_Edit_Enter_Animation_Start,  // TEXT_EDIT
        MTIK_View_Callback_Text_Edit_Enter_Animation_End,   // TEXT_EDIT
        MTIK_View_Callback_Text_Edit_Exit_Animation_Start,  // TEXT_EDIT
        MTIK_View_Callback_Text_Edit_Exit_Animation_End,   // TEXT_EDIT

        MTIK_View_Callback_Text_Smear,         // TEXT_SMEAR
        MTIK_View_Callback_Vibration,              // VIBRATION
        MTIK_View_Callback_External_Operator,              // 外部操作
        MTIK_View_Callback_Smear,                      // 涂抹
        MTIK_View_Callback_Cutout,                      //Cutout
        MTIK_View_Callback_View_Enable,                      //View加解锁
        MTIK_View_Callback_View_Hide_Touch,                      //View隐藏触摸
        MTIK_View_Callback_Filter_Render_Progress,          //滤镜渲染进度
        MTIK_View_Callback_Click_On_Face,                  //face click callback,
        MTIK_View_Callback_Puzzle,  // 拼图
        MTIK_View_Callback_Video_Progress,  // 视频进度更新
        MTIK_View_Callback_Video_Save_Result,  // 视频保存结果
        MTIK_View_Callback_Will_Select,  //  即将选中

        // 拼图
        MTIK_View_Callback_Puzzle_Text,  // 拼图 文字

        /**
         * Register_Font has no comment of its own; counting from Filter at 0, its ordinal is 27.
         */
        MTIK_View_Callback_Register_Font,
        MTIK_View_Callback_AI_Engine_Process,            // AI 引擎进度变化通知
        MTIK_View_Callback_Puzzle_Splice_Swap,           // 拼接进行时swap

        // 拼图
        MTIK_View_Callback_Puzzle_Splice_Swap_Will_Start,           // 拼接开始swap之前
        MTIK_View_Callback_Puzzle_Click_layer_Control,           // 模版上的点击

        MTIK_View_Callback_Magic_Pen_Smear,               //魔法笔刷涂抹结束

        MTIK_View_Callback_Recover_View,               //恢复 view

        MTIK_View_Callback_Share_Texture_Change,  // 纹理size变更
        MTIK_View_Callback_Clone_Stamp_Render_Position,  // 更新克隆印章渲染位置

        MTIK_View_Callback_Eliminate_Pen_Begin,      // 消除笔刷涂抹开始
        MTIK_View_Callback_Eliminate_Pen_Finish,      // 消除笔刷涂抹结束
        MTIK_View_Callback_Eliminate_Pen_Finish_Fail, // 消除笔刷涂抹开失败
        MTIK_View_Callback_Eliminate_Smear,        // 消除笔刷涂抹中
        MTIK_View_Callback_Eliminate_Ai_Mask_Count_Change,        // ai 消除mask 数量变化
        MTIK_View_Callback_Eliminate_Ai_Mask_Count_Reach_Limit,   // ai消除超出数量限制

        MTIK_View_Callback_Mark_Filter,                       // 标记笔Filter 模块发消息

        MTIK_View_Callback_Enhance_Filter,                       // 人像 Filter 模块发消息

        MTIK_View_Callback_Request_Filter_Path,                  // 滤镜请求文件
        MTIK_View_Callback_Request_Url,                           // 需要网络地址
        MTIK_View_Callback_Request_Process,                       // 请求处理

        MTIK_View_Callback_Sticker_Color_Change,                 // 贴纸替换颜色

        MTIK_View_Callback_Mask_Smear,                     // 贴纸Mask事件
        MTIK_View_Callback_Mask_SmearButtonDelete,         // 贴纸Mask删除事件
        MTIK_View_Callback_Mask_Smear_Sticker,             // 贴纸Mask贴纸控制事件
        MTIK_View_Callback_Mask_SmearText_Sticker,         // 贴纸Mask贴纸控制事件
        MTIK_View_Callback_Ai_Fill_Select_Over,                     //Ai填充 选区绘制结束
        MTIK_View_Callback_Ai_Fill_Expand_Over,                     //Ai填充 扩展结束
        MTIK_View_Callback_Ai_Eliminate_Finish,                     //Ai消除完成
        MTIK_View_Callback_RecoverEraser_Finish,                    //恢复笔刷
        MTIK_View_Callback_UndoRedo_Cache_Event,                    //Undo redo 事件
        MTIK_View_Callback_Control_Event,     // 组件单控点感知事件
        MTIK_View_Callback_Control_Refresh_Event,     // 组件单控点刷新View感知事件（区分 View 刷新）
        MTIK_View_Callback_Forbid_Select_Event,                //禁用某个选中
        MTIK_View_Callback_CanvasEdit_Event,                          //画布加工事件
        MTIK_View_Callback_SVGMark_Event,                             // 模板画笔涂抹
        MTIK_View_Callback_ColorStraw_Event,                             // 取色器涂抹
        MTIK_View_Callback_Produce_Masks_Event,           //根据给予的点产生Mask
        MTIK_View_Callback_ScanEdit_ControlPoint_Change,   //快速描边控制点数据变更
        MTIK_View_Callback_Puzzle_Swap_User,  // puzzle swap使用者通知
        MTIK_View_Callback_SVGMark_Text_Edit,             //SVG 编辑文字

        MTIK_View_Callback_EffectPushStack_Event,         //处理MTIK_EFFECT_STATUS堆积:处理MTIK_EFFECT_STATUS_START\MTIK_EFFECT_STATUS_END\MTIK_EFFECT_STATUS_PRESTART
        MTIK_View_Callback_EffectStart_Event,             //侧边thumb等操作开启 类似 long press时候屏幕的保持使用、或者长时间耗时任务的状态
        MTIK_View_Callback_EffectEnd_Event,               //侧边thumb等操作结束 类似 long press时候屏幕的保持使用、或者长时间耗时任务的状态
        MTIK_View_Callback_TouchType_Event,               //   触屏类型感知。
        MTIK_View_Callback_UndoRedo_Event,              //管线 Undo Redo 的相关 信息。
        MTIK_View_Callback_Render_Time,                   //渲染耗时
        MTIK_View_Callback_Watermark_Click,               //水印图片被双击
        MTIK_View_Callback_View_Animator_Event,           //组件动画事件

        MTIK_View_Callback_ABSmear,                     //皮肤消除Smear
        MTIK_View_Callback_Request_Process_Render,           // 请求处理渲染
        /**
         * Declared last, so its ordinal equals the number of callbacks above it; new callbacks go
         * above this line if that should stay true.
         */
        MTIK_View_Callback_UNKNOWN
    };

    /**
     * The one enum here that stores an explicit int. Each constant passes its number to the
     * constructor and getValue returns it, from Refresh_View at 0 to TYPE_NUM at 11, which matches
     * the ordinals. If constants are reordered without renumbering, getValue and ordinal() stop
     * agreeing, so code that mixes the two gives different answers.
     */
    public static enum MTIK_MASK_SMEAR_EVENT {
        MTIK_MASK_SMEAR_EVENT_Refresh_View(0),
        MTIK_MASK_SMEAR_EVENT_Touch_Down(1),
        MTIK_MASK_SMEAR_EVENT_Touch_Move(2),
        MTIK_MASK_SMEAR_EVENT_Touch_Up(3),
        MTIK_MASK_SMEAR_EVENT_Points_Down(4),
        MTIK_MASK_SMEAR_EVENT_Points_Up(5),
        MTIK_MASK_SMEAR_EVENT_Cancel(6),
        MTIK_MASK_SMEAR_EVENT_Smear_Start(7),
        MTIK_MASK_SMEAR_EVENT_Smear_Stop(8),
        MTIK_MASK_SMEAR_EVENT_Smear_Finish(9),
        MTIK_MASK_SMEAR_EVENT_Smear_PROTECT(10),
        MTIK_MASK_SMEAR_EVENT_TYPE_NUM(11);

        /**
         * Set only by the constructor, and there is no setter, so each constant's value is fixed
         * once the enum is loaded.
         */
        private int m_value;

        public int getValue() {
            return m_value;
        }

        MTIK_MASK_SMEAR_EVENT(int m_value) {
            this.m_value = m_value;
        }
    }

    /**
     * Touch lifecycle for sticker cutout. Refresh_View comes after the touch events here, at
     * ordinal 6. The mask-smear, liquify, magic-pen and eliminate enums list their refresh event
     * earlier, so the same event name has different ordinals in different enums.
     */
    public static enum MTIK_STICKER_CUTOUT_EVENT {
        MTIK_STICKER_CUTOUT_Event_Touch_Down,              // 触摸
        MTIK_STICKER_CUTOUT_Event_Touch_Move,               // 触摸移动
        MTIK_STICKER_CUTOUT_Event_Touch_Up,              // 单指松手结束
        MTIK_STICKER_CUTOUT_Event_Points_Down,              // 多指按下
        MTIK_STICKER_CUTOUT_Event_Points_Up,              // 松手结束
        MTIK_STICKER_CUTOUT_Event_Cancel,              // 取消
        MTIK_STICKER_CUTOUT_Event_Refresh_View,              // Refresh view

        MTIK_STICKER_CUTOUT_Event_TYPE_NUM
    }

    /**
     * Touch phases with no count constant. The trailing comma after Pre_Up is legal Java and adds
     * no constant, so Pre_Up is ordinal 8.
     */
    public static enum MTIK_TouchType {
        MTIK_STICKER_TouchType_Down,               //单指按下
        MTIK_STICKER_TouchType_Up,               //单指松手结束
        MTIK_STICKER_TouchType_Move,             //单指移动
        MTIK_STICKER_TouchType_Cancel,           //取消
        MTIK_STICKER_TouchType_OutSide,          //手指在外侧按下
        MTIK_STICKER_TouchType_Point_Down,       //多指按下
        MTIK_STICKER_TouchType_Point_Up,         //多指松手结束
        MTIK_STICKER_TouchType_Point_Move,       //多指移动
        MTIK_STICKER_TouchType_Pre_Up,           //预判单指松手结束
    }

    /**
     * NONE is declared last, at ordinal 7, and is an ordinary constant rather than a count of the
     * others.
     */
    public static enum MTIK_TEXT_SMEAR_EVENT {
        START_SMEAR,
        STOP_SMEAR,
        UNDO_SMEAR,
        REDO_SMEAR,
        TOUCH_BEGIN_SMEAR,
        TOUCH_SMEARING,
        TOUCH_END_SMEAR,
        NONE
    }

    /**
     * Five events precede TYPE_NUM, so its ordinal is 5.
     */
    public static enum MTIK_LIQUIFY_EVENT {
        MTIK_LIQUIFY_EVENT__REFRESH_VIEW,
        MTIK_LIQUIFY_EVENT__UNDO_SMEAR,
        MTIK_LIQUIFY_EVENT__REDO_SMEAR,
        MTIK_LIQUIFY_EVENT__TOUCH_DOWN,
        MTIK_LIQUIFY_EVENT__TOUCH_UP,
        MTIK_LIQUIFY_EVENT__TYPE_NUM
    }

    /**
     * Three events precede TYPE_NUM, so its ordinal is 3.
     */
    public static enum MTIK_ABSMEAR_EVENT {
        MTIK_ABSMEAR_EVENT_REFRESH_VIEW,
        MTIK_ABSMEAR_EVENT_TOUCH_DOWN,
        MTIK_ABSMEAR_EVENT_TOUCH_UP,
        MTIK_ABSMEAR_EVENT_TYPE_NUM
    }

    /**
     * The names echo the Eliminate entries of MTIK_View_Callback, but the ordinals are separate:
     * here Clone_Stamp_Render_Position is 0 and Pen_Begin is 1. Fourteen events precede TYPE_NUM,
     * so it is 14.
     */
    public static enum MTIK_ELIMINATE_EVENT {
        MTIK_Eliminate_Event_Clone_Stamp_Render_Position,// 更新克隆印章渲染位置
        MTIK_Eliminate_Event_Pen_Begin,      // 笔刷涂抹开始
        MTIK_Eliminate_Event_Pen_Finish,      // 笔刷涂抹结束
        MTIK_Eliminate_Event_Pen_Finish_Fail, // 笔刷涂抹开失败
        MTIK_Eliminate_Event_Refresh_View,                 // 消除笔刷事件-刷新View状态
        MTIK_Eliminate_Event_Touch_Down,                   // 消除笔刷事件-触摸
        MTIK_Eliminate_Event_Touch_Move,                   // 消除笔刷事件-触摸移动
        MTIK_Eliminate_Event_Touch_Up,                     // 消除笔刷事件-单指松手
        MTIK_Eliminate_Event_Points_Down,                  // 消除笔刷事件-多指按下
        MTIK_Eliminate_Event_Points_Up,                    // 消除笔刷事件-多指松手
        MTIK_Eliminate_Event_Cancel,                       // 消除笔刷事件-取消
        MTIK_Eliminate_Event_Ai_Finish,                    // ai消除完成
        MTIK_Eliminate_Event_Ai_Mask_Count_Change,         // ai消除mask 数量变化
        MTIK_Eliminate_Event_Ai_Mask_Count_Reach_Limit,    // ai消除超出数量限制
        MTIK_Eliminate_Event_TYPE_NUM
    }

    /**
     * Three completion events, so TYPE_NUM is 3.
     */
    public static enum MTIK_MARK_EVENT {
        MTIK_Mark_Event_Draw_Finsh,               //主Filter 绘制完成
        MTIK_Mark_Event_Move_Finsh,               //移动绘制完成
        MTIK_Mark_Event_Operate_Finsh,             //所有的操作完成 （包含Mask）
        MTIK_Mark_Event_TYPE_NUM
    }

    /**
     * Magic-pen touch lifecycle at ordinals 0 to 6, with TYPE_NUM at 7. The touch events come in
     * the same order as in MTIK_ELIMINATE_EVENT, where they sit at ordinals 4 to 10.
     */
    public static enum MTIK_MAGIC_PEN_EVENT {
        MTIK_MAGIC_PEN_Event_Refresh_View,                 //魔法笔刷事件-刷新View状态
        MTIK_MAGIC_PEN_Event_Touch_Down,                   //魔法笔刷事件-触摸
        MTIK_MAGIC_PEN_Event_Touch_Move,                   //魔法笔刷事件-触摸移动
        MTIK_MAGIC_PEN_Event_Touch_Up,                     //魔法笔刷事件-单指松手
        MTIK_MAGIC_PEN_Event_Points_Down,                  //魔法笔刷事件-多指按下
        MTIK_MAGIC_PEN_Event_Points_Up,                    //魔法笔刷事件-多指松手
        MTIK_MAGIC_PEN_Event_Cancel,                       //魔法笔刷事件-取消
        MTIK_MAGIC_PEN_Event_TYPE_NUM
    }

    /**
     * PRE_TOUCH_END_SMEAR is placed after END_PUSH_SMEAR, at ordinal 7, rather than beside
     * TOUCH_END_SMEAR, so TYPE_NUM is 8. Ordinals follow declaration order, not the order in which
     * events happen.
     */
    public static enum MTIK_STICKER_EVENT {
        MTIK_STICKER_EVENT_START_SMEAR,
        MTIK_STICKER_EVENT_STOP_SMEAR,
        MTIK_STICKER_EVENT_UNDO_SMEAR,
        MTIK_STICKER_EVENT_REDO_SMEAR,
        MTIK_STICKER_EVENT_TOUCH_SMEARING,
        MTIK_STICKER_EVENT_TOUCH_END_SMEAR,
        MTIK_STICKER_EVENT_END_PUSH_SMEAR,
        MTIK_STICKER_EVENT_PRE_TOUCH_END_SMEAR,      // 预判断 贴纸 单指松手
        MTIK_STICKER_EVENT_TYPE_NUM
    }

    /**
     * Ten enhance events, from Choose at 0 to Touch_Down at 9, so TYPE_NUM is 10.
     */
    public static enum MTIK_ENHANCE_EVENT {
        MTIK_ENHANCE_EVENT_Choose,                 // 美化选中事件
        MTIK_ENHANCE_EVENT_Add,                 // 新增
        MTIK_ENHANCE_EVENT_Move,                 // 移动---拖动/缩放/旋转
        MTIK_ENHANCE_EVENT_MoveEnd,                 // 移动结束---拖动/缩放/旋转
        MTIK_ENHANCE_EVENT_MoveFail,                 // 移动失败---拖动/缩放/旋转
        MTIK_ENHANCE_EVENT_ClickOut,                // 点击绘制窗口外部
        MTIK_ENHANCE_EVENT_LongPressStart,          // 长按效果开始
        MTIK_ENHANCE_EVENT_LongPressEnd,          // 长按效果结束
        MTIK_ENHANCE_EVENT_Choose_Mask,           // 选中了 enhance 的part mask view
        MTIK_ENHANCE_EVENT_Touch_Down,          // 触摸按下 在窗口外部
        MTIK_ENHANCE_EVENT_TYPE_NUM
    }

    /**
     * A single event, so TYPE_NUM is 1.
     */
    public static enum MTIK_SCANEDIT_EVENT {
        MTIK_SCANEDIT_EVENT_Control_Point_change,     //描边数量变化
        MTIK_SCANEDIT_EVENT_TYPE_NUM
    }
}
