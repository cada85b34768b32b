package com.renvozo.mtimagekit.param;

public enum MTIKPuzzleIntelligentMode {
    Base,//基础排版
    Chat,//漫画
    Subtitle,//宫崎骏
    ParallelSplice,//横向拼接
    Frame,//镂空排版
    /**
     * Num counts the modes and is not one itself.
     */
    Num;
}
