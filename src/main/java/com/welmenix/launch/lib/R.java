package com.welmenix.launch.lib;

public final class R {
    private R() {}
    public static final class id{
        public static final int btnCancel = 2131230818;
        public static final int btnConfirm = 2131230819;
        public static final int tvMessage = 2131231771;
        private id() {}
    }
    public static final class layout{
        public static final int dialog_common = 2131427550;
        private layout() {}
    }
}
