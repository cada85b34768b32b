/*
 * Chooses the uploader for the current token's server, attaches it to the call, fills in upload
 * statistics, then passes the call to the next interceptor. A custom uploader class named by the
 * bean is created once by reflection and cached under its simple class name. A built-in uploader
 * is picked by server name and initialized, and it is cached under the server's string form only
 * when it allows caching. Both kinds share one map, read and filled under a class-level lock with
 * a double-checked lookup. Before a built-in uploader is created, the server gets a default file
 * chunk recorder and hash key generator if it lacks them.
 */
package com.renvozo.puff.interceptor;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffCall;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffContext;
import com.renvozo.puff.PuffStepInfo;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.uploader.library.recorder.FileRecorder;
import com.renvozo.puff.uploader.library.recorder.HashKeyGenerator;
import com.renvozo.puff.uploader.wrapper.AwsUploaderFactory;
import com.renvozo.puff.uploader.wrapper.ICustomPuffUploader;
import com.renvozo.puff.uploader.wrapper.IPuffUploader;
import com.renvozo.puff.uploader.wrapper.MeituUploader2;
import com.renvozo.puff.uploader.wrapper.azure.AzureUploader;
import com.renvozo.puff.uploader.wrapper.gcp.GoogleUploader;
import com.renvozo.puff.utils.PuffStatics;

import java.io.File;
import java.util.HashMap;

public class PrepareUploader implements Interceptor {

    /**
     * Holds both custom and built-in uploaders. It is a plain HashMap, so every read and write
     * goes through the PrepareUploader.class lock, which all instances share.
     */
    private volatile HashMap<String, IPuffUploader> mPuffUploaderMap = new HashMap<>();


    @Override
    public String getInterceptorName() {

        return "PrepareUploader";
    }

    //准备Uploader
    @Override
    public Puff.Response onIntercept(Chain chain) throws Exception {

        PLog.debug("PrepareUploader start");
        long start = System.currentTimeMillis();
        PuffCall call = chain.getPuffCall();
        Puff.Token currentToken = call.getCurrentToken();
        PuffConfig config = call.getPuffImpl().getPuffConfig();
        PuffStatics statics = call.getStatics();

        IPuffUploader uploader;
        // A cached custom instance is re-initialized on every call with this token's server and no
        // OkHttp listener. If instantiation failed, uploader stays null and the -20004 error below
        // is returned.
        if (call.getPuffBean().customUploader() != null) {//自定义uploader
            ICustomPuffUploader customUploader = findCustomUploader(call.getPuffBean().customUploader());
            uploader = customUploader;
            if (uploader != null) {
                uploader.init(call, currentToken.server, config, null); //初始化客户上传器
                customUploader.initOtherParams(call.getPuffBean());
            }
        } else {
            uploader = findUploader(call, currentToken, config);
        }

        // The step is recorded before the null check, so a failed lookup still shows up in the
        // statistics.
        statics.addStepInfo(new PuffStepInfo(getInterceptorName() + ".onIntercept()"));
        if (uploader == null) {    //找不到合适的Uploader
            Puff.Error error = new Puff.Error("upload", String.format("We can not find uploader for %s", currentToken), -20004);
            return new Puff.Response(error);
        }
        call.setPuffUploader(uploader);

        statics.chunkSize = currentToken.server.getChunkSize();
        statics.fileKey = currentToken.key;
        // Mode 2 only when the file is strictly larger than the threshold. For example, with a
        // threshold of 4096 bytes, a 4096-byte file gives 0 and a 4097-byte file gives 2.
        statics.mode = call.getPuffBean().getFileSize() > currentToken.server.getThresholdSize() ? 2 : 0;

        long end = System.currentTimeMillis();
        statics.addStepTimeInfo(new PuffStepInfo(getInterceptorName() + ".onIntercept() :【 " + (end - start) + " 】"));
        // The downstream interceptors' response is returned unchanged up the chain.
        return chain.proceed(chain.getPuffCall());
    }

