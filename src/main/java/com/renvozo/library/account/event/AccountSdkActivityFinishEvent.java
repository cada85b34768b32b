package com.renvozo.library.account.event;

/**
 * Sent when the last sign-in page closes: which page (exitPage) and its class name.
 */
public class AccountSdkActivityFinishEvent {

    private final int exitPage;
    private final String simpleName;

    public AccountSdkActivityFinishEvent(int exitPage, String simpleName) {
        this.exitPage = exitPage;
        this.simpleName = simpleName;
    }

    public int getExitPage() {
        return exitPage;
    }

    public String getSimpleName() {
        return simpleName;
    }
}
