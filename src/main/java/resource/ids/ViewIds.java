/*
 * Holds view resource ids in plain static int fields, so other code can refer to them through this
 * class instead of the generated R class.
 */
package resource.ids;

import com.mpaas.android.verify.zeta.R;

@SuppressWarnings("all")

public final class ViewIds {

    public static int tvTitle = R.id.tv_title;
    public static int ivLeft = R.id.iv_left;
    public static int btnLeft = R.id.btn_left;
    public static int btnRight = R.id.btn_right;
    public static int tvLeft = R.id.tv_left;
    public static int tvRight = R.id.tv_right;
    public static int ivRight = R.id.iv_right;
    public static int ivSeparate = R.id.iv_separate;
}
