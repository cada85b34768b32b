/*
 * Streams a successful HTTP response body into the file at mFileSavePath and supports resuming by
 * keeping a per-URL record of the total size and bytes written through
 * PersistenceFileSQLiteHelper. handleResponse works out the expected total from the response
 * headers and checks it against any stored record. It then seeks the file to the stored write
 * count and copies the body in buffer-sized chunks, updating the record and calling onWirte after
 * each chunk. When it ends, it closes the response and file, drops the record if it is complete or
 * has an unknown total, and calls onWriteFinish only if no error callback fired. The three length
 * fields are shared with handleCancel, so a cancel reports the progress already reached.
 */
package com.renvozo.grace.http.callback;

import android.text.TextUtils;

import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.HttpResponse;
import com.renvozo.grace.http.impl.AbsCallback;
import com.renvozo.grace.http.utils.FileUtils;
import com.renvozo.grace.http.utils.LogUtils;
import com.renvozo.grace.http.utils.PersistenceFileSQLiteHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONObject;

/**
 * 返回文件类型结果集的Http 请求回调
 * <p>
 * Https异步请求的回调函数抽象类,封装了Http-header, 文件路径名称, 并执行结果集转换
 * </p>
 */
public abstract class FileResponseCallback extends AbsCallback {

    private final static String TAG = FileResponseCallback.class.getSimpleName();
    /**
     * 文件长度不合法
     */
    private final static long INVALD_FILE_SIZE = -1L;
    /**
     * 缓存区 256K
     */
    private final static int BUFFER_SIZE = 1024 * 256;

    /**
     * Read by handleResponse both to create the file if it is absent and to open it for writing.
     */
    public String getFileSavePath() {
        return mFileSavePath;
    }

    private String mFileSavePath;

    /**
     * Used as the length of the byte array allocated at the start of each handleResponse, so it
     * must be positive there; a negative value makes the array allocation throw
     * NegativeArraySizeException.
     */
    private int mBufferSize = BUFFER_SIZE;
    /**
     * 文件真实需要长度
     */
    private long mFileRealLength = 0L;
    /**
     * Http请求长度
     */
    private long mHttpContentLength = 0L;
    /**
     * 文件已经写入长度
     */
    private long mFileWriteLength = 0L;

    /**
     * The path is only stored and logged here; the file is created or opened later, in
     * handleResponse.
     */
    public FileResponseCallback(String fileSavePath) {
        mFileSavePath = fileSavePath;
        LogUtils.doggy.d(TAG, "fileSavePath: " + fileSavePath);
    }

    /**
     * Takes effect on the next handleResponse, because the buffer is allocated there and not here.
     */
    public void setBufferSize(int bufferSize) {
        mBufferSize = bufferSize;
    }

    public int getBufferSize() {
        return mBufferSize;
    }

   /**
    * 处理Http 请求后的错误信息。
    * 
    * @param httpRequest Http 请求封装类型{@link HttpRequest}
    * @param throwable 异常实例
    */
    @Override
    public final void handleException(HttpRequest httpRequest, Exception throwable) {
        // Reports -1 as the status code because this path has no response to take a code from.
        onException(getRequest(), -1, throwable);
    }

    /**
     * Passes the current field values, so before any handleResponse all three are 0, and
     * afterwards they hold the last totals and this response's byte count.
     */
    @Override
    public void handleCancel(HttpRequest httpRequest) {
        onCancel(mFileRealLength, mHttpContentLength, mFileWriteLength);
    }

