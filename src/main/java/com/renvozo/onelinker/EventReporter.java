/*
 * Declares an empty public class; it has no fields, methods or behavior.
 */
package com.renvozo.onelinker;

public class EventReporter {
}
