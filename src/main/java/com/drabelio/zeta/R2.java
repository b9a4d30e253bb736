package com.drabelio.zeta;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.drabelio.zeta.core.config.ClientConfigManager;
import com.mpaas.android.verify.zeta.R;

/**
 * Values of the SDK's resources (the app may override them), read with the context of the running scan.
 */
public final class R2 {

    private R2() {
    }

    private static Context context() {
        Context context = ClientConfigManager.getInstance().getContext();
        if (context == null) {
            throw new IllegalStateException("no scan is running");
        }
        return context;
    }

    public static final class bool {
        public static boolean show_exit_dialog() {
            return context().getResources().getBoolean(R.bool.zeta_show_exit_dialog);
        }

        public static boolean title_bar_left() {
            return context().getResources().getBoolean(R.bool.zeta_title_bar_left);
        }

        public static boolean title_bar_title_center_horizontal() {
            return context().getResources().getBoolean(R.bool.zeta_title_bar_title_center_horizontal);
        }

        public static boolean title_bar_with_line() {
            return context().getResources().getBoolean(R.bool.zeta_title_bar_with_line);
        }
    }

    public static final class color {
        private static int get(int id) {
            return context().getResources().getColor(id);
        }

        public static int title_back_color() {
            return get(R.color.zeta_title_back_color);
        }

        public static int title_color() {
            return get(R.color.zeta_title_color);
        }

        public static int zdoc_frame_tips_color() {
            return get(R.color.zdoc_frame_tips_color);
        }

        public static int zdoc_line_color() {
            return get(R.color.zdoc_line_color);
        }

        public static int zdoc_line_color_light() {
            return get(R.color.zdoc_line_color_light);
        }

        public static int zdoc_line_cornor_color() {
            return get(R.color.zdoc_line_cornor_color);
        }
    }

    public static final class drawable {
        public static Drawable title_bar_back() {
            return context().getResources().getDrawable(R.drawable.zeta_title_bar_back);
        }
    }

    public static final class string {
        private static String get(int id) {
            return context().getString(id);
        }

        public static String title_back() {
            return get(R.string.zeta_title_back);
        }

        public static String zdoc_title() {
            return get(R.string.zdoc_title);
        }

        public static String zdoc_dialog_close() {
            return get(R.string.zdoc_dialog_close);
        }

        public static String zdoc_scan_tips_detail() {
            return get(R.string.zdoc_scan_tips_detail);
        }

        public static String zdoc_msg_blur() {
            return get(R.string.zdoc_msg_blur);
        }

        public static String zdoc_msg_integrity() {
            return get(R.string.zdoc_msg_integrity);
        }

        public static String zdoc_msg_occlusion() {
            return get(R.string.zdoc_msg_occlusion);
        }

        public static String zdoc_msg_reflection() {
            return get(R.string.zdoc_msg_reflection);
        }

        public static String zdoc_msg_shadow() {
            return get(R.string.zdoc_msg_shadow);
        }

        public static String zdoc_msg_stack_time() {
            return get(R.string.zdoc_msg_stack_time);
        }

        public static String zdoc_msg_tilting() {
            return get(R.string.zdoc_msg_tilting);
        }

        public static String zdoc_msg_too_close() {
            return get(R.string.zdoc_msg_too_close);
        }

        public static String zdoc_msg_too_far() {
            return get(R.string.zdoc_msg_too_far);
        }

        public static String zdoc_msg_no_card_front() {
            return get(R.string.zdoc_msg_no_card_front);
        }

        public static String zdoc_msg_no_card_back() {
            return get(R.string.zdoc_msg_no_card_back);
        }

        public static String zdoc_msg_no_passport() {
            return get(R.string.zdoc_msg_no_passport);
        }

        public static String zdoc_msg_wrong_card() {
            return get(R.string.zdoc_msg_wrong_card);
        }

        public static String zdoc_take_picture_front() {
            return get(R.string.zdoc_take_picture_front);
        }

        public static String zdoc_take_picture_back() {
            return get(R.string.zdoc_take_picture_back);
        }

        public static String zdoc_take_picture_passport() {
            return get(R.string.zdoc_take_picture_passport);
        }

        public static String zdoc_take_photo() {
            return get(R.string.zdoc_take_photo);
        }

        public static String zdoc_retake() {
            return get(R.string.zdoc_retake);
        }

        public static String zdoc_confirm() {
            return get(R.string.zdoc_confirm);
        }

        public static String zdoc_exit_message() {
            return get(R.string.zdoc_exit_message);
        }

        public static String zdoc_exit_confirm() {
            return get(R.string.zdoc_exit_confirm);
        }

        public static String zdoc_exit_continue() {
            return get(R.string.zdoc_exit_continue);
        }
    }
}
