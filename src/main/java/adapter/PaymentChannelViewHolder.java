package adapter;

import android.view.View;
import android.widget.ImageView;

import cn.midelor.bocbill.model.setting.module.PaymentChannelItemEntity;

import com.bochk.bill.R;

import item.AdapterItem;

public class PaymentChannelViewHolder implements AdapterItem<PaymentChannelItemEntity> {
    private int position;
    private OnChannelSelectListener listener;
    ImageView leftChannelImage;
    ImageView selectImage;
    View rootView;

    public PaymentChannelViewHolder(OnChannelSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_payment_channel;
    }

    @Override
    public void bindViews(View root) {
        leftChannelImage = root.findViewById(R.id.id_left_channel);
        selectImage = root.findViewById(R.id.id_sel_image);
        rootView = root.findViewById(R.id.id_root_view);
    }

    @Override
    public void setListeners() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelect(position);
                }
            }
        });
    }

    @Override
    public void bindData(PaymentChannelItemEntity model, int position) {
        this.position = position;
        leftChannelImage.setImageResource(model.getResourceId());
        selectImage.setVisibility(model.isSel() ? View.VISIBLE : View.INVISIBLE);
    }

    public static class OnChannelSelectListener {
        public void onSelect(int id) {
        }
    }
}
