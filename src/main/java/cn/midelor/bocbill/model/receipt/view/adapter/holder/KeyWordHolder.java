/*
 * Builds one cell of an on-screen number pad laid out as square cells. The constructor inflates
 * the cell, sizes it from a static side length computed once from screen metrics, and caches three
 * paddings. bindKeyWord then restyles the same views for each key: the code-69 key is twice as
 * tall with its own background and label, the code-70 key shows only an icon, and each click goes
 * to the adapter's callback with the key and its position.
 */
package cn.midelor.bocbill.model.receipt.view.adapter.holder;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseViewHolder;
import cn.midelor.bocbill.model.receipt.view.manager.KeyItem;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ScreenUtils;

import callback.ResultCallback;

/**
 * 数字键盘的holder
 */
public class KeyWordHolder extends BaseViewHolder {
    private TextView keywordButton;
    private ImageView keywordIcon;
    /**
     * Shared by every holder instance; -1 means not yet measured, and the first constructor call
     * fixes the value for all later cells.
     */
    private static int itemSize = -1;//当前按钮的大小 基本是宽高相等的


    /**
     * Pixel paddings converted once in the constructor: 10dp on all sides for ordinary keys, and
     * 12dp horizontal by 15dp vertical for the tall key.
     */
    private int basePadding;
    private int horizontalPadding;
    private int verticalPadding;

    public KeyWordHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_keyword, parent, false));
        // Must run before the layout params below, because they read itemSize.
        calculateItemSize(parent);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        itemView.setLayoutParams(layoutParams);
        basePadding = AndroidUtils.dip2px(getContext(), 10.0f);
        horizontalPadding = AndroidUtils.dip2px(getContext(), 12.0f);
        verticalPadding = AndroidUtils.dip2px(getContext(), 15.0f);

        keywordButton = (TextView) findView(R.id.btn_keyword);
        keywordIcon = (ImageView) findView(R.id.iv_keyword);
    }

    private void calculateItemSize(@NonNull ViewGroup parent) {
        // Only the first holder measures; later holders reuse the cached value even if their
        // parent has different padding.
        if (itemSize > 0) return;
        int width = ScreenUtils.getDisplayWidth();
        int topBar = AndroidUtils.getActionBarHeight(getContext()) + AndroidUtils.getStatusBarHeight(getContext());
        // Height left for keys is the display height minus the action bar, the status bar and a
        // fixed 146dp kept for the rest of the screen.
        int leftSize = ScreenUtils.getDisplayHeight() - topBar - AndroidUtils.dip2px(getContext(), 146.0f);

        int padding = parent.getPaddingLeft() + parent.getPaddingRight();
        Log.d("TAG", "padding" + padding);
        // The pad has five rows and four columns, so the side is the smaller of row height and
        // column width; for example, leftSize 1362 and width 1080 with no padding give min(272,
        // 270) = 270.
        itemSize = Math.min(leftSize / 5, (width - padding) / 4);
        Log.d("KeyWordHolder", "handleKeySize() called with: size = [" + itemSize + "]");
    }

    /**
     * Holders are reused, so every property one branch sets is set again here or in the other
     * branch: text, icon visibility, padding, background, colours, text size and listener.
     */
    public void bindKeyWord(KeyItem keyItem, ResultCallback<Void, KeyItem> callback, int position) {
        keywordButton.setText(keyItem.getLabel());
        keywordIcon.setVisibility(View.GONE);
        itemView.setPadding(basePadding, basePadding, basePadding, basePadding);
        LinearLayout.LayoutParams layoutParams;
        if (keyItem.getCode() == 69) {  //确认
            // Twice the height, so this key spans two rows of the pad.
            layoutParams = new LinearLayout.LayoutParams(itemSize, 2 * itemSize);

            keywordButton.setBackgroundResource(R.drawable.bg_btn_cal_collect_selector);
            keywordButton.setTextColor(getColor(R.color.white));
            keywordButton.setTextSize(16f);
            // Replaces the label set above with a string resource.
            keywordButton.setText(R.string.SC04_1);

            itemView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

            keywordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onResult(keyItem, position);
                }
            });
        } else {
            layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);

            if (keyItem.getCode() == 70) {  //delete
                keywordButton.setBackgroundResource(R.drawable.icon_keyword_btn_state);
                keywordIcon.setImageResource(R.drawable.icon_keyboard_delete);
                keywordIcon.setVisibility(View.VISIBLE);
                // Clears the label set above so that only the icon shows.
                keywordButton.setText("");
            } else {
                keywordButton.setBackgroundResource(R.drawable.icon_keyword_btn_state);
            }
            keywordButton.setTextColor(getColor(R.color.gray_44));
            keywordButton.setTextSize(26f);
            keywordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onResult(keyItem, position);
                }
            });
        }
        // Applied last so that the height chosen in either branch takes effect.
        itemView.setLayoutParams(layoutParams);
    }
}
