package com.renvozo.library.account.open;

/**
 * Whether the sign-in pages fill the screen or show as a half-screen sheet.
 */
public enum UI {
    FULL_SCREEN,
    HALF_SCREEN
}
