package com.renvozo.mtlablds_ai_model;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 0x7f1301d1;

        private string() {
        }
    }
}