    /**
     * 处理Http请求结果集
     * 
     * @param httpResponse {@link HttpResponse} Http 请求结果的封装类
     */
    @Override
    public final void handleResponse(HttpResponse httpResponse) {
        okhttp3.Response response = httpResponse.okhttpRespone();
        // isSuccessful covers 2xx codes only; on any other code the response is closed and the
        // stored resume record is left untouched.
        if (!response.isSuccessful()) {
            _closeStream(response);
            onException(getRequest(), response.code(), new Exception("statusCode is : " + response.code()));
            return;
        }
        // Example: a request carrying a Range header whose response has Content-Range "bytes
        // 500-999/1000" gives 1000 here, while the body's contentLength below is 500, the bytes
        // still to come.
        mFileRealLength = _calculateFileRealLength(response);
        mHttpContentLength = response.body().contentLength();
        LogUtils.doggy.d(TAG, "[mFileRealLength/mHttpContentLength][" + mFileRealLength + "/" + mHttpContentLength + "]");


        // Zero for both means a fresh download from offset 0; they change only when a stored
        // record exists for this URL.
        long recordOfFileSize = 0L;
        long recordOfWrite = 0L;
        // 这一个区域是为了文件流的断点续传做的处理 Begin ==========
        PersistenceFileSQLiteHelper fileHelper = new PersistenceFileSQLiteHelper(getRequest().getRequestFileResumeFromBreakPointContext());
        JSONObject fileJSONObject = fileHelper.queryFileDownloadInfo(
                httpResponse.url());
        if (fileJSONObject == null) {
            // The first attempt for a URL records the expected total with 0 bytes written.
            fileHelper.insertFileDownloadInfo(httpResponse.url(), mFileRealLength, 0);
        } else {
            recordOfFileSize = fileJSONObject.optLong("filesize", 0L);
            recordOfWrite = fileJSONObject.optLong("write", 0L);
            LogUtils.doggy.d(TAG, "[recordOfFileSize/recordOfWrite][" + recordOfFileSize + "/" + recordOfWrite + "]");
            String errMessage = null;
            // The checks run in order and the first failure wins. Example: a stored total of 1000
            // while the server now reports 1200 fails the second check; stored and reported totals
            // both -1 fail the third.
            if (recordOfWrite > recordOfFileSize) {
                errMessage = "recordOfWrite is Large than recordOfFileSize";
            }  else if (recordOfFileSize != mFileRealLength) {
                errMessage = "recordOfWrite is not equal httpFileSize";
            } else if (recordOfFileSize < 0) {
                errMessage = "recordOfFileSize is invalid";
            } else if (mFileRealLength < 0) {
                errMessage = "httpFileSize is invalid";
            }

            // A rejected record is deleted, so the next attempt for this URL starts from zero. The
            // method returns before the file is opened, so onWriteStart and onWriteFinish are not
            // called.
            if (!TextUtils.isEmpty(errMessage)) {
                fileHelper.deleteFileDownloadInfo(httpResponse.url());
                fileHelper.closeFileResponseHelper();
                _closeStream(response);
                onException(getRequest(), response.code(), new Exception("FileCallBackException["
                        + errMessage + "]"
                        + "[mFileRealLength/mHttpContentLength/recordOfFileSize/recordOfWrite]["
                        + mFileRealLength + "/"
                        + mHttpContentLength + "/"
                        + recordOfFileSize + "/"
                        + recordOfWrite + "]"));
                return;
            }
        }
        // 这一个区域是为了文件流的断点续传做的处理 End ==========

        boolean needCallOnFinish = true;
        RandomAccessFile randomAccessFile = null;
        byte[] buffer = new byte[getBufferSize()];
        int len;
        try {
            if (!FileUtils.exists(getFileSavePath())) {
                FileUtils.createNewFile(getFileSavePath());
            }
            randomAccessFile = new RandomAccessFile(
                    new File(getFileSavePath()), "rw");
            // 这一个区域是为了文件流的断点续传做的处理 Begin ==========
            if (recordOfWrite == 0L) {
                // A fresh download truncates any old file first. For example, a 1000-byte leftover
                // file receiving a new 600-byte body would otherwise keep 400 stale bytes at its
                // end.
                randomAccessFile.setLength(0L);
            }
            // The offset comes only from the stored record, not from anything in the response.
            randomAccessFile.seek(recordOfWrite);
            LogUtils.doggy.d(TAG, "RandomAccessFile Seek to :" + recordOfWrite);
            // 这一个区域是为了文件流的断点续传做的处理 End ==========

            onWriteStart(mFileRealLength, mHttpContentLength);
            // The loop ends when read returns -1 at end of body, or any other non-positive value.
            while ((len = response.body().source().read(buffer)) > 0) {
                randomAccessFile.write(buffer, 0, len);
                // mFileWriteLength counts bytes from this response only, while the stored record
                // adds the resume offset. Example: resuming at 400 and writing 100 bytes stores
                // 500 but passes 100 to onWirte.
                mFileWriteLength += len;
                // 这一个区域是为了文件流的断点续传做的处理 Begin ==========
                fileHelper.updataFileDownloadInfo(httpResponse.url(), mFileRealLength, mFileWriteLength + recordOfWrite);
                // 这一个区域是为了文件流的断点续传做的处理 End ==========
                onWirte(mFileRealLength, mHttpContentLength, mFileWriteLength);
            }

        } catch (FileNotFoundException e) {
            needCallOnFinish = false;
            onException(getRequest(), response.code(), e);
        } catch (IOException e) {
            needCallOnFinish = false;
            // An IOException while reading is treated as a cancel when the request has been
            // canceled, and as an error otherwise.
            if (getRequest().isCanceled()) {
                onCancel(mFileRealLength, mHttpContentLength,mFileWriteLength);
            } else {
                onException(getRequest(), response.code(), e);
            }
        } finally {
            // The finally block runs on success and on every caught failure, so the response is
            // always closed and the record always re-checked.
            _closeStream(response);
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    needCallOnFinish = false;
                    // A close failure can follow an earlier onException, so a subscriber may
                    // receive two error callbacks for one response.
                    onException(getRequest(), response.code(), e);
                }
            }

