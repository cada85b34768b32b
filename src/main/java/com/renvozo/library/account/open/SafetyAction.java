package com.renvozo.library.account.open;

/**
 * A safety check the account pages can run; the value names it in the page request.
 */
public interface SafetyAction {
    String getValue();
}
