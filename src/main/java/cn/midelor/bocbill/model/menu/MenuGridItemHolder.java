/*
 * Grid cell holder that binds an icon view and a name view, then forces each cell into a square
 * sized from the width given by ScreenUtils.getDisplayWidth and the parent's padding.
 */
package cn.midelor.bocbill.model.menu;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseRecyclerViewAdapter;
import cn.midelor.bocbill.support.utils.ScreenUtils;

public class MenuGridItemHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
    /**
     * Side length in pixels shared by every instance; -1 until the first holder computes it, after
     * which all later holders reuse it even if their parent has different padding.
     */
    private static int cellSize = -1;
    @BindView(R.id.iv_item_icon)
    ImageView ivItemIcon;
    @BindView(R.id.tv_item_name)
    TextView tvItemName;

    public MenuGridItemHolder(View itemView, @NonNull ViewGroup parent) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        handleKeySize2(parent);
        itemView.setLayoutParams(new LinearLayout.LayoutParams(cellSize, cellSize));
    }

    private void handleKeySize2(@NonNull ViewGroup parent) {
        // Any positive cached value wins, so the size is worked out once per process.
        if (cellSize > 0) {
            return;
        }
        int width = ScreenUtils.getDisplayWidth();
        int padding = parent.getPaddingLeft() + parent.getPaddingRight();
        Log.d("TAG", "padding" + padding);
        // Example: a width of 1080 with 24 pixels of padding on each side gives (1080 - 48) / 3 =
        // 344, integer division dropping any remainder.
        int keySize = (width - padding) / 3;
        cellSize = keySize;
        Log.d("MenuGridItemHolder", "handleKeySize() called with: size = [" + keySize + "]");
    }
}
