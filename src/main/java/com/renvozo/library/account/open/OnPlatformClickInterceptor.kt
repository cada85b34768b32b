package com.renvozo.library.account.open

/**
 * Set by the app to look at third-party sign-in button clicks.
 */
interface OnPlatformClickInterceptor
