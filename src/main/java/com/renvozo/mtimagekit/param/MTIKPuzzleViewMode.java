package com.renvozo.mtimagekit.param;

public enum MTIKPuzzleViewMode {
    Normal,         //普通显示
    Advanced,       //进阶模式
    AdvOriginal,    //进阶之我还原
    AdvExtern,      //进阶之扩边
    Frame,          //镶边
    LayoutLine,    //布局线
    LayoutPoint,   //布局点
    LayoutPointAndLine,  //布局点和布局线
    Realtime,  //实时
    Group, //编组
    Adjust, //调整
    /**
     * Num counts the view modes and is not one itself.
     */
    Num;   //Num
}
