package com.tencent.timpush;

public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        public static int system_default_channel = 2131690040;
    }
}
