package register.contract;

import android.content.Intent;
import android.graphics.Bitmap;

import cn.midelor.bocbill.model.register.module.CompanyDataMap;
import ui.mvp.view.RefreshView;

public interface CompanyInfoView extends RefreshView<UploadView> {
    CompanyDataMap getCompanyDataMap(Intent i);

    void showLoading();

    void showImage(Bitmap bitmap, String iso8859_1);

}
