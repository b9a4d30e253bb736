package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.midelor.bocbill.support.entity.KeyBoardEntity;

import com.bochk.bill.R;

import item.AdapterItem;

/**
 * 虚拟键盘—GridView
 */
public class KeyBoardGridViewHolder implements AdapterItem<KeyBoardEntity> {
    private TextView keyText;
    private TextView keyEngText;
    private ImageView deleteImage;
    private LinearLayout keysLayout;
    private RelativeLayout itemLayout;
    private Context context;

    public KeyBoardGridViewHolder(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_gridview_keyboard;
    }

    @Override
    public void bindViews(View root) {
        keyText = root.findViewById(R.id.tv_key);
        keyEngText = root.findViewById(R.id.tv_key_eng);
        deleteImage = root.findViewById(R.id.iv_delete);
        keysLayout = root.findViewById(R.id.ll_keys);
        itemLayout = root.findViewById(R.id.rela_item);
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void bindData(KeyBoardEntity model, int position) {
        if ("delete".equals(model.getKey())) {
            deleteImage.setVisibility(View.VISIBLE);
            itemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_bg_selector_gray));
            keysLayout.setVisibility(View.INVISIBLE);
        } else if (TextUtils.isEmpty(model.getKey())) {
            deleteImage.setVisibility(View.GONE);
            itemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_bg_selector_gray));
            keysLayout.setVisibility(View.INVISIBLE);
        } else {
            itemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_bg_selector));
            deleteImage.setVisibility(View.GONE);
            keysLayout.setVisibility(View.VISIBLE);
            keyText.setText(model.getKey());
            if(!TextUtils.isEmpty(model.getKeyEng())){
                keyEngText.setText(model.getKeyEng());
            }
        }
    }
}
