/*
 * Carries six strings for an AIGC request in public fields.
 */
package com.renvozo.mtimagekit.aigc;

import com.renvozo.mtimagekit.libInit.NativeBaseClass;

public class MTIKAigcParam extends NativeBaseClass {

    public String tokenType;
    /**
     * 任务类型
     */
    public String taskType;
    /**
     * 任务参数
     */
    public String task;
    /**
     * 功能参数
     */
    public String aigcParams;
    /**
     * 上下文信息
     */
    public String context;
    /**
     * 权益 ID
     */
    public String rightID;

    /**
     * Stores each argument in its same-named field exactly as given. Nothing is validated, so null
     * values pass straight through.
     */
    public MTIKAigcParam(String tokenType, String taskType, String task, String aigcParams, String context, String rightID) {
        this.tokenType = tokenType;
        this.taskType = taskType;
        this.task = task;
        this.aigcParams = aigcParams;
        this.context = context;
        this.rightID = rightID;
    }

}
