package com.renvozo.wearwow.imagekit;

public final class R {

    public static final class color {
        public static int imagekit_color_white = 2131034305;

        private color() {
        }
    }

    public static final class drawable {
        public static int kit_ic_close = 2131165859;
        public static int kit_ic_rotate = 2131165860;

        private drawable() {
        }
    }

    private R() {
    }
}
