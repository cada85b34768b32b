package com.renvozo.library.account.event;

/**
 * Sent when a third-party sign-in fails, with the message shown to the user.
 */
public class AccountSdkLoginFailEvent {

    private final String msg;

    public AccountSdkLoginFailEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
