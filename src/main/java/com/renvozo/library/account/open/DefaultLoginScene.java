package com.renvozo.library.account.open;

/**
 * The sign-in page to start on: the usual choice, SMS code, or phone and password.
 */
public enum DefaultLoginScene {
    ALL,
    SMS_LOGIN,
    PHONE
}