    @Override
    public Puff.Response onInterceptorError(Throwable e) {

        // Any exception thrown in onIntercept maps to -20003, kept distinct from -20004, which
        // means no matching uploader.
        Puff.Error error = new Puff.Error("upload", "Some error have occurred when we find uploader.", -20003);
        return new Puff.Response(error);
    }

    @Override
    public void onHandleCommand(Chain chain, PuffCommand bean) {
        PLog.debug("onHandleCommand PrepareUploader ");
    }

    private IPuffUploader findUploader(PuffCall call, Puff.Token currentToken, PuffConfig config) throws Exception {
        String key = generateKey(currentToken.server);
        IPuffUploader uploader;
        synchronized (PrepareUploader.class) {
            uploader = mPuffUploaderMap.get(key);
        }
        if (uploader == null) {
            // The second lookup inside the lock lets only one of two racing threads create the
            // uploader. Creation and init run while the lock is held, so they block every other
            // lookup.
            synchronized (PrepareUploader.class) {
                uploader = mPuffUploaderMap.get(key);
                if (uploader == null) {
                    checkArgument(config, currentToken.server);
                    uploader = createUploader(call, currentToken.server, config);
                    // Uploaders that refuse caching are rebuilt and re-initialized on every call.
                    if (uploader != null && uploader.canCache()) {
                        mPuffUploaderMap.put(key, uploader);
                    }
                }
            }
        }
        return uploader;
    }

    /**
     * Needs an accessible no-argument constructor. Any failure, including a failed cast of a
     * cached entry, is logged and gives null.
     */
    private ICustomPuffUploader findCustomUploader(Class<? extends ICustomPuffUploader> clzz) {
        try {
            String key = clzz.getSimpleName();
            IPuffUploader with;
            synchronized (PrepareUploader.class) {
                with = mPuffUploaderMap.get(key);
            }
            if (with == null) {
                synchronized (PrepareUploader.class) {
                    with = mPuffUploaderMap.get(key);
                    if (with == null) {
                        with = clzz.newInstance();
                        mPuffUploaderMap.put(key, with);
                    }
                }
            }
            return (ICustomPuffUploader) with;
        } catch (Exception e) {
            PLog.warn(e);
            return null;
        }
    }

    /**
     * Mutates the shared server object, so the defaults persist for later calls that use it.
     * Records go under the app cache directory in PuffCaches/<server name>.
     */
    private void checkArgument(PuffConfig config, Puff.Server server) throws Exception {
        if (server.getChunkRecorder() == null) {
            File root = new File(PuffContext.getContext().getCacheDir(), "PuffCaches");
            File file = new File(root, server.name);
            if (!file.exists()) {
                file.mkdirs();
                file.mkdir();
            }
            server.setChunkRecorder(new FileRecorder(file.getAbsolutePath()));
        }

        if (server.getKeyGenerator() == null) {
            server.setKeyGenerator(new HashKeyGenerator(server.name));
        }
    }

    /**
     * Cache identity rests entirely on Server.toString(): two servers share one uploader only when
     * their strings match.
     */
    private String generateKey(Puff.Server server) {
        return server.toString();
    }

    private IPuffUploader createUploader(PuffCall call, Puff.Server server, PuffConfig config) throws Exception {
        IPuffUploader uploader = null;
        // Any name not listed leaves uploader null, which onIntercept reports as -20004.
        switch (server.name) {
            case "qiniu":
            case "mtyun":
                uploader = new MeituUploader2();
                break;
            case "oss":
            case "hw-s3":
                uploader = AwsUploaderFactory.create();
                break;
            case "gcs":
                uploader = new GoogleUploader();
                break;
            case "azure":
                uploader = new AzureUploader();
                break;
            default:
                break;
        }
        if (uploader != null) {
            uploader.init(call, server, config, getOnInitOkHttpClientListener()); //初始化默认上传器
        }
        return uploader;
    }

    /**
     * Hook that subclasses can override to supply a listener to built-in uploaders' init; here it
     * supplies none.
     */
    protected IPuffUploader.IOnInitOkHttpClientListener getOnInitOkHttpClientListener() {
        return null;
    }
}
