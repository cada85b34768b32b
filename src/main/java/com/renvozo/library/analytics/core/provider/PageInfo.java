package com.renvozo.library.analytics.core.provider;

/**
 * One activity page as the launch analyzer sees it: its token, name, the page it came from, and
 * whether it is resumed or paused.
 */
class PageInfo {
    final int token;
    final String startedPageInfo;
    final long referrerToken;
    final String referrerPageInfo;
    final int resume;
    final int pause;

    PageInfo(int token, String startedPageInfo, long referrerToken, String referrerPageInfo, int resume, int pause) {
        this.token = token;
        this.startedPageInfo = startedPageInfo;
        this.referrerToken = referrerToken;
        this.referrerPageInfo = referrerPageInfo;
        this.resume = resume;
        this.pause = pause;
    }

    @Override
    public String toString() {
        return "PageInfo{" + token + ", " + startedPageInfo + ", ref=" + referrerPageInfo + "}";
    }
}
