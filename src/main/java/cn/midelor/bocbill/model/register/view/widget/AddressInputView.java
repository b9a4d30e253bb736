/*
 * Compound form widget for an address, made of three area buttons built in code plus street, floor
 * and room text fields. It inflates the Chinese layout when AndroidUtils reports the stored app
 * language as HK or ZH, and the English one otherwise. init fills areaNames before addAreaButtons
 * reads it. Tapping a button stores its index from the view tag and restyles the whole row, and
 * getArea maps that index back to a name.
 */
package cn.midelor.bocbill.model.register.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.widget.BaseWidgetView;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ScreenUtils;
import cn.midelor.bocbill.support.utils.SpUtils;
import cn.midelor.bocbill.support.widget.EditTextWithDel;

import java.util.ArrayList;
import java.util.List;

public class AddressInputView extends BaseWidgetView {

    @BindView(R.id.ll_register_address_area)
    LinearLayout llRegisterAddressArea;
    @BindView(R.id.ed_register_street)
    EditTextWithDel edRegisterStreet;
    @BindView(R.id.ed_register_floor)
    EditTextWithDel edRegisterFloor;
    @BindView(R.id.ed_register_room)
    EditTextWithDel edRegisterRoom;

    /**
     * Defaults to 0, so getArea returns the first area name until a button is tapped, and the
     * first button starts in the highlighted style.
     */
    private int selectedAreaIndex;
    private List<String> areaNames;

    public AddressInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        // Layout previews in the editor always get the English layout, which skips the
        // stored-language lookup.
        if (isInEditMode()) {
            return R.layout.widget_en_register_company_address;
        }
        String language = SpUtils.getInstance().getAppLanguage();
        if (AndroidUtils.isHKLanguage(language) || AndroidUtils.isZHLanguage(language)) {
            return R.layout.widget_cn_register_company_address;
        } else {
            return R.layout.widget_en_register_company_address;
        }
    }

    @Override
    protected void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        initAreaNames();
        addAreaButtons(llRegisterAddressArea, v -> {
            // The tag holds the Integer index set in addAreaButtons, unboxed here.
            selectedAreaIndex = (int) v.getTag();
            updateAreaSelection(llRegisterAddressArea, selectedAreaIndex);
        });
    }

    private void addAreaButtons(LinearLayout container, View.OnClickListener onClickListener) {
        int areaSize = areaNames.size();
        // Each button gets a third of the display width less 60 dp; for example, on a 1080 px
        // display where 60 dp is 180 px, each button is 300 px wide.
        int containerWidth = (ScreenUtils.getDisplayWidth() - AndroidUtils.dip2px(getContext(), 60)) / 3;
        for (int i = 0; i < areaSize; i++) {
            String areaName = areaNames.get(i);
            TextView rlItem = new TextView(getContext());
            rlItem.setGravity(Gravity.CENTER);
            if (i == 0) {
                rlItem.setBackgroundResource(R.drawable.bg_btn_area_page_disable);
                rlItem.setTextColor(getColor(R.color.white));
                rlItem.setSelected(false);
            } else {
                rlItem.setBackgroundResource(R.drawable.bg_btn_area_page_normal);
                rlItem.setTextColor(getColor(R.color.app_black));
            }
            rlItem.setTag(i);
            rlItem.setTextSize(10);
            rlItem.setText(areaName);
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(containerWidth, AndroidUtils.dip2px(getContext(), 30));
            // Only the buttons after the first get a 10 dp left gap, so the row starts flush.
            if (i != 0) {
                buttonLayoutParams.leftMargin = AndroidUtils.dip2px(getContext(), 10);
            }
            rlItem.setLayoutParams(buttonLayoutParams);
            rlItem.setOnClickListener(onClickListener);
            container.addView(rlItem);
        }
    }

    private void initAreaNames() {
        areaNames = new ArrayList<>();
        areaNames.add(getString(R.string.RG18_11));
        areaNames.add(getString(R.string.RG18_12));
        areaNames.add(getString(R.string.RG18_13));
    }

    private void updateAreaSelection(LinearLayout container, int selectedIndex) {
        // Every child is cast to TextView, so the container may hold only the buttons from
        // addAreaButtons or other TextViews.
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView child = (TextView) container.getChildAt(i);
            if (selectedIndex == i) {
                child.setBackgroundResource(R.drawable.bg_btn_area_page_disable);
                child.setSelected(true);
                child.setTextColor(Color.WHITE);
            } else {
                child.setBackgroundResource(R.drawable.bg_btn_area_page_normal);
                child.setSelected(false);
                child.setTextColor(ContextCompat.getColor(getContext(), R.color.app_black));
            }
        }
    }

    /**
     * The same watcher goes on all three fields, and TextWatcher callbacks do not say which field
     * changed, so it suits checks that re-read the whole address.
     */
    public void addTextWatcher(TextWatcher textWatcher) {
        edRegisterStreet.addTextChangedListener(textWatcher);
        edRegisterFloor.addTextChangedListener(textWatcher);
        edRegisterRoom.addTextChangedListener(textWatcher);
    }

    public String getArea() {
        // The index always comes from a button tag from 0 to 2, so it stays within the three
        // names.
        return areaNames.get(selectedAreaIndex);
    }

    public String getStreet() {
        return edRegisterStreet.getText();
    }

    public String getFloor() {
        return edRegisterFloor.getText();
    }

    public String getRoom() {
        return edRegisterRoom.getText();
    }
}
