package com.galnotra.common;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int rotate_animation = 2130772021;

        private anim() {
        }
    }

    public static final class id {
        public static int et_search_supplier = 2131362104;
        public static int recycler_supplier = 2131362411;
        public static int tv_create = 2131362619;
        public static int tv_supplier_name = 2131362655;
        public static int tv_title = 2131362657;

        private id() {
        }
    }

    public static final class layout {
        public static int bottomsheet_supplier_select = 2131558455;
        public static int item_supplier = 2131558495;

        private layout() {
        }
    }

    public static final class color {
        public static int black = 2131099681;
        public static int colorPrimary = 2131099709;
        public static int white = 2131100446;

        private color() {
        }
    }

    public static final class drawable {
        public static int edittext_bg = 2131230900;
        public static int ic_loading = 2131230921;
        public static int ic_query = 2131230933;

        private drawable() {
        }
    }

    public static final class raw {
        public static int tip = 2131820547;

        private raw() {
        }
    }
}
