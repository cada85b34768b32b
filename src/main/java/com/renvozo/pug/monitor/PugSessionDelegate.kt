package com.renvozo.pug.monitor

/**
 * The app's session handling that Pug's set-up can carry.
 */
interface PugSessionDelegate
