/*
 * The only path here for posting events to the default EventBus. A PayResultEvent first gets its
 * finish flag and action state set from the pay managers, the launch billing state is reset, and
 * the result goes to StatisticsHelper. Every event is then tagged with a stack-frame string of its
 * caller before it is posted.
 */
package com.renvozo.pay.internal.util;

import com.renvozo.pay.event.BaseBusEvent;
import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.pay.internal.manager.PayActionStateManager;
import com.renvozo.pay.internal.manager.PayStateMachine;
import com.renvozo.pay.internal.statistics.StatisticsHelper;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {
    /**
     * Frames 0 to 2 are expected to be getStackTrace, getElement and postEvent, so frame 3 is
     * whoever called postEvent. For calls made through helpers such as InnerCloseEventUtil, frame
     * 3 is the helper.
     */
    private static final int DEFAULT_CALLER_STACK_INDEX = 3;

    public static void postEvent(BaseBusEvent event) {
        if (event == null) {
            return;
        }
        if (event instanceof PayResultEvent) {
            PayResultEvent payResultEvent = (PayResultEvent) event;
            // updatePayFinishState reads and then resets the launch billing state, so it must run
            // exactly once per result and before posting.
            updatePayFinishState(PayErrorHelper.INSTANCE.transferPayEvent(payResultEvent));
            trackPayResult(payResultEvent);
        }
        String caller = getElement(DEFAULT_CALLER_STACK_INDEX);
        event.setCaller(caller);
        if (com.renvozo.pay.internal.util.LogUtil.isEnable()) {
            LogUtil.d("postEvent: " + event.toString() + ", caller: " + caller);
        }
        EventBus.getDefault().post(event);
    }

    private static void trackPayResult(PayResultEvent event) {
        StatisticsHelper.trackPayResult(event.getType(), event.getMessage(), event.getSubType(), event.getPayActionState());
    }

    /**
     * Returns "" when the stack is shorter than the index or when reading it throws.
     */
    private static String getElement(int index) {
        try {
            StackTraceElement[] array = Thread.currentThread().getStackTrace();
            if (array != null) {
                if (index >= 0 && array.length > index) {
                    return array[index].toString();
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return "";
    }

    private static void updatePayFinishState(PayResultEvent event) {
        //记录当前是否为二次弹出的结果
        event.setPayFinish(!PayStateMachine.isRepeatShow());
        // The action state copied onto the event is the manager's current state, taken before the
        // reset below.
        event.setPayActionState(PayActionStateManager.INSTANCE.getMPayState());
        // Resets the launch billing state to -1 after it has been copied onto the event.
        PayActionStateManager.INSTANCE.updateLaunchBillingState(-1);
    }

    private EventBusUtil() {
        // Throwing here blocks instantiation even through reflection.
        throw new UnsupportedOperationException();
    }
}
