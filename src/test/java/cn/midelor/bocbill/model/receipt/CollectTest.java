package cn.midelor.bocbill.model.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.request.secure.DeviceRegistrationRequest;
import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.MainActivity;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.login.view.LoginActivity;
import cn.midelor.bocbill.model.receipt.module.DynamicQrCodeEntity;
import cn.midelor.bocbill.support.sdk.fcm.MyFirebaseMessagingService;

/** J3: the cashier's static QR code from the drawer; collecting an amount by dynamic QR code until the payment push arrives. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollectTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    @Test
    public void cashierShowsStaticCodeThenCollectsByDynamicCodeAndIsNotifiedOfThePayment() throws Exception {
        new DeviceRegistrationRequest().execute();
        Activity login = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        AppDriver.settle();
        AppDriver.tapInDialog("OK");
        AppDriver.tap(login, R.id.id_sel_username);
        MainActivity main = (MainActivity) AppDriver.launch(AppDriver.logIn(login, BankServer.CASHIER_ACCOUNT, BankServer.CASHIER_PASSWORD));
        AppDriver.settle();
        System.out.println("-- main: " + AppDriver.texts(main));

        main.openMenu();
        AppDriver.pause(main);
        AppDriver.tapInDialog("Static QR Code");
        Activity staticCode = AppDriver.launch(AppDriver.settle());
        AppDriver.settle();
        System.out.println("-- static QR code: " + AppDriver.texts(staticCode));
        assertTrue(AppDriver.texts(staticCode).contains("Harbour Tea House"));
        assertNotNull(((ImageView) staticCode.findViewById(R.id.iv_static_code)).getDrawable());
        AppDriver.pause(main); // the drawer closes

        System.out.println("-- cashier keys in 6000, over the per-payment limit, and picks FPS");
        keys(main, "6", "0", "0", "0", "Collect");
        assertEquals(null, pickChannel(2));
        System.out.println("-- refused: " + AppDriver.texts(main));
        assertTrue(AppDriver.texts(main).contains("The amount exceeds the collection limit."));
        AppDriver.tapInDialog("OK");

        keys(main, "C", "1", "2", ".", "5", "Collect");
        Activity qr = AppDriver.launch(pickChannel(2));
        AppDriver.settle();
        System.out.println("-- dynamic QR code: " + AppDriver.texts(qr));
        assertTrue(AppDriver.texts(qr).contains("12.50"));
        String qrCode = ((DynamicQrCodeEntity) qr.getIntent().getSerializableExtra("data_entity")).qrCode;
        String orderNo = qrCode.substring(qrCode.lastIndexOf('/') + 1); // what the payer's app reads from the code
        assertEquals("2", BankServer.orderStatus(orderNo));

        System.out.println("-- the customer pays order " + orderNo);
        assertTrue(BankServer.payOrder(orderNo));
        assertEquals("1", BankServer.orderStatus(orderNo));
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyFirebaseMessagingService.class.getName(), push.getComponent().getClassName());
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1); // the system runs it
        Activity result = AppDriver.launch(AppDriver.settle());
        System.out.println("-- result: " + AppDriver.texts(result));
        assertTrue(AppDriver.texts(result).containsAll(java.util.Arrays.asList("Amount", "HKD", "12.50", "Time", "1234567")));
        assertTrue(qr.isFinishing()); // the QR code screen closes once paid

        System.out.println("-- a new code for 8; half a refresh period later the payer asks for another channel");
        keys(main, "C", "8", "Collect");
        Activity qr2 = AppDriver.launch(pickChannel(2));
        AppDriver.settle();
        int period = ((DynamicQrCodeEntity) qr2.getIntent().getSerializableExtra("data_entity")).getRefreshTime();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(period / 2));
        AppDriver.tap(qr2, R.id.ll_payment_type);
        pickChannel(0);
        ImageView code = qr2.findViewById(R.id.iv_static_code);
        int refreshes = 0; // each code the server sends replaces the image
        for (int step = 0; step < 6; step++) { // 1.2 periods
            Object shown = code.getDrawable();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(period / 5));
            AppDriver.settle();
            refreshes += code.getDrawable() != shown ? 1 : 0;
        }
        assertEquals("refreshes in one period after the channel change", 1, refreshes);
    }

    /** Taps the collect keypad's keys by their labels. */
    private static void keys(Activity main, String... labels) {
        RecyclerView pad = main.findViewById(R.id.ry_main_pay_keyword);
        for (String label : labels) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
            for (int i = 0; i < pad.getChildCount(); i++) {
                TextView key = pad.getChildAt(i).findViewById(R.id.btn_keyword);
                if (label.contentEquals(key.getText())) {
                    key.performClick();
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a row of the payment-method sheet (rows show only the channel's logo); returns the screen it starts. */
    private static Intent pickChannel(int row) throws InterruptedException {
        AppDriver.settle();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.ry_payment_type);
        rows.getChildAt(row).findViewById(R.id.rl_payment_type).performClick();
        return AppDriver.settle();
    }
}
