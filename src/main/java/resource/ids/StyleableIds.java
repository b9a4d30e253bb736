/*
 * Copies styleable arrays and attribute indexes from the generated R class into static fields,
 * grouped for a title bar and a round progress bar. A view passes each array to
 * obtainStyledAttributes, and each int is a position in the TypedArray that call returns. An index
 * only means something together with the array of its own group.
 */
package resource.ids;

import com.mpaas.android.verify.zeta.R;

@SuppressWarnings("all")
public final class StyleableIds {

    // TitleBar
    public static int[] titleBarStyleable = R.styleable.TitleBar;
    /**
     * These indexes pair with titleBarStyleable; used with a TypedArray built from
     * roundProgressBarStyleable, they would point at some other attribute or at none.
     */
    public static int   titleBarBackground = R.styleable.TitleBar_z_background;
    public static int   titleBarBg = R.styleable.TitleBar_z_bg;
    public static int   titleBarText = R.styleable.TitleBar_z_text;
    public static int   titleBarTextColor = R.styleable.TitleBar_z_text_color;
    public static int   titleBarLeftSrc = R.styleable.TitleBar_z_left_src;
    public static int   titleBarSeparateVisibility = R.styleable.TitleBar_z_separate_visibility;


    // zface_round_progressBar
    public static int[] roundProgressBarStyleable = R.styleable.zface_round_progressBar;
    /**
     * Indexes for the round progress bar, used only with a TypedArray from
     * roundProgressBarStyleable; for example, roundMax is the position a view reads its max value
     * from.
     */
    public static int   roundColor = R.styleable.zface_round_progressBar_zface_round_color;
    public static int   roundProgressColor = R.styleable.zface_round_progressBar_zface_round_progress_color;
    public static int   roundProgressStartColor = R.styleable.zface_round_progressBar_zface_round_progress_start_color;
    public static int   roundProgressEndColor = R.styleable.zface_round_progressBar_zface_round_progress_end_color;
    public static int   roundWidth = R.styleable.zface_round_progressBar_zface_round_width;
    public static int   roundTextColor = R.styleable.zface_round_progressBar_zface_text_color;
    public static int   roundTextSize = R.styleable.zface_round_progressBar_zface_text_size;
    public static int   roundMax = R.styleable.zface_round_progressBar_zface_max;
    public static int   roundStartAngle = R.styleable.zface_round_progressBar_zface_start_angle;
    public static int   roundBackgroundColor = R.styleable.zface_round_progressBar_zface_background_color;
    public static int   roundEndAngle = R.styleable.zface_round_progressBar_zface_end_angle;
    public static int   roundColorBgWidth = R.styleable.zface_round_progressBar_zface_color_bg_width;
    public static int   roundTextIsDisplayable = R.styleable.zface_round_progressBar_zface_text_is_displayable;
    public static int   roundProgressShader = R.styleable.zface_round_progressBar_zface_progress_shader;
    public static int   roundStyle = R.styleable.zface_round_progressBar_zface_style;

    static {
        // CustomButton
        int[]  CustomButton = R.styleable.CustomButton;
        int    CustomButton_z_button_font = R.styleable.CustomButton_z_button_font;

        // CustomTextView
        int[]  CustomTextView = R.styleable.CustomTextView;
        int    CustomTextView_z_textview_font = R.styleable.CustomTextView_z_textview_font;

        int[] TakePictureBottomView = R.styleable.TakePictureBottomView;
        int   TakePictureBottomView_z_showPress = R.styleable.TakePictureBottomView_z_showPress;
        int   TakePictureBottomView_z_message_view_custom = R.styleable.TakePictureBottomView_z_message_view_custom;

        int   titleBarPosition = R.styleable.TitleBar_z_position;
        int   titleBarCustom = R.styleable.TitleBar_z_custom;

        // zface_tips_text
        int[] zface_tips_text = R.styleable.zface_tips_text;
        int   zface_tips_text_zface_tips_text_size = R.styleable.zface_tips_text_zface_tips_text_size;
        int   zface_tips_text_zface_tips_photinus_text_size = R.styleable.zface_tips_text_zface_tips_photinus_text_size;
        int   zface_tips_text_zface_tips_text_color = R.styleable.zface_tips_text_zface_tips_text_color;
        int   zface_tips_text_zface_tips_photinus_text_color = R.styleable.zface_tips_text_zface_tips_photinus_text_color;
    }
}
