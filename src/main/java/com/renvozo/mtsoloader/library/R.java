package com.renvozo.mtsoloader.library;

// Generated. Do not modify manually
public final class R {

    private R() {
    }

    public final static class string {

        private string() {
        }

        public static int app_name = 0x7f1301d1;
    }
}
