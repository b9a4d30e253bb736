package cn.midelor.bocbill.model.collectionlimit.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.collectionlimit.entity.OneStoreEntity;
import cn.midelor.bocbill.model.collectionlimit.entity.StoreEmptyEntity;
import cn.midelor.bocbill.model.collectionlimit.entity.StoreTransferLimitEntity;
import cn.midelor.bocbill.model.collectionlimit.entity.UpdateLimitStatusEntity;
import cn.midelor.bocbill.support.utils.AndroidUtils;

/**
 * 收款限额页的固定项列表。页面以 notifyItemChanged(getPositionByType(type), payload) 更新各项，
 * 每项最后收到的 payload 保存为该项的状态，重新绑定时照用：
 * <pre>
 * 1000 超额提醒开关（Boolean）
 * 1001 / 1002 单日 / 单月收款提醒额度（UpdateLimitStatusEntity）
 * 1003 收款商户标题
 * 1004 已选收款商户（String 商户名称；OneStoreEntity 只有一个商户，不可选择）
 * 1009 港币转数快收款限额标题
 * 1005 / 1006 单日 / 单月限额及余额，1007 / 1008 动态码 / 静态码单笔限额（StoreTransferLimitEntity 或 StoreEmptyEntity）
 * 1010 没有商户 / 未能取得资料的提示（StoreEmptyEntity）
 * </pre>
 */
public class CollectionLimitAdapter extends RecyclerView.Adapter<CollectionLimitAdapter.ItemHolder> {

    private static final int[] TYPES = {1000, 1001, 1002, 1003, 1004, 1009, 1005, 1006, 1007, 1008, 1010};

    private final Object[] states = new Object[TYPES.length];
    private CollectionLimitListener listener;

