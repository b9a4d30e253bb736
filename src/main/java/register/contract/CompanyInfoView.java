/*
 * Refresh view over UploadView that reads a CompanyDataMap from an Intent, requests a VSS token
 * and uploads bitmaps by image type.
 */
package register.contract;

import android.content.Intent;
import android.graphics.Bitmap;

import cn.midelor.bocbill.model.register.module.CompanyDataMap;
import ui.mvp.view.RefreshView;

public interface CompanyInfoView extends RefreshView<UploadView> {
    CompanyDataMap readRegisterData(Intent i);

    void requestVssToken();

    void uploadImage(Bitmap bitmap, String imageType);

}
