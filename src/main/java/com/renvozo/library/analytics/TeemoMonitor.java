/*
 * Passes a network-monitor listener to the current agent only when that agent is a
 * SetupMainClient. In any other case, including a null agent, the call does nothing.
 */
package com.renvozo.library.analytics;

import com.bradalin.assembler.TeemoSettings;

public class TeemoMonitor {

    /**
     * 设置网络监测回调
     */
    public static void setNetMonitorListener(NetMonitorListener netMonitorListener){
        TeemoSettings teemoSettings = Teemo.getAgent();
        if(teemoSettings instanceof SetupMainClient){
            ((SetupMainClient)teemoSettings).setNetMonitorListener(netMonitorListener);
        }
    }
}
