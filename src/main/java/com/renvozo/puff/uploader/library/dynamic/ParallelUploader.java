/*
 * Uploads one resource as independent blocks on a pooled executor, each block running its own
 * Stage chain that starts with a MakeBlock. Block records live in PuffDBHelper under the record
 * key, so a later call can resume blocks whose uploadState is not 1. upload either resumes these
 * records or splits the file into fixed-size blocks, then submits one task per block. It then
 * polls a shared completion counter until every block is accounted for. When the number of stored
 * contexts equals the block count it runs MakeFile. Records are deleted afterwards unless the user
 * cancelled.
 */
package com.renvozo.puff.uploader.library.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffContext;
import com.renvozo.puff.PuffResource;
import com.renvozo.puff.PuffStepInfo;
import com.renvozo.puff.db.PuffDBHelper;
import com.renvozo.puff.entity.Block;
import com.renvozo.puff.error.FileExistsException;
import com.renvozo.puff.error.FileSizeException;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.uploader.library.PuffUploader;
import com.renvozo.puff.uploader.library.net.PuffClient;
import com.renvozo.puff.utils.ExecutorServiceManager;
import com.renvozo.puff.utils.ExecutorUtil;
import com.renvozo.puff.utils.PuffStatics;
import com.renvozo.puff.utils.PuffUtils;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public class ParallelUploader extends PuffUploader {

    private PuffClient mPuffClient;
    private Puff.Server mServer;

    /**
     * Block records, loaded from history or built by initBlocks; cleared at the end of every
     * upload.
     */
    private List<Block> blocks;

    //最后一块的大小
    private long remainsSize = 0;

    /**
     * Counts finished tasks plus resumed blocks that were already complete; waitForThreadsComplete
     * waits until it equals the total block count.
     */
    private final AtomicInteger completeTasksCount = new AtomicInteger(0);
    /**
     * Failed responses pushed by worker tasks; checkUploadResult returns the most recently pushed
     * one.
     */
    private final Stack<Puff.Response> exceptions = new Stack<>();

    private final int uploadThreads;
    /**
     * Written by worker threads and read by the upload thread; it is refreshed from the cancel
     * signal as each task ends and cleared after each upload.
     */
    private volatile boolean isCanceledByUser;

    /**
     * The thread count comes from the server and becomes 1 when parallel mode is disabled or the
     * value is below 1, e.g. 0 becomes 1.
     */
    public ParallelUploader(Puff.Server server, PuffClient puffClient, PuffConfig config) {
        mPuffClient = puffClient;
        mServer = server;
        int threadCount = server.getUploadThreads();
        if (config.isDisableParallelMode() || threadCount < 1) {
            threadCount = 1;
        }

        PLog.debug("uploadThreads = " + threadCount);
        uploadThreads = threadCount;
    }

    @Override
    public PuffClient getPuffClient() {
        return mPuffClient;
    }

    /**
     * Runs the chain for one block on a worker thread and records its outcome in the shared
     * fields.
     */
    private void submitTask(final ExecutorService executor,
                            final DynamicContext context,
                            final Stage stage,
                            final Block block) {

        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    if (!isCanceledByUser) {
                        if (!context.getCancelSignal().isCancelled()) {
                            Stage tmpStage = stage;
                            Pair<Puff.Response, Stage> tmpPair = null;
                            // Each stage returns its successor. The loop stops on a null stage, on
                            // user cancel, or when any block has set the context's upload error
                            // after giving up on retries.
                            while (tmpStage != null && !isCanceledByUser) {
                                if (!context.isUploadError()) {
                                    tmpPair = tmpStage.executeWithCancel(context);
                                    tmpStage = tmpPair.second;
                                } else {
                                    PLog.debug("execute stage break on upload error");
                                    break;
                                }
                            }

                            // A failed or missing final response counts as failure; a non-null
                            // response is kept for checkUploadResult.
                            if (tmpPair == null || tmpPair.first == null || !tmpPair.first.isSuccess()) {
                                if (tmpPair != null && tmpPair.first != null) {
                                    exceptions.push(tmpPair.first);
                                }
                            } else {
                                long hadWriteSize = context.getBlockHadWrittenBytes(block.blockIndex);
                                long blockSize = context.getBlockSize(block.blockIndex);
                                // The block is marked done (1) only when its written bytes reach
                                // its size; the stored state lets a resumed upload skip it.
                                if (hadWriteSize >= blockSize) {
                                    block.uploadState = 1;
                                } else {
                                    block.uploadState = 0;
                                }
                                PuffDBHelper.update(PuffContext.getContext(), block);
                                PLog.debug("ParallelUploader update block state :" + block.uploadState + ",blockIndex:" + block.blockIndex + ",blockHadWrittenBytes:" + hadWriteSize + ",blockSize:" + blockSize);
                            }
                        } else {
                            isCanceledByUser = true;
                        }
                    } else {
                        PLog.warn("canceled by user");
                    }
                } catch (Exception e) {
                    String error = PuffUtils.limitErrorMessageLength(e.toString());
                    error = "execute submitTask failed, " + error;
                    Puff.Error puffError = new Puff.Error("upload", error, -4001);
                    Puff.Response errResponse = new Puff.Response(puffError);
                    exceptions.push(errResponse);
                    PLog.warn(e);
                } finally {
                    isCanceledByUser = context.getCancelSignal().isCancelled();
                    synchronized (completeTasksCount) {
                        completeTasksCount.addAndGet(1);
                    }

                }
            }
        });
    }

    /**
     * 等待块上传完成
     *
     * @return 被用户取消时返回取消结果，否则返回 null
     */
    private Puff.Response waitForThreadsComplete(DynamicContext context) {
        // Polls every 300 ms. An interrupt restores the thread's interrupt flag and stops the wait
        // early.
        while (completeTasksCount.get() != context.getTotalBlocks()) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
        }

        if (isCanceledByUser) {//被用户取消
            return new Puff.Response(new Puff.Error("userCancel", "Upload canceled", -2));
        }
        return null;
    }

    private Puff.Response checkUploadResult(DynamicContext context, Puff.Callback callback) {
        //等待线程完成
        Puff.Response result = waitForThreadsComplete(context);

        //查询上传成功记录
        int successCount = PuffDBHelper.getUploadContextsCount(PuffContext.getContext(), context.getRecordKey());
        int contextTotalBlocks = context.getTotalBlocks();
        PLog.debug("checkUploadResult successCount=" + successCount + ",contextTotalBlocks=" + contextTotalBlocks);
        if (successCount == contextTotalBlocks) {
            PLog.error("Call MakeFile Command .");
            MakeFile makeFile = new MakeFile(mPuffClient);

            Pair<Puff.Response, Stage> pair = makeFile.execute(context);
            Stage stage = pair.second;
            // MakeFile is executed again for as long as it returns a next stage, for example after
            // it switched to a backup URL.
            while (stage != null) {
                pair = makeFile.execute(context);
                stage = pair.second;
            }

            final Puff.Response response = pair.first;

            PuffDBHelper.deleteCache(PuffContext.getContext(), context.getRecordKey());
            return response;
        } else {
            // When not every block has a context, the latest pushed failure wins; with none, the
            // cancel response or null from the wait is returned.
            if (!exceptions.isEmpty()) {
                return exceptions.pop();
            }
        }
        return result;
    }

    private void initBlocks(final ExecutorService executor, final DynamicContext context) {
        final int blockCount = context.getTotalBlocks();
        for (int i = 0; i < blockCount; i++) {
            // Every block gets the server block size except the last, which gets remainsSize; the
            // offset is i times the server block size. For example, with 4194304-byte blocks and 3
            // blocks the offsets are 0, 4194304 and 8388608.
            final long blockSize = i == blockCount - 1 ? remainsSize : mServer.getBlockSize();
            MakeBlock makeBlock = new MakeBlock(mPuffClient, blockSize, i, i * mServer.getBlockSize());

            Block block = new Block();
            block.filePath = context.getPuffBean().getPuffResource().getResourcePath();
            block.blockIndex = i;
            block.offset = makeBlock.blockOffset;
            block.blockSize = makeBlock.blockSize;
            block.recordKey = context.getRecordKey();//断点续传记录
            block.created_time = Block.generateCreatedTime();

            // The record is stored and the offset and size are set in the context before the task
            // starts, so the running stages can read them.
            PuffDBHelper.insert2DB(PuffContext.getContext(), block);
            context.setOffset(block.blockIndex, block.offset);
            context.setBlockSize(block.blockIndex, block.blockSize);

            blocks.add(block);
            submitTask(executor, context, makeBlock, block);
        }
    }

    /**
     * Clears the state left by a previous upload on this instance before new tasks are submitted.
     */
    private synchronized void initAll() {
        completeTasksCount.set(0);
        exceptions.clear();
    }

    @Override
    public Puff.Response upload(Puff.Server server, PuffConfig config, final PuffBean puffBean, final PuffStatics statics, Puff.Token token, PuffClient.CancelSignal cancelSignal, PuffClient.BytesWrittenCallback bytesWritten, Puff.Callback callback) throws Exception {
        // The executor is sized by uploadThreads and handed back in the outer finally.
        ExecutorService executor = ExecutorServiceManager.getInstance().getExecutorService(uploadThreads);
        Puff.Response lastResponse = null;
        try {
            PLog.info("Config:ThreadNumber=" + server.getUploadThreads());
            PLog.info("Config:blockSize=" + server.getBlockSize());
            PLog.info("Config:ChunkSize=" + server.getChunkSize());
            PLog.info("Config:ConnectTimeOut=" + server.getConnectTimeoutMillis());
            PLog.info("Config:ReadWriteTimeOut=" + server.getWriteTimeoutMillis());
            Context context = PuffContext.getContext();

            puffBean.reset();

            if (statics != null) {
                statics.addStepInfo(new PuffStepInfo("ParallelUploader.startUpload()"));
            }

            PLog.info(">>>> Multiple Upload Mode ! <<<< ");
            if (statics != null) {
                statics.mode = 2;
                statics.threads = server.getUploadThreads();
                // The MD5 is filled in on a background executor only when statics has none yet.
                ExecutorUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(statics.md5)) {
                            statics.md5 = PuffUtils.getFileMd5Value(puffBean);
                        }
                    }
                });
            }

            DynamicContext dynamicContext;
            // A bean with a Uri is read through DynamicContextUri; otherwise it is read from a
            // file.
            if (puffBean.getUri() != null) {
                dynamicContext = new DynamicContextUri(puffBean, statics, token, this, cancelSignal, bytesWritten, config);
            } else {
                dynamicContext = new DynamicContextFile(puffBean, statics, token, this, cancelSignal, bytesWritten, config);

            }
            // Multi-upload mode makes MakePut end a chain at its own block boundary instead of
            // moving on to the next block.
            dynamicContext.setMultiUploadMode(true);

            String recordKey = dynamicContext.getRecordKey();
            try {
                initAll();

                blocks = PuffDBHelper.getHistoryRecord(context, server, recordKey, puffBean);
                PLog.warn("history records " + blocks.size());
                if (!blocks.isEmpty()) {
                    //已经存在上传记录，但是文件路径不存在的情况
                    Exception exception = null;
                    boolean isClearDB = false;
                    PuffResource puffResource = puffBean.getPuffResource();
                    String resourcePath = puffResource.getResourcePath();
                    // A record with size 0 discards all history so the file is split again. An
                    // invalid resource sets FileNotFoundException and the scan continues. An empty
                    // resource sets FileSizeException and stops the scan.
                    for (Block block : blocks) {
                        if (block.blockSize == 0) {
                            isClearDB = true;
                            break;
                        }

                        if (!puffResource.isResourceValid()) {
                            exception = new FileNotFoundException("FileNotFoundException ! path is valid : " + resourcePath);
                        }

                        if (puffResource.getResourceSize() == 0) {
                            exception = new FileSizeException("FileSizeException ! path is " + resourcePath);
                            break;
                        }
                    }
                    // Records are cleared before a pending exception is thrown.
                    if (isClearDB) {
                        blocks.clear();
                        PuffDBHelper.deleteAllRecords(context, recordKey);
                    }
                    if (exception != null) {
                        PLog.error("will throw exception:", exception);
                        throw exception;
                    }
                }

                PLog.error("Need upload blocks size = " + blocks.size());

                if (!blocks.isEmpty()) { //有断点续传记录
                    for (Block block : blocks) {
                        // Resumed offsets and sizes are restored into the context for every
                        // record, including blocks that are already complete.
                        dynamicContext.setOffset(block.blockIndex, block.offset);
                        dynamicContext.setBlockSize(block.blockIndex, block.blockSize);
                        if (block.uploadState != 1) {
                            MakeBlock makeBlock = new MakeBlock(mPuffClient, block.blockSize, block.blockIndex, block.offset);
                            submitTask(executor, dynamicContext, makeBlock, block);
                            PLog.debug("尚未上传  块index = " + block.blockIndex);
                        } else {
                            PLog.debug("已经上传  块index = " + block.blockIndex);
                            // Completed blocks get no task, so they are counted here for the wait
                            // loop to reach the total.
                            completeTasksCount.addAndGet(1);
                        }
                    }
                    //在有断点续传记录的情况下，就以上次记录的块大小优先
                    server.setBlockSize(blocks.get(0).blockSize);

                    if (blocks.size() > 1) {
                        // With a single record, remainsSize is set to 0.
                        remainsSize = blocks.get(blocks.size() - 1).blockSize;
                    } else {
                        remainsSize = 0;
                    }
                    dynamicContext.setTotalBlocks(blocks.size());
                } else {

                    final long fileSize = dynamicContext.getFileSize();
                    if (fileSize <= 0) {
                        throw new FileSizeException("FileSizeException ! The upload file size is " + fileSize);
                    }

                    long blockSize = mServer.getBlockSize();
                    if (blockSize <= 0) {
                        // A non-positive server block size falls back to 4194304 bytes.
                        blockSize = 4194304L;
                    }
                    int blockCount;
                    // Block count is fileSize divided by blockSize, rounded up. For example,
                    // 10485760 bytes with 4194304-byte blocks gives 3 blocks and remainsSize
                    // 2097152; 8388608 bytes gives 2 blocks with remainsSize 4194304.
                    if (fileSize % blockSize == 0) {
                        blockCount = (int) (fileSize / blockSize);
                        remainsSize = blockSize;
                    } else {
                        blockCount = (int) (fileSize / blockSize) + 1;
                        remainsSize = fileSize % blockSize;
                    }

                    PLog.debug("Create New Task , blockCount:" + blockCount + ",remainsSize:" + remainsSize + ",fileSize:" + fileSize);

                    dynamicContext.setTotalBlocks(blockCount);
                    initBlocks(executor, dynamicContext);
                }
                lastResponse = checkUploadResult(dynamicContext, callback);
            } catch (Throwable e) {
                String stackTraceString = Log.getStackTraceString(e);
                lastResponse = new Puff.Response(new Puff.Error("upload", stackTraceString, 1));
                PLog.error("parallel upload error.", e);
            } finally {
                if (blocks != null) {
                    blocks.clear();
                }
                // On user cancel the records are kept for a later resume and the result is
                // replaced by a -2 userCancel response. Otherwise all records and the context's
                // own record are deleted.
                if (isCanceledByUser) {
                    if (statics != null) {
                        statics.setUserCancelled();
                    }

                    lastResponse = new Puff.Response(new Puff.Error("userCancel", "User Canceled", -2));
                } else {
                    PuffDBHelper.deleteAllRecords(context, recordKey);
                    dynamicContext.deleteRecord();
                }
                isCanceledByUser = false;
                dynamicContext.release();
            }

            // Status 614 is raised as FileExistsException only after the cleanup above has run.
            if (lastResponse != null && lastResponse.statusCode == 614) {
                throw new FileExistsException();
            }
        } finally {
            releaseExecutorService(executor, uploadThreads);
        }
        return lastResponse;
    }


    /**
     * Failures while handing back the executor are only printed, so they do not replace the
     * upload's result.
     */
    private void releaseExecutorService(ExecutorService executor, int uploadThreadsCount) {
        try {
            ExecutorServiceManager.getInstance().releaseExecutorServiceIfNeed(executor, uploadThreadsCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
