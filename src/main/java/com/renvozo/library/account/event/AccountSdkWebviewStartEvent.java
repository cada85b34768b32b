package com.renvozo.library.account.event;

/**
 * Sent when the account web page is started.
 */
public class AccountSdkWebviewStartEvent {
}
