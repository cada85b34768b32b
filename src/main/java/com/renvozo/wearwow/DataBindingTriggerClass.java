/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.renvozo.wearwow;

public class DataBindingTriggerClass {
}
