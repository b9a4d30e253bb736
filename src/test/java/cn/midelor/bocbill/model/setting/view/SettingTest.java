package cn.midelor.bocbill.model.setting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.MainTest;
import cn.midelor.bocbill.R;

/** J13: collection methods and notifications as the stand-in keeps them, the language of the screens and of the stand-in, the agreements. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi") // a phone screen on which the whole drawer menu fits
public class SettingTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    @Test
    public void collectionMethodLanguageAndAgreements() throws Exception {
        MainActivity main = (MainActivity) AppDriver.logInAdminToMain();
        String device = AppDriver.deviceId(main);
        Activity setting = menu(main, "Settings");
        Activity methods = open(AppDriver.tap(setting, R.id.id_setting_collection));
        assertEquals("ALP WXP FPS EMV", BankServer.channelsOn());
        assertEquals("true true false true true", rows(methods)); // stand-in order ALP WXP UPI FPS EMV
        tapRow(methods, 2);
        AppDriver.tap(methods, R.id.baseui_toolbar_right_layout);
        assertTrue(methods.isFinishing());
        assertEquals("ALP WXP UPI FPS EMV", BankServer.channelsOn());
        // the user unticks every method: refused on screen, nothing saved
        methods = open(AppDriver.tap(setting, R.id.id_setting_collection));
        for (int row = 0; row < 5; row++) {
            tapRow(methods, row);
        }
        AppDriver.tap(methods, R.id.baseui_toolbar_right_layout);
        System.out.println(AppDriver.texts(methods));
        assertTrue(AppDriver.texts(methods).contains("Please select at least one payment method."));
        assertEquals("ALP WXP UPI FPS EMV", BankServer.channelsOn());
        AppDriver.tapInDialog("OK");

        Activity language = open(AppDriver.tap(setting, R.id.id_setting_language));
        main = (MainActivity) open(AppDriver.tap(language, R.id.login_ll_lang_hk));
        assertEquals("zh_HK", BankServer.sessionLang(device));
        assertTrue(AppDriver.texts(main).containsAll(java.util.Arrays.asList("海港茶居", "轉賬", "用戶管理")));
        setting = menu(main, "設定");
        assertTrue(AppDriver.texts(setting).contains("收款方式"));
        language = open(AppDriver.tap(setting, R.id.id_setting_language));
        main = (MainActivity) open(AppDriver.tap(language, R.id.login_ll_lang_en));
        assertEquals("en_US", BankServer.sessionLang(device));
        assertTrue(AppDriver.texts(main).containsAll(java.util.Arrays.asList("Harbour Tea House", "Transfer")));

        Activity about = menu(main, "About");
        Activity agreements = open(AppDriver.tap(about, R.id.tv_about_agreement));
        ViewGroup list = agreements.findViewById(R.id.id_recyclerview);
        list.getChildAt(0).performClick();
        Activity web = open(AppDriver.settle());
        assertEquals(BankServer.baseUrl() + "bocbill/static/agreement/en_US/terms.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // the cashier's notifications: voice language saved by a tap beside "Save", then collection notification off
        MainTest.switchRole(main, "Switch to Cashier");
        setting = menu(main, "Settings");
        assertTrue(AppDriver.texts(setting).contains("Notification Settings"));
        Activity notices = open(AppDriver.tap(setting, R.id.id_setting_notification));
        assertTrue(AppDriver.texts(notices).contains("Cantonese"));
        Activity voice = open(AppDriver.tap(notices, R.id.id_voice_notification_setting));
        AppDriver.tap(voice, R.id.id_voice_second);
        AppDriver.tap(voice, R.id.baseui_toolbar_right_layout);
        assertTrue(voice.isFinishing());
        notices = open(AppDriver.tap(setting, R.id.id_setting_notification));
        assertTrue(AppDriver.texts(notices).contains("Mandarin"));
        AppDriver.tap(notices, R.id.id_switch_collect);
        assertTrue(AppDriver.texts(notices).contains(notices.getString(R.string.setting_notify_collect_off)));
    }

    private static Activity open(Intent next) throws Exception {
        Activity activity = AppDriver.launch(next);
        AppDriver.settle();
        System.out.println(activity.getLocalClassName() + " " + AppDriver.texts(activity));
        return activity;
    }

    private static Activity menu(MainActivity main, String item) throws Exception {
        main.openMenu();
        AppDriver.pause(main);
        AppDriver.tapInDialog(item);
        return open(AppDriver.settle());
    }

    /** Whether each collection method row shows its tick. */
    private static String rows(Activity methods) {
        ViewGroup rows = methods.findViewById(R.id.rv_collection_type);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.append(i == 0 ? "" : " ").append(rows.getChildAt(i).findViewById(R.id.id_sel_image).getVisibility() == View.VISIBLE);
        }
        return shown.toString();
    }

    private static void tapRow(Activity methods, int row) {
        ((ViewGroup) methods.findViewById(R.id.rv_collection_type)).getChildAt(row).findViewById(R.id.id_root_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
