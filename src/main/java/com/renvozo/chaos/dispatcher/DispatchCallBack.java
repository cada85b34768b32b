/*
 * Asks the caller for a renewed response when a dispatched URL expires.
 */
package com.renvozo.chaos.dispatcher;

import com.renvozo.chaos.dispatcher.bean.RenewRequest;

public interface DispatchCallBack {

    RenewResponse onUrlExpired(RenewRequest reqRenew, int curRetryCount);

}
