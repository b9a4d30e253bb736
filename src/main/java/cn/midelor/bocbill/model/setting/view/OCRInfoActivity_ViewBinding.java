package cn.midelor.bocbill.model.setting.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.ImageArrowTextView;

public class OCRInfoActivity_ViewBinding implements Unbinder {
    private OCRInfoActivity target;

    @UiThread
    public OCRInfoActivity_ViewBinding(OCRInfoActivity target, View source) {
        this.target = target;

        target.idChineseName = Utils.findRequiredViewAsType(source, R.id.id_chinese_name, "field 'idChineseName'", ImageArrowTextView.class);
        target.idEnglishName = Utils.findRequiredViewAsType(source, R.id.id_english_name, "field 'idEnglishName'", ImageArrowTextView.class);
        target.idIdCard = Utils.findRequiredViewAsType(source, R.id.id_id_card, "field 'idIdCard'", ImageArrowTextView.class);
        target.idGender = Utils.findRequiredViewAsType(source, R.id.id_gender, "field 'idGender'", ImageArrowTextView.class);
        target.idNationality = Utils.findRequiredViewAsType(source, R.id.id_nationality, "field 'idNationality'", ImageArrowTextView.class);
        target.idDateOfBirth = Utils.findRequiredViewAsType(source, R.id.id_date_of_birth, "field 'idDateOfBirth'", ImageArrowTextView.class);
        target.idRegisterModifyInfomation = Utils.findRequiredViewAsType(source, R.id.id_register_modify_infomation, "field 'idRegisterModifyInfomation'", TextView.class);
        target.idRegisterNext = Utils.findRequiredViewAsType(source, R.id.id_register_next, "field 'idRegisterNext'", TextView.class);
        target.tvRegisterPravite = Utils.findRequiredViewAsType(source, R.id.tv_register_pravite, "field 'tvRegisterPravite'", TextView.class);
        target.idImgAuthImage = Utils.findRequiredViewAsType(source, R.id.id_img_auth_image, "field 'idImgAuthImage'", ImageView.class);
        target.idImageView = Utils.findRequiredViewAsType(source, R.id.id_image_view, "field 'idImageView'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OCRInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idChineseName = null;
        target.idEnglishName = null;
        target.idIdCard = null;
        target.idGender = null;
        target.idNationality = null;
        target.idDateOfBirth = null;
        target.idRegisterModifyInfomation = null;
        target.idRegisterNext = null;
        target.tvRegisterPravite = null;
        target.idImgAuthImage = null;
        target.idImageView = null;
    }
}
