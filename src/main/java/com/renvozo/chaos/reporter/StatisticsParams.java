/*
 * Builds the map of values to report, from player parameters and proxy download parameters.
 * getStatisticsParams first adds the source code and the current time, then the player values,
 * then the proxy values. When no proxy object was set, it looks one up from ChaosCoreService by
 * the player URL and keeps it for later calls.
 */
package com.renvozo.chaos.reporter;

import android.text.TextUtils;

import com.renvozo.chaos.ChaosCoreService;
import com.renvozo.chaos.reporter.params.PlayerParams;
import com.renvozo.chaos.reporter.params.ProxyDownloadParams;

import java.util.HashMap;

public class StatisticsParams {
    private PlayerParams mPlayerParam;
    private ProxyDownloadParams mProxyDownloadParam;
    public StatisticsParams() {
        mPlayerParam = new PlayerParams();
    }

    public PlayerParams getPlayerParam() {
        return mPlayerParam;
    }

    public void setProxyDownloadParam(ProxyDownloadParams proxyDownloadParam) {
        this.mProxyDownloadParam = proxyDownloadParam;
    }

    public ProxyDownloadParams getProxyDownloadParam() {
        return mProxyDownloadParam;
    }

    /**
     * The player parameter object also serves as the state recorder, so lifecycle callbacks fill
     * the same values that get reported.
     */
    public IPlayerStateRecorder getPlayerStateRecorder() {
        return mPlayerParam;
    }

    public HashMap<String, Object> getStatisticsParams(int fromSource) {
        HashMap<String, Object> paramsInfo = new HashMap<>();
        paramsInfo.put("from_source", fromSource);
        paramsInfo.put("time", System.currentTimeMillis());
        mPlayerParam.putStatisticsParams(paramsInfo);
        // 代理参数为null时，按播放url从ChaosCoreService获取
        if (mProxyDownloadParam == null) {
            String url = mPlayerParam.getUrl();
            // The lookup is done only for URLs starting with "http"; if it yields null, the field
            // stays null and the next call tries again.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                mProxyDownloadParam = (ProxyDownloadParams) ChaosCoreService.getInstance().getProxyProcessor(url);
            }
        }
        if (mProxyDownloadParam != null) {
            mProxyDownloadParam.putStatisticsParams(paramsInfo);
        }
        return paramsInfo;
    }
}
