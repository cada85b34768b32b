package com.renvozo.arkernelinterface;

public final class R {
    private R() {
    }

    public static final class string {
        public static int app_name = 2131952081;

        private string() {
        }
    }

}
