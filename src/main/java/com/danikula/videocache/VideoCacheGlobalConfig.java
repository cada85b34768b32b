/*
 * Bundles the settings that all cache work shares: context, cache root, file name generator, disk
 * usage policy, HTTP provider, the buffered random-access flag, and the listener for proxy server
 * shutdown. Only the HTTP provider and the slice download length can change after construction.
 * generateCacheFile turns a url into a file under cacheRoot.
 */
package com.danikula.videocache;

import android.content.Context;

import com.danikula.videocache.file.DiskUsage;
import com.danikula.videocache.file.FileNameGenerator;
import com.danikula.videocache.file.UrlMd5FileNameGenerator;
import com.danikula.videocache.lib3.UrlUtils;
import com.renvozo.chaos.ChaosCoreService;
import com.renvozo.chaos.http.IHttpProvider;
import com.renvozo.chaos.utils.Logg;

import java.io.File;

public class VideoCacheGlobalConfig {

    private final OnProxyServerClosedListener mServerClosedListener;

    public final Context context;
    public final File cacheRoot;
    public final FileNameGenerator fileNameGenerator;
    public final DiskUsage diskUsage;
    /**
     * Not final, because updateHttpProvider replaces it.
     */
    public IHttpProvider httpProvider;
    public final boolean useBufferRandomAccessFile;

    /**
     * Starts at 0; the setter stores any value without checking it.
     */
    private int sliceMaxDownloadLength = 0;

    public VideoCacheGlobalConfig(Context context, File cacheRoot, FileNameGenerator fileNameGenerator, DiskUsage diskUsage, OnProxyServerClosedListener serverClosedListener, IHttpProvider httpProvider, boolean useBufferRandomAccessFile) {
        this.mServerClosedListener = serverClosedListener;
        this.context = context;
        this.cacheRoot = cacheRoot;
        this.fileNameGenerator = fileNameGenerator;
        this.diskUsage = diskUsage;
        this.httpProvider = httpProvider;
        this.useBufferRandomAccessFile = useBufferRandomAccessFile;
    }

    public void setSliceMaxDownloadLength(int length) {
        sliceMaxDownloadLength = length;
    }

    public int getSliceMaxDownloadLength() {
        return sliceMaxDownloadLength;
    }


    /**
     * A null provider is ignored and the current one is kept. A non-null provider is also pushed
     * to the ChaosCoreService singleton, so both use the same provider.
     */
    public void updateHttpProvider(IHttpProvider provider) {
        if (provider==null){
            return;
        }

        this.httpProvider=provider;
        ChaosCoreService.getInstance().setHttpProvider(this.httpProvider);
    }

    OnProxyServerClosedListener getServerClosedListener() {
        return mServerClosedListener;
    }

    /**
     * Reduces the url to its source url and passes that through
     * UrlMd5FileNameGenerator.withoutParams. The file name comes from the generator's result,
     * resolved under cacheRoot. The file is not created here.
     */
    File generateCacheFile(String url) {
        String sourceUrl = UrlUtils.getSourceUrl(url);
        String fileName = fileNameGenerator.generate(UrlMd5FileNameGenerator.withoutParams(sourceUrl));
        File file = new File(cacheRoot, fileName);
        Logg.d("generateCacheFile " + file + " sourceUrl:" + sourceUrl);
        return file;
    }
}
