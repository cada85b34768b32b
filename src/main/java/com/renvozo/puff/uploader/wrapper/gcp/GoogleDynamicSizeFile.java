/*
 * Reads chunks from a file path through a RandomAccessFile. The file is opened on the first read
 * and stays open across reads until release closes it.
 */
package com.renvozo.puff.uploader.wrapper.gcp;

import com.renvozo.puff.Puff;
import com.renvozo.puff.error.PuffError;
import com.renvozo.puff.uploader.library.dynamic.UploadException;

import java.io.IOException;
import java.io.RandomAccessFile;

public class GoogleDynamicSizeFile extends GoogleDynamicSize {
    private RandomAccessFile accessFile;
    private String mFilePath;

    public GoogleDynamicSizeFile(String filePath, long blockSize, long fileSize) {
        super(blockSize, fileSize);
        this.mFilePath = filePath;
    }

    @Override
    public byte[] readNextBufferData(long offset) throws Exception {
        if(this.accessFile == null) {
            this.accessFile = new RandomAccessFile(this.mFilePath, "r");
        }

        int size = (int)this.nextBlockSize(offset);
        byte[] buf = new byte[size];

        try {
            // Each read seeks to the given offset, so a chunk can be read again for a retry
            // without reopening the file.
            this.accessFile.seek(offset);
            this.accessFile.read(buf, 0, size);
            return buf;
        } catch (IOException io) {
            // Only failures in seek and read are wrapped as file-error UploadExceptions; an error
            // opening the file propagates unwrapped.
            Puff.Response response =  PuffError.fileError(io.getMessage());
            throw new UploadException(io, response);
        }
    }

    @Override
    public void release() {
        if(this.accessFile != null) {
            try {
                this.accessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Clearing the handle lets a later read open the file again.
                this.accessFile = null;
            }
        }
    }
}
