/*
 * Runnable base that carries timing records installed by jniInitBean: its own and that of the
 * runnable blocking it. slowLog turns both into one message, or null when no own record was set.
 */
package com.renvozo.mtimagekit.inOut;

public abstract class MTIKRunnable implements Runnable {
    protected MTIKFuncBean bean;
    MTIKFuncBean bBlocked; // runnable which blocks me

    public void jniInitBean(MTIKFuncBean current, MTIKFuncBean blockR) {
        bean = current;
        bBlocked = blockR;
    }

    public String slowLog(long consumeTime) {
        if (null == bean) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder("runSync() slow. '");
        stringBuilder.append(bean.runnableName).append("' is executed for ").append(consumeTime).append("ms");
        // b and r are -1 when the run had no start or end; for example, b 100 and r 200 print
        // (b:100 + r:200).
        stringBuilder.append("(b:").append(bean.beenBlockedTime()).append(" + r:").append(bean.runningTime()).append(").");

        if (null != bBlocked) {
            stringBuilder.append(" Blocked by '").append(bBlocked.runnableName).append("' with ").append(bBlocked.consumeTimeStr()).append("ms");
            stringBuilder.append("(b:").append(bBlocked.beenBlockedTime()).append(" + r:").append(bBlocked.runningTime()).append(").");
        }
        return stringBuilder.toString();
    }

}