            // 这一个区域是为了文件流的断点续传做的处理 Begin ==========
            JSONObject fileJsonFinal = fileHelper.queryFileDownloadInfo(httpResponse.url());
            if (fileJsonFinal != null) {
                // The two defaults differ (-1 and -2), so a record missing either field is never
                // taken as complete by the equality test below.
                long fileSizeFinal = fileJsonFinal.optLong("filesize", INVALD_FILE_SIZE);
                long writeSizeFinal = fileJsonFinal.optLong("write", INVALD_FILE_SIZE - 1);
                // The record is removed when the stored write count equals the total, or when the
                // total is unknown and so cannot be resumed. A partial download with a known total
                // keeps its record so it can resume.
                if (fileSizeFinal == writeSizeFinal || fileSizeFinal < 0) {
                    LogUtils.doggy.d(TAG, "File Download Finish : " + httpResponse.url());
                    fileHelper.deleteFileDownloadInfo(
                            httpResponse.url());
                }

            }
            // 这一个区域是为了文件流的断点续传做的处理 End ==========

            fileHelper.closeFileResponseHelper();
            // This also runs when the body ends early without an exception, even though the record
            // is then kept for resuming.
            if (needCallOnFinish) {
                onWriteFinish(mFileRealLength, mHttpContentLength, mFileWriteLength);
            }

        }

    }

    /**
     * 根据响应头计算出 数据真实需要的大小
     */
    private long _calculateFileRealLength(okhttp3.Response response) {
        long httpFileSize;
        // The choice depends on whether the request sent a Range header, not on the response
        // status code.
        if (response.request().header("Range") != null) {
            String contentLengthString = response.header("Content-Range");
            // 转变成文件的大小
            if (contentLengthString != null && contentLengthString.contains("/")) {
                // Takes the text after the first slash. Example: "bytes 0-99/5000" gives 5000.
                // Non-numeric text makes Long.valueOf throw NumberFormatException.
                httpFileSize = Long.valueOf(contentLengthString.substring(contentLengthString.indexOf("/") + 1,
                        contentLengthString.length()));
            } else {
                httpFileSize = INVALD_FILE_SIZE;
            }
        } else {
            String contentLengthString = response.header("Content-Length");
            if (contentLengthString != null) {
                httpFileSize = Long.valueOf(contentLengthString);
            } else {
                // With no Content-Length header, the total is -1, which later makes the finally
                // block drop the record.
                httpFileSize = INVALD_FILE_SIZE;
            }
        }

        return httpFileSize;
    }

    /**
     * 资源的回收
     */
    private void _closeStream(okhttp3.Response response) {
        // Any exception from closing is swallowed, so cleanup never replaces the callback already
        // chosen.
        try {
            if (response != null) {
                response.close();
            }
        } catch (Exception e) {
        }

    }

    /**
     * No-op by default. It is called from handleCancel and from the IOException branch of
     * handleResponse when the request was canceled.
     */
    public void onCancel(long fileRealSize, long httpFileSize, long fileWriteSize) {

    }

    /**
     * 文件写入时开始
     * 
     * @param fileRealSize 需要写入文件的真实大小
     * @param httpFileSize Http请求长度
     */
    public abstract void onWriteStart(long fileRealSize, long httpFileSize);

    /**
     * 文件写入的进度
     * 
     * @param fileRealSize 需要写入文件的真实大小
     * @param httpFileSize Http请求长度
     * @param offset 已经写入文件的长度
     */
    public abstract void onWirte(long fileRealSize, long httpFileSize, long offset);

    /**
     * 文件写入完成
     * 
     * @param fileRealSize 需要写入文件的真实大小
     * @param httpFileSize Http请求长度
     * @param fileWriteSize 已经写入文件的长度
     */
    public abstract void onWriteFinish(long fileRealSize, long httpFileSize, long fileWriteSize);

   /**
    * 处理Http 请求后的错误信息。
    * 
   * @param httpRequest Http 请求封装类型{@link HttpRequest}
   * @param statusCode Http 请求错误返回状态码
   * @param throwable 异常实例
   */
    public abstract void onException(HttpRequest httpRequest, int statusCode, Exception throwable);

}
