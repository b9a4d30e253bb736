/*
 * Supplies the keypad keys from KeyWordManager to a RecyclerView and hands each holder its key,
 * its position and the shared click callback. In ReceiptFragment that callback is the
 * CalcInputHandler, so key taps reach the input handler.
 */
package cn.midelor.bocbill.model.receipt.view.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.midelor.bocbill.model.receipt.view.adapter.holder.KeyWordHolder;
import cn.midelor.bocbill.model.receipt.view.manager.KeyItem;
import cn.midelor.bocbill.model.receipt.view.manager.KeyWordManager;

import callback.ResultCallback;

/**
 * desc   : 收款页面数字键盘适配器
 */
public class KeyWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ResultCallback<Void, KeyItem> itemClickCallback;

    public KeyWordAdapter(Context mContext, ResultCallback<Void, KeyItem> itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }


    @Override
    public int getItemCount() {
        return KeyWordManager.getKeyWords().size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        KeyWordHolder keyWordHolder = (KeyWordHolder) holder;
        // Every holder is a KeyWordHolder because onCreateViewHolder creates only that type, so
        // the cast holds. The key list is read again on each bind.
        keyWordHolder.bindKeyWord((KeyItem) KeyWordManager.getKeyWords().get(position), itemClickCallback, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new KeyWordHolder(parent);
    }

}
