/*
 * Holds file paths for the native filter's models and configuration files, all null until the
 * caller sets them. setResourcePaths passes the whole object to native and ignores only a null
 * object; null fields inside it are passed through unchanged.
 */
package com.renvozo.mtimagekit.filters.specialFilters.faceReshapeFilter;

public class MTIKFaceReshapeResourcePaths {
    // 做脸所用的3D模板文件
    public String tuneFace3dModelPath = null;
    // 做表情所用的3D模板文件
    public String tuneExpress3dModelPath = null;
    //直鼻型模型
    public String arNose3DConfigZhiBiPath = null;
    //翘鼻型模型
    public String arNose3DConfigQiaoBiPath = null;
    //驼峰鼻型模型
    public String arNose3DConfigTuoFengPath = null;
    // remodel
    public String arARRemodelConfigPath = null;
    // AR高级美型配置文件
    public String rtBeautyConfigPath = null;
    // AR美型配置文件
    public String rtReshapeConfigPath = null;
    // 美牙配置文件
    public String whiteTeethConfigPath = null;
    // 亮眼配置文件
    public String brightEyeConfigPath = null;
    // 瞳孔配置文件
    public String pupilConfigPath = null;
    // 红眼配置文件
    public String redEyeConfigPath = null;
    // 双下巴配置文件
    public String doubleChinConfigPath = null;
}
