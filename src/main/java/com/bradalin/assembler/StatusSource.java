/*
 * Declares the calls a tracking agent answers: its device GUID and OAID, event tracking with a
 * timed synchronous variant, paired page track start and stop, traces begun under a flag and ended
 * by flag or all together, diversion exposure and click records, and hooks for crash info and
 * unsupported input.
 */
package com.bradalin.assembler;

import android.net.Uri;

import com.renvozo.library.analytics.Event;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;

/**
 * What the Teemo agent records: events, pages, traces and launch sources.
 */
public interface StatusSource {

    String getDeviceGuid();

    String getOaid();

    void trackEvent(Event event);

    void trackEventSync(Event event, long timeout);

    void startPageTrack(String pageName, EventParam.Param... params);

    void stopPageTrack(String pageName, EventParam.Param... params);

    void beginTrace(String type, String traceFlag, String info, boolean isSinglePoint, int samplingRate);

    int endTrace(String... traceFlag);

    int endTraceAll();

    void traceDiversionExposure(String toAppKey, String positionId, String creativeId);

    void traceDiversionClick(String toAppKey, String positionId, String creativeId, String clickType);

    void clearCrashInfo();

    void unsupportedTrace(String type, String traceFlag, String info, String times);

    void onUnsupportedUri(Uri uri);
}
