package com.renvozo.library.analytics.base.observer;

import com.renvozo.library.analytics.base.content.Switcher;

/**
 * Told when switchers are turned on or off.
 */
public interface SwitcherObserver {

    void onSwitcherChanged(boolean on, Switcher... switchers);
}
