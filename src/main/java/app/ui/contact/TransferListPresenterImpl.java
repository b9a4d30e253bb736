/*
 * Presenter for a TransferListView that fetches the bank list and the global roaming list. It
 * turns each list into display strings in the app's current language and passes both the raw
 * result and the strings to the view. Each request shows progress first. The failure callback
 * hides progress and reports the error. The success callback builds the strings before checking
 * that a view is still attached. Both formats join a localized name, a fixed separator literal and
 * a code.
 */
package app.ui.contact;

import android.text.TextUtils;

import app.transfer.mvp.TransferListPresenter;
import app.transfer.mvp.TransferListView;
import cn.midelor.bocbill.support.entity.GlobalRoamingListEntity;
import cn.midelor.bocbill.support.entity.TransferListEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.SpUtils;

import apirequest.GlobalRoamingListRequest;
import apirequest.BankListRequest;

import java.util.ArrayList;
import java.util.List;

public class TransferListPresenterImpl implements TransferListPresenter {
    private TransferListView view;

    @Override
    public void attachView(TransferListView view) {
        this.view = view;
    }

    @Override
    public void requestTransferList() {
        if (view == null) return;

        view.showProgress(true);
        new BankListRequest("", "", "", new RequestCallback<TransferListEntity>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view == null) return;

                view.showProgress(false);
                view.showTransferListError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(TransferListEntity result) {
                List<TransferListEntity.BankListBean> bankList = result.getBankList();
                List<TransferListEntity.BankListBean> topBankList = result.getTopBankList();
                if (topBankList != null && topBankList.size() > 0) {
                    // top banks carry a marker prefix in their display entry
                    for (int i = 0; i < topBankList.size(); i++) {
                        // Overwrites any tempNames the top bank already had with the fixed
                        // literal.
                        topBankList.get(i).setTempNames("$$$");
                    }
                    // Appended after the regular banks, so the top banks' display strings come
                    // last in bankNames.
                    bankList.addAll(topBankList);
                }
                List<String> bankNames = new ArrayList<>();
                // Read once per response. isZHLanguage is tested before isHKLanguage, and any
                // other language falls back to getParticipantName.
                String currentLanguage = SpUtils.getInstance().getAppLanguage();

                // Each entry is built as tempNames when non-empty, then the name for the language,
                // then the fixed separator, then the participant code. For example, a regular bank
                // named A with code 012 in a non-Chinese language gives A, the separator, then
                // 012; a top bank gets the marker literal in front.
                for (int i = 0; i < bankList.size(); i++) {
                    // TextUtils.isEmpty treats null and empty alike, so a bank without tempNames
                    // gets no prefix and no null text.
                    if (!TextUtils.isEmpty(bankList.get(i).getTempNames())) {
                        if (AndroidUtils.isZHLanguage(currentLanguage)) {
                            bankNames.add(bankList.get(i).getTempNames()
                                + bankList.get(i).getParticipantNameSc() + "####------####"
                                + bankList.get(i).getParticipantCode());
                        } else if (AndroidUtils.isHKLanguage(currentLanguage)) {
                            bankNames.add(bankList.get(i).getTempNames()
                                + bankList.get(i).getParticipantNameTc() + "####------####"
                                + bankList.get(i).getParticipantCode());
                        } else {
                            bankNames.add(bankList.get(i).getTempNames()
                                + bankList.get(i).getParticipantName() + "####------####"
                                + bankList.get(i).getParticipantCode());
                        }
                    } else {
                        if (AndroidUtils.isZHLanguage(currentLanguage)) {
                            bankNames.add(bankList.get(i).getParticipantNameSc() + "####------####"
                                + bankList.get(i).getParticipantCode());
                        } else if (AndroidUtils.isHKLanguage(currentLanguage)) {
                            bankNames.add(bankList.get(i).getParticipantNameTc() + "####------####"
                                + bankList.get(i).getParticipantCode());
                        } else {
                            bankNames.add(bankList.get(i).getParticipantName() + "####------####"
                                + bankList.get(i).getParticipantCode());
                        }
                    }
                }

                // Checked only after formatting, so the strings are always built; if the view
                // detached meanwhile, they are dropped.
                if (view == null) return;
                view.showProgress(false);
                view.showTransferList(result, bankNames);
            }
        }).execute();
    }

    @Override
    public void detachView() {
        view = null;
    }

    /**
     * Follows the same flow as requestTransferList for the roaming list. Each entry is the name
     * for the current language, a fixed separator literal and the area code, with no prefix.
     */
    @Override
    public void requestRoamingList() {
        if (view == null) return;

        view.showProgress(true);
        new GlobalRoamingListRequest(new RequestCallback<GlobalRoamingListEntity>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view == null) return;
                view.showProgress(false);
                view.showRoamingListError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(GlobalRoamingListEntity result) {
                List<GlobalRoamingListEntity.GlobalRoamingListBean> list =
                    result.getGlobalRoamingList();
                List<String> globalRoaming = new ArrayList<>();
                String currentLanguage = SpUtils.getInstance().getAppLanguage();

                for (int i = 0; i < list.size(); i++) {
                    // The language tests run in the same order as for banks; only the fallback
                    // branch uses getEnglishName.
                    if (AndroidUtils.isZHLanguage(currentLanguage)) {
                        globalRoaming.add(list.get(i).getChineseName() + "$$$------&&&+"
                            + list.get(i).getAreaCode());
                    } else if (AndroidUtils.isHKLanguage(currentLanguage)) {
                        globalRoaming.add(list.get(i).getChineseSimplifiedName()
                            + "$$$------&&&+" + list.get(i).getAreaCode());
                    } else {
                        globalRoaming.add(list.get(i).getEnglishName() + "$$$------&&&+"
                            + list.get(i).getAreaCode());
                    }
                }

                if (view == null) return;
                view.showProgress(false);
                view.showRoamingList(result, globalRoaming);
            }
        }).execute();
    }
}
