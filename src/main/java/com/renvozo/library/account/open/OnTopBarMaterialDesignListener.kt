package com.renvozo.library.account.open

/**
 * Set by the app to style the top bar of the account pages.
 */
interface OnTopBarMaterialDesignListener
