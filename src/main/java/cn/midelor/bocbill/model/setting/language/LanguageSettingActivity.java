package cn.midelor.bocbill.model.setting.language;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.login.view.LoginActivity;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.network.api.RequestCallback;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.utils.CacheManagerInstance;
import cn.midelor.bocbill.support.utils.SpUtils;

import app.request2.LangUpdateRequest;

/**
 * Language of the app: English, Traditional or Simplified Chinese. The choice is saved, told to the server when a
 * user is logged in (sysconfig/updateLang), applied, and the app reopens its first screen in the new language.
 */
public class LanguageSettingActivity extends BaseCompatActivity<Object> {

    private static final String[] LANGUAGES = {SpUtils.LANGUAGE_EN_US, SpUtils.LANGUAGE_ZH_HK, SpUtils.LANGUAGE_ZH_CN};

    private final View[] checks = new View[LANGUAGES.length];

    @Override
    protected int getLayoutResId() {
        return R.layout.act_login_language_setting;
    }

    @Override
    public Object getPresenter() {
        return null;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setToolbarTitle(R.string.login_language_title);
        showBackButton(true);
        int[] rowIds = {R.id.login_ll_lang_en, R.id.login_ll_lang_hk, R.id.login_ll_lang_cn};
        int[] checkIds = {R.id.login_iv_lang_en, R.id.login_iv_lang_hk, R.id.login_iv_lang_cn};
        for (int i = 0; i < LANGUAGES.length; i++) {
            checks[i] = findViewById(checkIds[i]);
            final String language = LANGUAGES[i];
            findViewById(rowIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ButtonUtils.isFastDoubleClick(v.getId())) {
                        chooseLanguage(language);
                    }
                }
            });
        }
        showSelected(currentLanguage());
    }

    /**
     * The saved app language as one of the three choices.
     */
    private static String currentLanguage() {
        String language = SpUtils.getInstance().getAppLanguage();
        if (AndroidUtils.isHKLanguage(language)) {
            return SpUtils.LANGUAGE_ZH_HK;
        } else if (AndroidUtils.isZHLanguage(language)) {
            return SpUtils.LANGUAGE_ZH_CN;
        }
        return SpUtils.LANGUAGE_EN_US;
    }

    private void showSelected(String language) {
        for (int i = 0; i < LANGUAGES.length; i++) {
            checks[i].setVisibility(LANGUAGES[i].equals(language) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void chooseLanguage(final String language) {
        if (language.equals(currentLanguage())) {
            finish();
            return;
        }
        showSelected(language);
        if (!CacheManagerInstance.getInstance().isLogin()) {
            applyLanguage(language);
            return;
        }
        showProgress(true);
        new LangUpdateRequest(language, new RequestCallback<ContentEntity>() {
            @Override
            public void onSuccess(ContentEntity bean) {
                showProgress(false);
                applyLanguage(language);
            }

            @Override
            public void onFailure(String code, String message) {
                showProgress(false);
                showSelected(currentLanguage());
                showError(message);
            }
        }).execute();
    }

    private void applyLanguage(String language) {
        SpUtils.getInstance().setAppLanguage(language);
        updateLanguage(language);
        // reopen the first screen so that every screen is built in the new language
        Class<?> first = CacheManagerInstance.getInstance().isLogin() ? MainActivity.class : LoginActivity.class;
        Intent intent = new Intent(this, first);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
