package com.renvozo.mtimagekit;

import com.renvozo.mtimagekit.libInit.NativeBaseClass;

import java.util.HashMap;

/**
 * Plain field holder with no logic. Fields marked 可空 may be left null, and so may statistics.
 */
public class MTIKNetHeader extends NativeBaseClass {
    public String entrance;             // 业务入口
    public String recordID;             // 任务ID 可空
    public String level1;               // 功能分类
    public String level2;               // 分类子项 可空
    public String level3;               // AI模型名称 可空
    public String level4;               // 分类子项【用用途】 可空
    public String app_id;               // 业务appId
    public String os_type;              // 平台 可空
    public String country_id;           // 国家编码 可空
    public String gid;                  // 用户id 可空
    //-----辅助信息字段---------
    public HashMap<String, String> statistics; // 业务方扩展字段 可空
}
