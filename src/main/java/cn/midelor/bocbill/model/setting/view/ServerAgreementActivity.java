/*
 * Lists entries fetched by the presenter and opens the tapped one, sending PDF links to
 * AndroidUtils.openUrl and others to WebViewActivity. initPage sets the title and calls initView,
 * which installs the adapter, hands it promotionList, hooks up the empty view, and asks the
 * presenter for the entries. Tapping the empty view asks again. onPromotionLoaded appends the
 * entries for the current app language to that same list and refreshes the adapter. Item taps then
 * index into the list by position.
 */
package cn.midelor.bocbill.model.setting.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.adapter.CommonRcvAdapter;
import cn.midelor.bocbill.model.base.adapter.IAdapter;
import cn.midelor.bocbill.model.transfer.view.WebViewActivity;
import cn.midelor.bocbill.support.entity.PromotionEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.SpUtils;
import cn.midelor.bocbill.support.widget.RecyclerViewForEmpty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import contract.ServerAgreementPresenter;
import contract.ServerAgreementView;

import app.fio.presenter.PromotionPresenter;

public class ServerAgreementActivity extends BaseCompatActivity<ServerAgreementPresenter> implements ServerAgreementView {
    @BindView(R.id.id_recyclerview)
    RecyclerViewForEmpty idRecyclerview;
    @BindView(R.id.id_nodata_image)
    ImageView idNodataImage;
    @BindView(R.id.id_empty_view)
    View emptyView;
    @BindView(R.id.id_empty_activity)
    TextView idEmptyActivity;
    /**
     * Shared with the adapter through setData in initView, so whatever onPromotionLoaded adds is
     * what the list shows. Reassigning it after that call would leave the adapter on the old list.
     */
    private List<PromotionEntity.PromotionBean> promotionList;


    @Override
    protected int getLayoutId() {
        return R.layout.act_server_agreement;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.SET13_2);

        promotionList = new ArrayList<>();

        initView();
    }


    /**
     * Each bean's type becomes its item type, yet createItem ignores the type and always builds a
     * PromotionItem. Clicks are resolved against promotionList, not against the data argument.
     */
    private CommonRcvAdapter<PromotionEntity.PromotionBean> createAdapter(List<PromotionEntity.PromotionBean> data) {
        return new CommonRcvAdapter<PromotionEntity.PromotionBean>(data) {

            @Override
            public Object getItemType(PromotionEntity.PromotionBean promotionBean) {
                return promotionBean.getType();
            }

            @NonNull
            @Override
            public PromotionItem createItem(Object type) {
                return new PromotionItem(ServerAgreementActivity.this, new PromotionItem.ItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        super.onItemClick(position);
                        // The position is not range-checked; it lines up because the adapter shows
                        // this same list.
                        if (promotionList != null && promotionList.get(position) != null) {
                            openPromotion(promotionList.get(position).getUrl(), promotionList.get(position).getTitle());
                        }
                    }
                });
            }
        };
    }

    private void initView() {
        idNodataImage.setVisibility(View.INVISIBLE);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Lets the RecyclerView recycle its item views when it is detached from the window.
        layoutManager.setRecycleChildrenOnDetach(true);
        idRecyclerview.setLayoutManager(layoutManager);
        // The adapter starts with no data; the real list is passed in a few lines below with
        // setData.
        idRecyclerview.setAdapter(createAdapter(null));
        promotionList = new ArrayList<>();
        idEmptyActivity.setText(" ");
        idRecyclerview.setEmptyView(emptyView);
        ((IAdapter) idRecyclerview.getAdapter()).setData(promotionList);
        idRecyclerview.getAdapter().notifyDataSetChanged();

        //预下载
        presenter.fetchActivity("BOCBILL_APP_ABOUT_URL");
        // Tapping the empty view repeats the same fetch, so a failed or empty first load can be
        // retried.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.fetchActivity("BOCBILL_APP_ABOUT_URL");
            }
        });
    }

    private void openPromotion(String url, String title) {
        // Decides by suffix alone. For example, .../terms.pdf goes to openUrl, while any other
        // URL, including one ending in .PDF, opens in WebViewActivity with the URL and title as
        // extras. A null url throws here.
        if (url.endsWith(".pdf")) {
            AndroidUtils.openUrl(activityContext, url);
        } else {
            HashMap<String, String> mHashMap = new HashMap<>();
            mHashMap.put("DETAIL_URL", url);
            mHashMap.put("DETAIL_TITLE", title);
            ActivitySkipUtil.startAnotherActivity(ServerAgreementActivity.this, WebViewActivity.class, mHashMap, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);

        }
    }

    @Override
    public ServerAgreementPresenter getPresenter() {
        // Supplies a PromotionPresenter as this screen's ServerAgreementPresenter, which serves
        // the fetchActivity calls in initView.
        return new PromotionPresenter();
    }

    @Override
    public void onPromotionLoaded(PromotionEntity promotionEntity) {
        // Picks one language block: simplified Chinese first, then Hong Kong Chinese, and English
        // for every other language. A missing block or a missing list adds nothing.
        String language = SpUtils.getInstance().getAppLanguage();
        if (AndroidUtils.isZHLanguage(language)) {
            if (promotionEntity.getZh_CN() != null && promotionEntity.getZh_CN().getPromotion() != null) {
                // Entries are appended after whatever is already there, so each successful load
                // adds its entries to the previous ones.
                promotionList.addAll(promotionEntity.getZh_CN().getPromotion());
            }
        } else if (AndroidUtils.isHKLanguage(language)) {
            if (promotionEntity.getZh_HK() != null && promotionEntity.getZh_HK().getPromotion() != null) {
                promotionList.addAll(promotionEntity.getZh_HK().getPromotion());
            }
        } else {
            if (promotionEntity.getEn_US() != null && promotionEntity.getEn_US().getPromotion() != null) {
                promotionList.addAll(promotionEntity.getEn_US().getPromotion());
            }
        }
        // Refreshes even when nothing was added.
        idRecyclerview.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showMessage(String code, String msg) {
        // Only the message is shown; the code is not used.
        showError(msg);
    }
}
