/*
 * Uploads one file to S3-compatible storage as a multipart upload: the file is split into
 * fixed-size blocks, the blocks are uploaded in parallel on a shared executor, then the upload is
 * completed and its result is turned into a JSON response. init builds or reuses the
 * AmazonS3Client for a server. startUpload then runs multipartUpload against the primary endpoint;
 * if that fails and the call is not cancelled, it points the same client at the server's backupUrl
 * and runs it once more. When local caching is enabled, a stored upload id and the parts already
 * on the server are looked up by a cache key, so a resumed call skips finished parts. Progress
 * from every part goes through PartProgressListener into one MultiUploadListener. The client,
 * bucket, key, upload id and the shouldExecute flag are shared by all part tasks of the current
 * attempt, so init must run before startUpload.
 */
package com.renvozo.puff.uploader.wrapper;

import android.text.TextUtils;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.regions.Region;
import com.amazonaws.retry.PredefinedRetryPolicies;
import com.amazonaws.retry.RetryPolicy;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.internal.InputSubstream;
import com.amazonaws.services.s3.model.AbortMultipartUploadRequest;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.CompleteMultipartUploadResult;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadResult;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.PartSummary;
import com.amazonaws.services.s3.model.UploadPartRequest;
import com.amazonaws.services.s3.model.UploadPartResult;
import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffContext;
import com.renvozo.puff.PuffResourceUri;
import com.renvozo.puff.PuffS3CacheKeyGenerator;
import com.renvozo.puff.PuffStepInfo;
import com.renvozo.puff.error.PuffError;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.token.S3AWSCredentialsProvider;
import com.renvozo.puff.utils.ExecutorServiceManager;
import com.renvozo.puff.utils.PuffStatics;
import com.renvozo.puff.utils.PuffUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicIntegerArray;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class S3UploaderImpl implements IPuffUploader {

    /**
     * 从0%~98%的进度由Puff上传至S3
     */
    private static final double UPLOAD_PART_FACTOR = 98.0;

    //aws bean -- begin

    private S3AWSCredentialsProvider mCredentialProvider;
    /**
     * Server passed to the latest init; the next init compares it with the new server to decide
     * whether the cached client must be rebuilt.
     */
    private Puff.Server mServer;
    /**
     * Built once by getS3Client and kept across calls until init drops it for a different server;
     * backupUrlRetryIfNeed changes its endpoint in place.
     */
    private AmazonS3Client sS3Client;
    /**
     * Bucket, key and upload id of the current attempt, written by multipartUpload before any part
     * task is submitted and read by those tasks when they run.
     */
    private String currentBucket;
    private String currentKey;
    private String currentUploadId;
    /**
     * Counts one per block; the cached-part, cancelled and normal paths of each block all count
     * down, so await returns once every block is accounted for.
     */
    private CountDownLatch parallelCountDown;

    //aws bean -- end
    private PuffS3CacheKeyGenerator puffS3CacheKeyGenerator = new DefaultPuffS3CacheKeyGenerator();

    // Whether should upload
    private final AtomicBoolean shouldExecute = new AtomicBoolean(true);

    /**
     * HTTP client handed to the AmazonS3Client; cancelPartUpload uses it to cancel requests that
     * are in flight.
     */
    private S3OkHttpClient s3OkHttpClient;

    /**
     * Statistics of the current call, set in startUpload and also written by innerStartUpload and
     * the backup retry.
     */
    private PuffStatics mStatics;

    @Override
    public Puff.Response startUpload(PuffCall puffCall) {
        // A generator from the config replaces the default; the field is not reset, so a generator
        // set by an earlier call stays in place for later calls that supply none.
        if (puffCall.getPuffConfig().puffS3CacheKeyGenerator != null) {
            puffS3CacheKeyGenerator = puffCall.getPuffConfig().puffS3CacheKeyGenerator;
        }

        Puff.Response puffResponse;
        Puff.Server currentServer = null;
        final long startMillis = System.currentTimeMillis();
        try {
            final Puff.Token currentToken = puffCall.getCurrentToken();
            currentServer = currentToken.server;
            // The thread count is only recorded in the statistics here; multipartUpload reads it
            // again from mServer.
            int threadCount = currentServer.getUploadThreads();

            mStatics = puffCall.getStatics();
            mStatics.threads = threadCount;
            mStatics.mode = 2;
            mStatics.tokenExpireTimemillis = currentToken.expireTimeMillis;

            // Any exception, including one thrown while reading the token, becomes a network error
            // with code -4001. The backup retry still needs currentServer, so it is skipped when
            // the failure came before the server was read.
            puffResponse = innerStartUpload(puffCall);
        } catch (Exception e) {
            puffResponse = PuffError.networkError(-4001, e.getMessage());
            PLog.debug("innerStartUpload error: " + PuffUtils.getThrowableMessage(e));
        }

        // Backup is tried only for a failed attempt that the user did not cancel and whose server
        // is known.
        if (!puffResponse.isSuccess() && !puffCall.isCancelled() && null != currentServer) {
            puffResponse = backupUrlRetryIfNeed(puffCall, currentServer, puffResponse);
        }

        // The elapsed time measured here covers the primary attempt and, when it ran, the backup
        // attempt too.
        if (puffCall.getStatics() != null) {
            puffCall.getStatics().addStepTimeInfo(new PuffStepInfo(
                    "S3.startUpload()完整耗时:【 " + (System.currentTimeMillis() - startMillis) + " ,statusCode:" + puffResponse.statusCode + " 】")
            );
        }
        return puffResponse;
    }

    private Puff.Response innerStartUpload(PuffCall puffCall) {
        final Puff.Response puffResponse;
        PLog.debug("===== S3 " + "Multiple Task mode ====");

        mStatics.addStepInfo(new PuffStepInfo("S3主Url上传"));

        // multipartUpload reports its outcome only through puffCall.setResponse, so the response
        // is read back from the call afterwards.
        multipartUpload(puffCall);

        puffResponse = puffCall.getResponse();
        return puffResponse;
    }

    /**
     * An empty or null backupUrl returns the primary response unchanged; otherwise the single
     * backup attempt's response replaces it, whether that attempt succeeds or fails.
     */
    private Puff.Response backupUrlRetryIfNeed(final PuffCall puffCall, Puff.Server currentServer, Puff.Response puffResponse) {
        final String backupUrl = currentServer.backupUrl;
        if (!TextUtils.isEmpty(backupUrl)) {

            long backupTime = System.currentTimeMillis();

            // The endpoint changes on the shared client itself, so the client keeps the backup
            // endpoint after this call.
            sS3Client.setEndpoint(backupUrl);
            PLog.debug("使用backupUrl重新触发上传 --> backupUrl = " + backupUrl
                    + " , statusCode = " + puffResponse.statusCode +
                    " , \n原先url = " + currentServer.url);

            mStatics.addStepInfo(new PuffStepInfo("S3切备用地址"));
            //使用备用host重新触发上传
            try {
                multipartUpload(puffCall);
                puffResponse = puffCall.getResponse();
            } catch (Exception e) {
                puffResponse = PuffError.networkError(-4001, e.getMessage());
                PLog.debug("backup multipartUpload error: " + PuffUtils.getThrowableMessage(e));
            }

            mStatics.addStepTimeInfo(
                    new PuffStepInfo("S3.startUpload()备用地址耗时:【 " + (System.currentTimeMillis() -
                            backupTime) + " ,statusCode:" + (puffResponse == null ? "null" : puffResponse.statusCode) + " 】"));
        }
        return puffResponse;
    }

    /**
     * Prepares the client for a server: the cached client is dropped when needed, and getS3Client
     * builds a new one only when none is left.
     */
    @Override
    public void init(PuffCall puffCall, Puff.Server currentServer, PuffConfig puffConfig, IPuffUploader.IOnInitOkHttpClientListener listener) {
        PLog.debug("S3 --> init， url = " + currentServer.url);
        // Because && binds tighter than ||, the client is dropped when an existing client belongs
        // to a different Server object, or when the stored server's url differs from the new one;
        // setting it to null makes getS3Client build a fresh client with the new endpoint, region
        // and timeouts.
        if (null != sS3Client && mServer != null && mServer != currentServer
                || null != mServer && !mServer.url.equals(currentServer.url)) {
            PLog.debug("S3云灾备，切云重试 --> 重新初始化，url = " + currentServer.url + " , mServer.url = " + mServer.url);
            sS3Client = null;
        }
        mServer = currentServer;

        // A new provider is created on each init; its credentials are filled in later by
        // multipartUpload from the current token.
        mCredentialProvider = new S3AWSCredentialsProvider();

        int timeOffset = 0;
        // The config offset is used only when its magnitude exceeds 300; otherwise the global
        // offset is taken. For example, 120 gives GLOBAL_TIME_OFFSET and -600 stays -600. With
        // disableTimeOffset set, the offset stays 0, which getS3Client treats as no offset.
        if (!puffConfig.disableTimeOffset) {
            timeOffset = Math.abs(puffConfig.timeOffset) > 300 ?
                    puffConfig.timeOffset : PuffConfig.GLOBAL_TIME_OFFSET;
        }
        // When a client already exists, getS3Client returns it without applying these arguments.
        getS3Client(mCredentialProvider, puffCall, puffConfig, currentServer.region, currentServer.url, (int) currentServer.getConnectTimeoutMillis(),
                timeOffset, currentServer.useVirtualHost);

    }

    @Override
    public boolean canCache() {
        return false;
    }

    @Override
    public Puff.Server getServer() {
        return mServer;
    }

    /**
     * Cancels the requests in flight and clears shouldExecute, so part tasks that have not started
     * yet return at once without uploading.
     */
    private void cancelPartUpload(
            String bucketName,
            String keyName,
            String uploadId) {
        s3OkHttpClient.cancelUploadRequest();
        shouldExecute.set(false);
    }

    /**
     * Asks the service to discard the upload and its parts; every throwable is caught and logged,
     * so a failed abort never replaces the response that the caller sets.
     */
    private void abortMultipartUpload(
            String bucketName,
            String keyName,
            String uploadId) {
        try {
            PLog.debug("Multipart upload aborted, keyName = " + keyName + " , uploadId = " + uploadId);
            sS3Client.abortMultipartUpload(new AbortMultipartUploadRequest(bucketName, keyName, uploadId));
            PLog.debug("Multipart upload aborted.");
        } catch (Throwable e) {
            e.printStackTrace();
            PLog.debug("Multipart upload aborted failed.");
        }
    }

    /**
     * Runs one full upload attempt and stores its result on puffCall; it reports success or
     * failure through the response and not through exceptions, except ones thrown before the part
     * loop.
     */
    private void multipartUpload(final PuffCall puffCall) {
        // A previous failed attempt, such as the primary one before the backup, may have cleared
        // this flag; without the reset every part of the new attempt would skip at once.
        shouldExecute.set(true);
        final PuffBean puffBean = puffCall.getPuffBean();
        final long totalSize = puffBean.getFileSize();
        Puff.Token currentToken = puffCall.getCurrentToken();

        // Block math, for example: total 10 MB with 4 MB blocks leaves a remainder of 2, so the
        // last part is 2 MB and there are 3 parts at offsets 0, 4 and 8 MB. With 8 MB the
        // remainder is 0, the last part is a full 4 MB and there are 2 parts. An empty file gives
        // 0 parts, and a zero block size throws ArithmeticException.
        long blockSize = mServer.getBlockSize();
        PLog.debug("blockSize = %d", blockSize);

        // 表示最后一个part的大小
        long lastPartSize = totalSize % blockSize;
        if (lastPartSize == 0) {
            lastPartSize = blockSize;
        }

        // 分块的数量
        int blockCount = lastPartSize == blockSize ? (int) (totalSize / blockSize) :
                (int) (totalSize / blockSize) + 1;

        // The token credentials go into the provider that the client uses to sign its requests.
        mCredentialProvider.setCredentials(currentToken.credentials);
        boolean isEnableS3LocalCache = isS3LocalCacheEnable(currentToken, puffCall.getPuffConfig());
        String cacheKey = puffS3CacheKeyGenerator.generateKey(puffBean);

        PLog.debug("s3Uploader multipartUpload call " + puffBean.getFilePath() + " " + puffBean.getUri() + " " +
                puffBean.getModule() + " " + puffBean.getPuffFileType());

        S3CacheData s3CacheData = null;

        Map<Integer, PartSummary> alreadyUploadParts = null;
        // The cache lookup uses the cache key and the file size, and it returns the stored upload
        // with the parts already on the server, or null.
        if (isS3LocalCacheEnable(currentToken, puffCall.getPuffConfig())) {
            s3CacheData = PuffS3UploadCache.listAlreadyUploadParts(PuffContext.getContext(), sS3Client, cacheKey,
                    puffBean.getFileSize());
        }

        // On resume, the cached token replaces the current one so that the bucket and key match
        // the stored upload id; this token is also what buildJsonResponse receives.
        if (null != s3CacheData) {
            currentToken = s3CacheData.toToken();
            currentUploadId = s3CacheData.getPartListing().getUploadId();
            alreadyUploadParts = s3CacheData.getAlreadyUploadParts();
        } else {
            // 1. Create an object containing metadata about the file.
            ObjectMetadata objectMetadata = new ObjectMetadata();
            objectMetadata.setContentType(PuffUtils.getMimeType(puffBean));
            // The object is public-read only when the token's server is marked public; otherwise
            // it is private.
            final CannedAccessControlList accessAuth = currentToken.server.isPublic ? CannedAccessControlList.PublicRead :
                    CannedAccessControlList.Private;

            // 2. Initiate the multipart upload.
            InitiateMultipartUploadRequest initRequest = new
                    InitiateMultipartUploadRequest(currentToken.bucket, currentToken.key)
                    .withObjectMetadata(objectMetadata)
                    .withCannedACL(accessAuth);
            InitiateMultipartUploadResult initResponse =
                    sS3Client.initiateMultipartUpload(initRequest);
            currentUploadId = initResponse.getUploadId();
            // The record is saved right after the upload starts, so a later call can resume it
            // even if this attempt is interrupted.
            if (null != currentUploadId && isS3LocalCacheEnable(currentToken, puffCall.getPuffConfig())) {
                PuffS3UploadCache.saveRecord(PuffContext.getContext(), cacheKey, new S3CacheData(currentUploadId,
                        puffBean.getFileSize(), currentToken));
            }
        }


        parallelCountDown = new CountDownLatch(blockCount);
        // The executor comes from a manager keyed by the thread count and is released only after
        // every block has counted down.
        ExecutorService executorService = ExecutorServiceManager.getInstance().getExecutorService(mServer.getUploadThreads());
        final MultiUploadListener listener = new MultiUploadListener(puffCall, totalSize, blockCount);
        // Both lists are plain ArrayLists filled by several part threads; every add synchronizes
        // on this uploader instance, which is the same lock taken below through
        // S3UploaderImpl.this.
        final List<PartETag> partETags = new ArrayList<>();
        final List<String> partErrorMessage = new ArrayList<>();
        // Set when any part fails with an AmazonServiceException; after the wait it decides
        // whether the cached record is deleted and the upload aborted.
        final AtomicBoolean isServerError = new AtomicBoolean(false);
        currentKey = currentToken.key;
        currentBucket = currentToken.bucket;
        final PuffStatics puffStatics = puffCall.getStatics();

        puffStatics.addStepInfo(new PuffStepInfo("S3.multipartUpload()"));

        // 3. Upload parts.
        for (int i = 0; i < blockCount; i++) {

            // Every part except the last is a full block; part numbers start at 1 while the loop
            // index starts at 0, and the offset is the index times the block size.
            final long currentPartSize = i == blockCount - 1 ? lastPartSize : blockSize;
            final long fileOffset = i * blockSize;
            final int partNumber = i + 1;
            // A part already on the server reuses its stored ETag, reports its size as progress
            // and counts down without any network call.
            if (alreadyUploadParts != null && alreadyUploadParts.containsKey(partNumber)) {
                PartSummary partSummary = alreadyUploadParts.get(partNumber);
                synchronized (this) {
                    partETags.add(new PartETag(partNumber, partSummary.getETag()));
                }
                listener.onProgressChanged(partSummary.getSize());
                parallelCountDown.countDown();
                continue;
            }
            executorService.submit(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Checked when the task starts, so cancellation or an earlier part
                            // failure lets the queued parts exit without uploading.
                            if (puffCall.isCancelled() || !shouldExecute.get()) {
                                parallelCountDown.countDown();
                                return;
                            }
                            try {
                                UploadPartRequest uploadRequest = null;
                                // For a content Uri, a re-openable stream is wrapped in
                                // InputSubstream to limit it to this part's byte range; for a file
                                // path, the SDK reads the range from the file using the offset and
                                // size.
                                if (puffBean.getPuffResource() instanceof PuffResourceUri && puffBean.getUri() != null) {
                                    InputSubstream inputSubstream = new InputSubstream(new RepeatableUriInputStream(PuffContext.getContext(), puffBean.getUri())
                                            , fileOffset, currentPartSize, true);
                                    uploadRequest = new UploadPartRequest()
                                            .withBucketName(currentBucket)
                                            .withInputStream(inputSubstream)
                                            .withFileOffset(fileOffset)
                                            .withKey(currentKey)
                                            .withPartNumber(partNumber)
                                            .withPartSize(currentPartSize)
                                            .withUploadId(currentUploadId)
                                            .withGeneralProgressListener(new PartProgressListener(partNumber, listener));
                                } else {
                                    uploadRequest = new UploadPartRequest()
                                            .withBucketName(currentBucket)
                                            .withFile(new File(puffBean.getFilePath()))
                                            .withFileOffset(fileOffset)
                                            .withKey(currentKey)
                                            .withPartNumber(partNumber)
                                            .withPartSize(currentPartSize)
                                            .withUploadId(currentUploadId)
                                            .withGeneralProgressListener(new PartProgressListener(partNumber, listener));
                                }
                                // This call blocks until the part finishes; transient failures are
                                // retried by the client's RetryPolicy before an exception reaches
                                // the catch below.
                                UploadPartResult uploadPartResult = sS3Client.uploadPart(uploadRequest);
                                synchronized (S3UploaderImpl.this) {
                                    partETags.add(new PartETag(uploadPartResult.getPartNumber(), uploadPartResult.getETag()));
                                }
                                PLog.debug("uploadPartResult partNumber = %d, etag = %s, threadId = %d",
                                        uploadPartResult.getPartNumber(), uploadPartResult.getETag(), Thread.currentThread().getId());
                            } catch (Exception e) {
                                // Only failures answered by the service set the flag; client-side
                                // failures such as I/O leave it false.
                                if (e instanceof AmazonServiceException) {
                                    isServerError.set(true);
                                }
                                PLog.warn(e, "uploadPart failed");
                                String partErrorMsg = e.getMessage() + "\n" + PuffUtils.getThrowableMessage(e);
                                synchronized (S3UploaderImpl.this) {
                                    partErrorMessage.add(partErrorMsg);
                                    puffStatics.addStepInfo(new PuffStepInfo("S3 partUpload failed."));
                                }
                                // The first failing part stops the whole attempt: requests in
                                // flight are cancelled and the remaining tasks skip, so fewer
                                // ETags than blocks are collected.
                                cancelPartUpload(currentBucket, currentKey, currentUploadId);
                            }
                            parallelCountDown.countDown();
                        }
                    });
        }

        try {
            PLog.debug("uploadPartResult complete waiting...blockCount = %d", blockCount);

            // Waits until every block has counted down, then the executor is returned to the
            // manager.
            parallelCountDown.await();
            ExecutorServiceManager.getInstance().releaseExecutorServiceIfNeed(executorService, mServer.getUploadThreads());
            PLog.debug("uploadPartResult complete notify..");

            // With caching off, the server-side upload is aborted; with caching on it is kept, and
            // this return also skips the record deletion at the end, so a later call can resume.
            if (puffCall.isCancelled()) {
                if (!isEnableS3LocalCache) {
                    abortMultipartUpload(currentBucket, currentKey, currentUploadId);
                }
                puffStatics.setUserCancelled();
                PLog.debug("uploadPartResult cancel notify..");
                puffCall.setResponse(new Puff.Response(new Puff.Error("userCancel", "User Canceled", -2)));
                return;
            }

            // Missing ETags mean at least one part failed or was skipped. For a resumed upload
            // that failed only on the client side, the record is neither deleted nor the upload
            // aborted, so the next call can resume it.
            if (partETags.size() != blockCount) {
                if (null != s3CacheData && isServerError.get()) {
                    PuffS3UploadCache.deleteRecord(PuffContext.getContext(), cacheKey);
                }

                if (null == s3CacheData || isServerError.get()) {
                    abortMultipartUpload(currentBucket, currentKey, currentUploadId);
                }

                // The error code comes from the per-part marks kept by the listener, and the
                // messages from failed parts are appended to it.
                Puff.Error puffError = listener.newPuffResponseIfError();
                puffError.message = fillPartErrorIfNeed(partErrorMessage, puffError);

                puffCall.setResponse(new Puff.Response(puffError));
                PLog.warn("aws s3 upload error  = " + puffCall.getResponse());
                return;
            }

            // 4. complete response by AWS Service
            CompleteMultipartUploadRequest compRequest = new CompleteMultipartUploadRequest(currentBucket
                    , currentKey
                    , currentUploadId
                    , partETags);
            // The listener does nothing, so completing the upload adds no progress beyond the part
            // uploads' cap.
            compRequest.setGeneralProgressListener(new ProgressListener() {
                @Override
                public void progressChanged(ProgressEvent progressEvent) {

                }
            });
            // The service joins the parts into the final object; a failure here is handled by the
            // catch below.
            CompleteMultipartUploadResult completeMultipartUploadResult = sS3Client.completeMultipartUpload(compRequest);

            JSONObject responseJO = buildJsonResponse(completeMultipartUploadResult, currentToken, puffCall);

            final Puff.Response puffResponse = new Puff.Response(200, responseJO);

            puffCall.setResponse(puffResponse); // 4. upload complete
        } catch (Exception e) {
            // Catches failures from the wait, the completion call and the JSON building; the
            // status code is taken from the exception's cause.
            e.printStackTrace();
            String message = e.getMessage() + "\n" + PuffUtils.getThrowableMessage(e);
            Puff.Error puffError = new Puff.Error("upload", message,
                    PuffError.statusCodeByThrowable(e.getCause()));

            puffError.message = fillPartErrorIfNeed(partErrorMessage, puffError);

            puffCall.setResponse(new Puff.Response(puffError));
            puffStatics.addStepInfo(new PuffStepInfo("S3 multipartUpload failed."));
        }
        // The cached record is deleted after a success or a completion failure; the early returns
        // above leave it in place.
        if (isEnableS3LocalCache) {
            PuffS3UploadCache.deleteRecord(PuffContext.getContext(), cacheKey);
        }
    }

    /**
     * Appends all part messages to the error; for example, "upload failed" with parts A and B
     * becomes "message = upload failed \n , partErrorMessage = A, B". The result is also written
     * back into puffError.message, and an empty list leaves it unchanged.
     */
    private String fillPartErrorIfNeed(List<String> partErrorMessage, Puff.Error puffError) {
        String completeErrorMsg = puffError.message;
        if (partErrorMessage.size() > 0) {
            StringBuilder partErrorMessageBuilder = new StringBuilder();
            for (int i = 0; i < partErrorMessage.size(); i++) {
                if (i != 0) {
                    partErrorMessageBuilder.append(", ");
                }
                partErrorMessageBuilder.append(partErrorMessage.get(i));
            }
            completeErrorMsg = puffError.message = "message = " + completeErrorMsg + " \n , partErrorMessage = " + partErrorMessageBuilder.toString();
        }
        return completeErrorMsg;
    }

    /**
     * A null result gives null JSON; "data" is the server's chunkDataUrl when the token has a
     * server and otherwise the result location.
     */
    private static JSONObject buildJsonResponse(CompleteMultipartUploadResult completeMultipartUploadResult, Puff.Token currentToken, PuffCall puffCall) throws Exception {
        if (completeMultipartUploadResult == null) {
            return null;
        }
        final String etag = completeMultipartUploadResult.getETag();
        JSONObject responseJsonObject = new JSONObject();

        responseJsonObject.put("etag", etag);

        String data = "";
        if (currentToken != null && currentToken.server != null) {
            data = currentToken.server.chunkDataUrl;
        } else {
            data = completeMultipartUploadResult.getLocation();
        }

        String key = "";
        String accessUrl = "";
        // Without a token the key comes from the result and accessUrl stays empty; both
        // "accessUrl" and "url" carry the same value.
        if (currentToken != null) {
            key = currentToken.key;
            accessUrl = currentToken.accessUrl;
        } else {
            key = completeMultipartUploadResult.getKey();
        }
        responseJsonObject.put("data", data);
        responseJsonObject.put("key", key);
        responseJsonObject.put("accessUrl", accessUrl);
        responseJsonObject.put("url", accessUrl);
        responseJsonObject.put("type", puffCall.getPuffBean().getPuffFileType() == null ? "" :
                puffCall.getPuffBean().getPuffFileType().getTag());

        PLog.debug("S3 buildJsonResponse jsonObject: \n" + responseJsonObject.toString());
        return responseJsonObject;
    }

    /**
     * Forwards the SDK events of one part to the shared listener, tagged with that part's number.
     */
    private static class PartProgressListener implements ProgressListener {
        private final int mPartNumber;
        private final MultiUploadListener mHostListener;

        private PartProgressListener(int partNumber, MultiUploadListener MultiUploadListener) {
            mPartNumber = partNumber;
            mHostListener = MultiUploadListener;
        }

        @Override
        public void progressChanged(ProgressEvent progressEvent) {
            final int eventCode = progressEvent.getEventCode();
            PLog.debug("PartProgressListener#" + mPartNumber + " -EventCode = " + eventCode);
            // Event code 2048 marks the part as successful, 32 is only logged, 4096 records an
            // error, and any other event is treated as a byte count for progress.
            if (eventCode == 2048) {
                mHostListener.onPartUploadComplete(mPartNumber);
            } else if (eventCode == 32) {
                PLog.warn("PartProgressListener#" + mPartNumber + " : connection reset");
            } else if (eventCode == 4096) {
                mHostListener.onErrorCalled(mPartNumber, eventCode);
            } else {
                final long bytesTransferred = progressEvent.getBytesTransferred();
                mHostListener.onProgressChanged(bytesTransferred);
            }
        }
    }

    /**
     * One instance is shared by all part tasks of an attempt; it stays thread-safe through the
     * atomic counter, the atomic mark array and a volatile flag.
     */
    private static class MultiUploadListener {

        private final PuffCall puffCall;
        private final String key;
        private final long totalBytes;
        private final AtomicLong bytesUploaded;
        /**
         * One slot per block, indexed by part number minus one: -1 means no outcome yet, 0 means
         * success, and a positive value is the error event code.
         */
        private final AtomicIntegerArray partNotifyMark;
        private final int STATE_INITIAL = -1;
        private final int STATE_SUCCESS = 0;
        /**
         * Once set, progress reports stop and no later error overwrites the first recorded one.
         */
        private volatile boolean uploadError;

        private MultiUploadListener(PuffCall puffCall, long totalBytes, int blockCount) {
            this.uploadError = false;
            this.bytesUploaded = new AtomicLong();
            this.puffCall = puffCall;
            key = puffCall.getCurrentToken().key;
            this.totalBytes = totalBytes;
            int[] mark = new int[blockCount];
            Arrays.fill(mark, STATE_INITIAL);
            partNotifyMark = new AtomicIntegerArray(mark);
        }


        /**
         * Sums bytes from all parts; nothing is reported or added after a cancel or a recorded
         * error, or when the call has no callback.
         */
        void onProgressChanged(long bytes) {
            Puff.Callback callback = puffCall.getCallback();
            boolean isCancelled = puffCall.isCancelled();
            if (callback != null && !isCancelled && !uploadError) {
                final long sum = bytesUploaded.addAndGet(bytes);

                // 分块上传的进度最多到 UPLOAD_PART_FACTOR
                double progress = (sum * UPLOAD_PART_FACTOR) / totalBytes;
                // Progress is sum times 98 divided by the total, capped at 98; for example, 500 of
                // 1000 bytes gives 49.0.
                progress = Math.min(progress, UPLOAD_PART_FACTOR);
                callback.onProgress(key, sum, progress);
            }
        }

        void onPartUploadComplete(int mPartNumber) {
            // Part N writes slot N - 1, which is the same indexing the error marks use.
            partNotifyMark.set(mPartNumber - 1, STATE_SUCCESS);
        }

        void onErrorCalled(int mPartNumber, int eventCode) {
            // Only the first error across all parts is recorded, and only into a slot that still
            // holds no outcome.
            if (!uploadError) {
                uploadError = true;
                if (partNotifyMark.get(mPartNumber - 1) == STATE_INITIAL) {
                    partNotifyMark.set(mPartNumber - 1, eventCode);
                }
            }
        }

        Puff.Error newPuffResponseIfError() {
            int errCode = 1;
            // The first positive mark in part order becomes the code; with none, for example when
            // a part failed by exception without an error event, the code stays 1. Marks of 0, -1
            // and 4096 give 4096 and the message "upload failed".
            for (int i = 0, len = partNotifyMark.length(); i < len; i++) {
                int mark = partNotifyMark.get(i);
                if (mark > STATE_SUCCESS) {
                    errCode = mark;
                    break;
                }
            }
            String message = transformMsgByErrorCode(errCode);
            return new Puff.Error("upload", message, errCode);
        }

        /**
         * 将错误转换为可读错误错误
         *
         * @param errCode 错误码
         * @return 错误内容的描述
         */
        String transformMsgByErrorCode(int errCode) {
            // Codes other than the two listed fall to the default text, so code 1 gives a message
            // that ends in "errorCode = 1".
            switch (errCode) {
                case 4096:
                    return "upload failed";
                case 32:
                    return "connect reset";
                default:
                    return "partETags.size() != blockCount ，errorCode = " + errCode;
            }
        }
    }

    /**
     * Builds the client only when none exists; otherwise it returns the cached one unchanged,
     * whatever the arguments are.
     */
    private AmazonS3Client getS3Client(S3AWSCredentialsProvider credentials, PuffCall puffCall, PuffConfig puffConfig, String regionStr, String endPoint, int timeout,
                                       int setTimeOffset, boolean useVirtualHost) {
        if (sS3Client == null) {
            ClientConfiguration cc = new ClientConfiguration();
            cc.setEnableGzip(false);
            // The connect timeout never goes below the SDK's default connection timeout.
            if (timeout < cc.getConnectionTimeout()) {
                timeout = cc.getConnectionTimeout();
            }
            // Uses the custom retry condition below with the SDK's default backoff and up to 3
            // error retries.
            cc.setRetryPolicy(new RetryPolicy(new S3SDKDefaultRetryCondition(), PredefinedRetryPolicies.DEFAULT_BACKOFF_STRATEGY, 3, true));
            cc.setConnectionTimeout(timeout);
            // socket连接读取超时
            final int socketTimeout = (int) puffConfig.uploadReadTimeoutMillis;
            // The socket read timeout comes from the config and is narrowed from long to int.
            cc.setSocketTimeout(socketTimeout);

            Region region = null;
            // Builds a Region from both the name and the endpoint through a two-string constructor
            // found by reflection; any throwable leaves the region null for the fallback below.
            try {
                // Enable to abstract code from specified androidSDK depends
                final String className = "com.amazonaws.regions.Region";
                Constructor<?> constructorMethod = Class.forName(className).getDeclaredConstructor(String.class, String.class);
                constructorMethod.setAccessible(true);
                region = (Region) constructorMethod.newInstance(regionStr, endPoint);
                PLog.warn(region.getClass().getSimpleName() + " 实例创建成功！");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            // Compat to old way
            if (null == region) {
                // The fallback looks the region up by name only.
                region = Region.getRegion(regionStr);
            }

            PLog.debug("getS3Client timeout = " + timeout + " " + socketTimeout + ", regionName =" + regionStr + ", region is null? = " + (region == null) + ", useVirtualHost = " + useVirtualHost);

            // The HTTP client is bound to the call and server of this first build and stays with
            // the cached client afterwards.
            s3OkHttpClient = new S3OkHttpClient(puffCall, mServer, puffConfig, cc);
            sS3Client = new AmazonS3Client(credentials, region, cc, s3OkHttpClient);

            sS3Client.setEndpoint(endPoint);
            // Path-style addressing is used unless the server asks for virtual hosts, and chunked
            // encoding is always disabled.
            final S3ClientOptions s3ClientOptions = S3ClientOptions.builder().setPathStyleAccess(!useVirtualHost)
                    .disableChunkedEncoding().build();
            sS3Client.setS3ClientOptions(s3ClientOptions);

            // 时间偏移有效时，通过api注入aws sdk
            if (0 != setTimeOffset) {
                // An offset of 0 means no offset, so the SDK is left at its own setting.
                sS3Client.setTimeOffset(setTimeOffset);
                PLog.debug("setTimeOffset = " + setTimeOffset);
            }
            PLog.debug("pathStyleAccess = " + s3ClientOptions.isPathStyleAccess());
        }
        return sS3Client;
    }

    /**
     * The token's flag wins when it is non-null; otherwise the config's flag decides.
     */
    private boolean isS3LocalCacheEnable(Puff.Token currentToken, PuffConfig puffConfig) {
        return null != currentToken.enableS3LocalCache ?
                currentToken.enableS3LocalCache
                : puffConfig.enableS3LocalCache;
    }

    /**
     * Makes every failure caused by an IOException retryable, and leaves every other failure to
     * the SDK's default retry condition.
     */
    public static class S3SDKDefaultRetryCondition
            implements RetryPolicy.RetryCondition {
        @Override
        public boolean shouldRetry(AmazonWebServiceRequest originalRequest,
                                   AmazonClientException exception,
                                   int retriesAttempted) {
            if (exception.getCause() instanceof IOException) {
                // 捕获 java.io.IOException 时重试
                return true;
            }
            return PredefinedRetryPolicies.DEFAULT_RETRY_CONDITION.shouldRetry(originalRequest, exception, retriesAttempted);
        }
    }
}
