package com.renvozo.library.analytics.base.observer;

/**
 * Something that notifies the observers of a subject handed to it.
 */
public interface ObserverOwner<Observer> {

    void inject(ObserverSubject<Observer> subject);
}