    public CollectionLimitAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                if (payload == null) {
                    return;
                }
                for (int i = positionStart; i < positionStart + itemCount && i < states.length; i++) {
                    if (i >= 0) {
                        states[i] = payload;
                    }
                }
                // 1009 标题随 1005 显示或隐藏
                int limitPosition = getPositionByType(1005);
                if (positionStart <= limitPosition && limitPosition < positionStart + itemCount) {
                    notifyItemChanged(getPositionByType(1009));
                }
            }
        });
    }

    /**
     * 项类型所在的位置
     */
    public static int getPositionByType(int type) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == type) {
                return i;
            }
        }
        return -1;
    }

    public void setListener(CollectionLimitListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return TYPES.length;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPES[position];
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1003 || viewType == 1009) {
            return new ItemHolder(inflater.inflate(R.layout.item_collection_limit_header, parent, false), true);
        }
        return new ItemHolder(inflater.inflate(R.layout.item_collection_limit_row, parent, false), false);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        int type = TYPES[position];
        Object state = states[position];
        holder.reset();
        switch (type) {
            case 1000:
                bindSwitch(holder, state);
                break;
            case 1001:
            case 1002:
                bindRemind(holder, type, state);
                break;
            case 1003:
                holder.titleTv.setText(R.string.screens_limit_store_header);
                break;
            case 1004:
                bindStore(holder, state);
                break;
            case 1009:
                holder.titleTv.setText(R.string.screens_limit_hkd_header);
                holder.showTip(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onHkdLimitTipClick();
                        }
                    }
                });
                // 与限额项一同显示
                holder.setVisible(isLimitShown(states[getPositionByType(1005)]));
                break;
            case 1005:
            case 1006:
            case 1007:
            case 1008:
                bindLimit(holder, type, state);
                break;
            case 1010:
                bindEmpty(holder, state);
                break;
            default:
                break;
        }
    }

    private void bindSwitch(ItemHolder holder, Object state) {
        holder.titleTv.setText(R.string.CLB2103_1_13);
        holder.switchIv.setVisibility(View.VISIBLE);
        boolean open = state instanceof Boolean && (Boolean) state;
        holder.switchIv.setImageResource(open ? R.mipmap.button_switch_on_s : R.mipmap.button_switch_off_s);
        if (state instanceof Boolean) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSwitchClick();
                    }
                }
            });
        }
    }

    private void bindRemind(ItemHolder holder, final int type, Object state) {
        holder.titleTv.setText(type == 1001 ? R.string.screens_limit_remind_day : R.string.screens_limit_remind_month);
        holder.arrowIv.setVisibility(View.VISIBLE);
        if (state instanceof UpdateLimitStatusEntity) {
            UpdateLimitStatusEntity entity = (UpdateLimitStatusEntity) state;
            holder.valueTv.setText(type == 1001 ? entity.getDayLimitNumber() : entity.getMonthLimitNumber());
            holder.valueTv.setTextColor(entity.isOpening() ? entity.getOpenColor() : entity.getCloseColor());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOverLimitClick(type);
                }
            }
        });
    }

    private void bindStore(ItemHolder holder, Object state) {
        holder.titleTv.setText(R.string.screens_limit_store);
        if (state instanceof OneStoreEntity && ((OneStoreEntity) state).isOnlyOne()) {
            // 只有一个商户：无须选择
            holder.valueTv.setText(((OneStoreEntity) state).getStoreName());
            return;
        }
        if (state instanceof OneStoreEntity) {
            holder.valueTv.setText(((OneStoreEntity) state).getStoreName());
        } else if (state instanceof String) {
            holder.valueTv.setText((String) state);
        }
        holder.arrowIv.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectStoreClick();
                }
            }
        });
    }

    private static boolean isLimitShown(Object state) {
        return state instanceof StoreTransferLimitEntity
                || (state instanceof StoreEmptyEntity && ((StoreEmptyEntity) state).isShow());
    }

    private void bindLimit(ItemHolder holder, final int type, Object state) {
        holder.setVisible(isLimitShown(state));
        switch (type) {
            case 1005:
                holder.titleTv.setText(R.string.screens_limit_day);
                break;
            case 1006:
                holder.titleTv.setText(R.string.screens_limit_month);
                break;
            case 1007:
                holder.titleTv.setText(R.string.screens_limit_dynamic);
                break;
            default:
                holder.titleTv.setText(R.string.screens_limit_static);
                break;
        }
        if (type == 1005 || type == 1006) {
            holder.showTip(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTransferLimitTipClick(type);
                    }
                }
            });
        }
        if (!(state instanceof StoreTransferLimitEntity)) {
            return;
        }
        StoreTransferLimitEntity entity = (StoreTransferLimitEntity) state;
        String currency = entity.getHKD();
        switch (type) {
            case 1005:
                holder.valueTv.setText(amount(currency, entity.getSingleDayTransAmt()));
                holder.showSubValue(holder.itemView.getContext().getString(R.string.screens_limit_remaining,
                        amount(currency, entity.getSingleDayBalanceAmt())));
                break;
            case 1006:
                holder.valueTv.setText(amount(currency, entity.getSingleMonthTransAmt()));
                holder.showSubValue(holder.itemView.getContext().getString(R.string.screens_limit_remaining,
                        amount(currency, entity.getSingleMonthBalanceAmt())));
                break;
            case 1007:
                holder.valueTv.setText(amount(currency, entity.getSingleDynamicTransAmt()));
                break;
            default:
                holder.valueTv.setText(amount(currency, entity.getSingleStaticTransAmt()));
                break;
        }
    }

    private void bindEmpty(ItemHolder holder, Object state) {
        boolean show = state instanceof StoreEmptyEntity && ((StoreEmptyEntity) state).isShow();
        holder.setVisible(show);
        if (show) {
            holder.titleTv.setText(((StoreEmptyEntity) state).isEmpty()
                    ? R.string.screens_limit_no_store : R.string.screens_limit_load_failed);
            holder.titleTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.home_title_gray_color));
        }
    }

    private static String amount(String currency, String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String formatted = AndroidUtils.formatPriceDoublePoint(value, false);
        return TextUtils.isEmpty(currency) ? formatted : currency + " " + formatted;
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView titleTv;
        final ImageView tipIv;
        final TextView valueTv;
        final TextView subValueTv;
        final ImageView arrowIv;
        final ImageView switchIv;
        private final int titleColor;
        private final int valueColor;

        ItemHolder(@NonNull View itemView, boolean header) {
            super(itemView);
            if (header) {
                titleTv = itemView.findViewById(R.id.tv_limit_header);
                tipIv = itemView.findViewById(R.id.iv_limit_header_tip);
                valueTv = null;
                subValueTv = null;
                arrowIv = null;
                switchIv = null;
            } else {
                titleTv = itemView.findViewById(R.id.tv_limit_title);
                tipIv = itemView.findViewById(R.id.iv_limit_tip);
                valueTv = itemView.findViewById(R.id.tv_limit_value);
                subValueTv = itemView.findViewById(R.id.tv_limit_sub_value);
                arrowIv = itemView.findViewById(R.id.iv_limit_arrow);
                switchIv = itemView.findViewById(R.id.iv_limit_switch);
            }
            titleColor = titleTv.getCurrentTextColor();
            valueColor = valueTv != null ? valueTv.getCurrentTextColor() : 0;
        }

        /** 回到未绑定的样子 */
        void reset() {
            setVisible(true);
            itemView.setOnClickListener(null);
            itemView.setClickable(false);
            titleTv.setTextColor(titleColor);
            tipIv.setVisibility(View.GONE);
            tipIv.setOnClickListener(null);
            if (valueTv != null) {
                valueTv.setText("");
                valueTv.setTextColor(valueColor);
                subValueTv.setVisibility(View.GONE);
                arrowIv.setVisibility(View.GONE);
                switchIv.setVisibility(View.GONE);
            }
        }

        void showTip(View.OnClickListener clickListener) {
            tipIv.setVisibility(View.VISIBLE);
            tipIv.setOnClickListener(clickListener);
        }

        void showSubValue(String text) {
            subValueTv.setText(text);
            subValueTv.setVisibility(View.VISIBLE);
        }

        void setVisible(boolean visible) {
            itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params != null) {
                params.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
                itemView.setLayoutParams(params);
            }
        }
    }

    public interface CollectionLimitListener {
        /** 超额提醒开关 */
        void onSwitchClick();

        /** 选择收款商户 */
        void onSelectStoreClick();

        /** 单日（1005）/ 单月（1006）限额说明 */
        void onTransferLimitTipClick(int code);

        /** 单日（1001）/ 单月（1002）收款提醒额度设置 */
        void onOverLimitClick(int type);

        /** 港币转数快收款限额说明 */
        void onHkdLimitTipClick();
    }
}
