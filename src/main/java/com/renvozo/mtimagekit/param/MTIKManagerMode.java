/*
 * Lists every editing mode the image kit switches between, from main and sticker modes through
 * text, beauty, pen, mask and markup modes, as one enum with no explicit values.
 */
package com.renvozo.mtimagekit.param;

public class MTIKManagerMode {
    /**
     * ImageKit 支持的模式
     */
    public enum MTIK_MODE_TYPE {

        MTIK_MODE_MAIN, //正常模式

        MTIK_MODE_STICKER, //动态贴纸模式
        MTIK_MODE_STICKER_SMEARING, //贴纸涂抹模式
        MTIK_MODE_STICKER_CUT, //贴纸智能抠图模式

        MTIK_MODE_TEXT, //文字模式
        MTIK_MODE_TEXT_EDIT, //文字编辑模式
        MTIK_MODE_TEXT_SMEARING, //文字涂抹模式

        MTIK_MODE_BEAUTY, //美颜、美型、动态滤镜模式
        MTIK_MODE_CUTOUT, //智能抠图模式

        MTIK_MODE_WATERMARK, //添加水印模式

        MTIK_MODE_PUZZLE, //拼图模式

        MTIK_MODE_MAGICPEN, //画笔模式(涂抹、消除)
        MTIK_MODE_ELIMINATE_PEN, //画笔模式（特效画笔）
        MTIK_MODE_ELIMINATE_PEN_SMEARING, //特效画笔涂抹模式

        MTIK_MODE_MARK, //打标签模式

        MTIK_MODE_ENHANCE, //美后微调

        MTIK_MODE_MASKSMEAR,

        MTIK_Mode_AiFill,
        MTIK_Mode_AiFill_Expand,
        MTIK_Mode_Edit,
        MTIK_MODE_CANVAS_EDIT,

        //svg矢量标记模式
        MTIK_MODE_TYPE_SVG_MARK,

        MTIK_MODE_COLORSTRAW, //吸色

        MTIK_MODE_PRODUCE_MASKS,

        MTIK_MODE_SCANEDIT,
        //HBP漫画画笔
        MTIK_MODE_HBP_MAGICPEN,

        MTIK_Mode_Correction,
        MTIK_MODE_SVGSHAPE,

        MTIK_Mode_ABEdit,

        MTIK_MODE_ABBREAST_EDIT,
        MTIK_MODE_ABSMEAR,

        /**
         * Ordinal 31, the count of modes above; new modes go before it to keep that equality.
         */
        MTIK_MODE_TYPE_NUM,
    }
}
