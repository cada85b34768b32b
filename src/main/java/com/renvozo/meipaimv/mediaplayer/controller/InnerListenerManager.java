/*
 * Extends ListenerManager with a Notifier for package-internal event dispatch.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import com.renvozo.meipaimv.mediaplayer.listener.ListenerManager;

/* Package */ interface InnerListenerManager extends ListenerManager {

    Notifier getNotifier();

}
