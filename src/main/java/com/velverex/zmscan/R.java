package com.velverex.zmscan;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int activity_anmie_in = 2130771980;
        public static int activity_anmie_out = 2130771981;
        public static int activity_anmie_right_in = 2130771982;
        public static int activity_anmie_right_out = 2130771983;
        private anim() {
        }
    }

    public static final class drawable {
        public static int icon_close = 2131165393;
        public static int icon_light_closed = 2131165394;
        public static int icon_light_open = 2131165395;
        private drawable() {
        }
    }

    public static final class id {
        public static int btn_scan_light = 2131230827;
        public static int iv_back = 2131230967;
        public static int iv_scan_light = 2131230971;
        public static int tv_photo = 2131231179;
        public static int tv_title = 2131231186;
        private id() {
        }
    }

    public static final class layout {
        public static int layout_scan_view = 2131427416;
        private layout() {
        }
    }
}
