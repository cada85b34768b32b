/*
 * Adds the write-byte count already stored on the context's bean to each per-request progress
 * value and forwards the sum to the wrapped callback, if there is one.
 */
package com.renvozo.puff.uploader.library.dynamic;

import com.renvozo.puff.uploader.library.net.PuffClient;

public class WrapBytesWrittenCallback implements PuffClient.BytesWrittenCallback {

    private PuffClient.BytesWrittenCallback callback;

    private DynamicContext context;

    public WrapBytesWrittenCallback(DynamicContext ctx, PuffClient.BytesWrittenCallback callback) {
        this.callback = callback;
        this.context = ctx;
    }

    @Override
    public void onWrite(long bytesWritten) {
        // Example: if getWriteBytes() returns 4096 and this request reports 1024, the wrapped
        // callback receives 5120.
        long totalBytesWritten = context.getPuffBean().getWriteBytes() + bytesWritten;
        if (callback != null) {
            callback.onWrite(totalBytesWritten);
        }
    }
}
