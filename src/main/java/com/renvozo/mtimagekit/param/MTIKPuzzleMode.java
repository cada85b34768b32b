package com.renvozo.mtimagekit.param;

public enum MTIKPuzzleMode {
    Free,//自由拼图
    Poster,//海报拼图
    Template, //模版拼图
    Splice, //拼接
    IntelligentSplice,//智能拼接
    SimpleFrame,//简单九宫格
    ColorfulFrame,//花式九宫格
    Free4Chose,
    Poster4Chose,
    Template4Chose,
    Splice4Chose,
    IntelligentSplice4Chose,
    /**
     * Num also serves as the unset mode in a new MTIKPuzzleConfig.
     */
    Num;
}
