/*
 * Reads upload blocks from a file path. A RandomAccessFile opened on the first read is kept open
 * across reads until release closes it. An I/O failure during a read is rethrown as an
 * UploadException carrying a file-error response.
 */
package com.renvozo.puff.uploader.wrapper.azure;

import com.renvozo.puff.Puff;
import com.renvozo.puff.error.PuffError;
import com.renvozo.puff.uploader.library.dynamic.UploadException;

import java.io.IOException;
import java.io.RandomAccessFile;

public class AzureDynamicSizeFile extends AzureDynamicSize {
    private String mFilePath;
    private RandomAccessFile accessFile;

    public AzureDynamicSizeFile(String filePath, long chunkSize, long fileSize) {
        super(chunkSize, fileSize);
        this.mFilePath = filePath;
    }


    @Override
    public byte[] readNextBufferData(long uploadedSize) throws Exception {
        if(accessFile == null) {
            accessFile = new RandomAccessFile(mFilePath, "r");
        }
        byte[] curBufferData;
        // The returned array is always the trimmed block length, so callers see a 0-length array
        // once uploadedSize reaches the file size.
        int curBlockSize = (int) nextBlockSize(uploadedSize);
        curBufferData = new byte[curBlockSize];
        try {
            accessFile.seek(uploadedSize);
            accessFile.read(curBufferData,0,curBlockSize);
        } catch (IOException e) {
            Puff.Response response = PuffError.fileError(e.getMessage());
            // Wraps the IOException with a file-error response so the upload layer gets a
            // Puff.Response describing the failure.
            throw new UploadException(e, response);
        }
        return curBufferData;
    }

    @Override
    public void release() {
        if(accessFile != null) {
           try {
               accessFile.close();
           } catch (IOException e) {
               e.printStackTrace();
           }finally {
               accessFile = null;
           }
        }
    }
}
