/*
 * Asks specific pay screens to close by posting a PayInnerEvent with a distinct code through
 * EventBusUtil.
 */
package com.renvozo.pay.internal.util;

import com.renvozo.pay.event.PayInnerEvent;

/**
 *
 * caution：此处的关闭某个 activity，并不是关闭用户点击了取消按钮
 *
 */
public class InnerCloseEventUtil {

    public static void finishProcessUriActivity() {
        EventBusUtil.postEvent(new PayInnerEvent(258, 0, null));
    }

    public static void finishChannelDialogFragment(){
        EventBusUtil.postEvent(new PayInnerEvent(259, 0, null));
    }
}
