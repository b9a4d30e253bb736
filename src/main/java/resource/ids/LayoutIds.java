/*
 * Exposes one layout resource id through a static field.
 */
package resource.ids;

import com.mpaas.android.verify.zeta.R;

@SuppressWarnings("all")
public final class LayoutIds {

    public static int titleBarLayout = R.layout.customize_zeta_view_titile_bar;
}
