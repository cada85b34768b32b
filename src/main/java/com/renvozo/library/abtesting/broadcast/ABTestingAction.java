/*
 * Holds string constants for intent actions about AB-testing codes, plus one request parameter
 * key; the private constructor keeps the class from being instantiated.
 */
package com.renvozo.library.abtesting.broadcast;

public class ABTestingAction {
    public final static String ACTION_GET_ABTESTING_CODE = "com.renvozo.library.abtesting.ACTION_GET_ABTESTING_CODE";
    public final static String ACTION_REQUEST_ABTESTING_CODE = "com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE";

    public final static String ACTION_ABTESTING_INFO = "com.renvozo.library.abtesting.ACTION_ABTESTING_INFO";
    public final static String ACTION_ABTESTING_ERROR = "com.renvozo.library.abtesting.ACTION_ABTESTING_ERROR";
    public final static String ACTION_ABTESTING_NEW_JOINING = "com.renvozo.library.abtesting.ACTION_ABTESTING_NEW_JOINING";


    /**
     * Extra key name for requests, kept apart from the action strings above.
     */
    public final static String REQUEST_PARAM_FORCE = "REQUEST_PARAM_FORCE";

    private ABTestingAction(){

    }
}
