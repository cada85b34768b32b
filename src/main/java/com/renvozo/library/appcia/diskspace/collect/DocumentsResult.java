/*
 * Holds values that the constructor sets once in final fields and that getters read back. It
 * stores the caller's map reference and does not copy it, so later changes to that map show
 * through getDocumentMap.
 */
package com.renvozo.library.appcia.diskspace.collect;

import java.util.HashMap;

/**
 * 目录采集结果：目录大小表、表的数据长度，以及是否触达采集上限
 */
public class DocumentsResult {
    private final HashMap<String, Long> documentMap;
    /**
     * Given by the caller as it stands; nothing here derives it from the map.
     */
    private final long documentMapDataLength;
    private final boolean limitExceeded;

    public DocumentsResult(HashMap<String, Long> documentMap, long documentMapDataLength, boolean limitExceeded) {
        this.documentMap = documentMap;
        this.documentMapDataLength = documentMapDataLength;
        this.limitExceeded = limitExceeded;
    }

    public HashMap<String, Long> getDocumentMap() {
        return documentMap;
    }

    public long getDocumentMapDataLength() {
        return documentMapDataLength;
    }

    public boolean isLimitExceeded() {
        return limitExceeded;
    }
}
