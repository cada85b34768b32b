/*
 * Both parser overloads ignore their paths and codes and return null, so callers must handle a
 * null result.
 */
package com.renvozo.mtimagekit.business.imageCore;

public class MTIKOldFilterDataParser {

    public MTIKOldFilterDataParser() {
    }

    public static MTIKOldFilterData parserFilterData(String brandDir,
                                                     String detectDir) {
        MTIKOldFilterData filterData = null;
        return filterData;
    }

    public static MTIKOldFilterData parserFilterData(String path,
                                                     String brandCode,
                                                     int code) {
        MTIKOldFilterData filterData = null;
        return filterData;
    }

}
