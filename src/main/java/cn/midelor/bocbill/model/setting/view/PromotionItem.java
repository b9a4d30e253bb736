package cn.midelor.bocbill.model.setting.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.entity.PromotionEntity;

import item.AdapterItem;

/**
 * 条款列表的一项：标题 + 箭头，点击交给 {@link ItemClickListener}
 */
public class PromotionItem implements AdapterItem<PromotionEntity.PromotionBean> {
    private final ItemClickListener listener;
    private View rootView;
    private TextView titleView;
    private int position;

    public PromotionItem(Context context, ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_server_agreement;
    }

    @Override
    public void bindViews(View root) {
        rootView = root;
        titleView = root.findViewById(R.id.tv_agreement_title);
    }

    @Override
    public void setListeners() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public void bindData(PromotionEntity.PromotionBean model, int position) {
        this.position = position;
        titleView.setText(model.getTitle());
    }

    public static class ItemClickListener {
        public void onItemClick(int position) {
        }
    }
}
