/*
 * Process-wide singleton that receives, through inject, the subject for stored-event observers
 * and, through a nested owner, the subject for app-visibility observers, and hands both out by
 * getter. Each getter returns null until its inject has run, and a later inject replaces the
 * subject. The fields are volatile, so a subject injected on one thread is seen by readers on
 * others.
 */
package com.bradalin.assembler;

import com.renvozo.library.analytics.base.observer.AppVisibilityObserver;
import com.renvozo.library.analytics.base.observer.EventAddedObserver;
import com.renvozo.library.analytics.base.observer.ObserverOwner;
import com.renvozo.library.analytics.base.observer.ObserverSubject;

/**
 * Keeps the subjects of stored events and of app visibility that Teemo's observer center hands
 * out, for the parts that notify them.
 */
public final class EventOwnerHolder implements ObserverOwner<EventAddedObserver> {
    private static final EventOwnerHolder INSTANCE = new EventOwnerHolder();

    private volatile ObserverSubject<EventAddedObserver> eventAddedSubject;
    private volatile ObserverSubject<AppVisibilityObserver> appVisibilitySubject;

    /**
     * A separate owner is needed because the class can implement ObserverOwner for only one type
     * argument.
     */
    private final ObserverOwner<AppVisibilityObserver> appVisibilityOwner = new ObserverOwner<AppVisibilityObserver>() {
        @Override
        public void inject(ObserverSubject<AppVisibilityObserver> subject) {
            appVisibilitySubject = subject;
        }
    };

    private EventOwnerHolder() {
    }

    /**
     * The instance is created when the class loads, so every caller shares it.
     */
    public static EventOwnerHolder getInstance() {
        return INSTANCE;
    }

    @Override
    public void inject(ObserverSubject<EventAddedObserver> subject) {
        eventAddedSubject = subject;
    }

    public ObserverOwner<AppVisibilityObserver> getAppVisibilityOwner() {
        return appVisibilityOwner;
    }

    public ObserverSubject<EventAddedObserver> getEventAddedSubject() {
        return eventAddedSubject;
    }

    public ObserverSubject<AppVisibilityObserver> getAppVisibilitySubject() {
        return appVisibilitySubject;
    }
}
