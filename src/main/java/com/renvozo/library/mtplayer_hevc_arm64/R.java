package com.renvozo.library.mtplayer_hevc_arm64;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static int app_name = 2131952081;
    }
}
