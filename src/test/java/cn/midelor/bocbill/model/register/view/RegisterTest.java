package cn.midelor.bocbill.model.register.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.request.secure.DeviceRegistrationRequest;
import bankserver.BankServer;
import cn.midelor.bocbill.AppDriver;
import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.login.view.LoginActivity;
import cn.midelor.bocbill.support.widget.EditTextWithDel;
import cn.midelor.bocbill.support.widget.SelectItemView;

/** J14: a new merchant registers its business from the log-in screen through the company forms and the confirm screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true"); // bindService starts the manifest's service (page analytics)
        AppDriver.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    @Test
    public void newMerchantFillsTheCompanyFormsAndConfirms() throws Exception {
        Activity license = licenceScreen("31415926");
        util.AppConfig.flowStarted = false; // set by the IDV SDK's launcher (IdvFlowLauncher.startIdvFlow) only
        Intent idv = AppDriver.tap(license, R.id.register_tv_next);
        System.out.println("-- the IDV SDK opens " + (idv == null ? AppDriver.texts(license) : idv.getComponent().getClassName()));
        byte[] image = BankServer.registrationImage(AppDriver.deviceId(license), "BR");
        assertEquals(0xd8, image[1] & 0xff); // the stand-in opened the upload: a JPEG
        assertNotNull(BankServer.registration(AppDriver.deviceId(license), "txnId"));
        assertTrue(util.AppConfig.flowStarted); // upload, IDV certificates, getTxnId, then the IDV SDK is started
    }

    @Test
    public void optionalCountriesClearedAfterEditAreNotSubmitted() throws Exception {
        Activity[] forms = companyForms("27182818"); // information, address, funds
        Activity funds = forms[2];
        int[] optional = {R.id.ed_company_buyer_country_region_optional, R.id.ed_company_supplier_country_region_optional};
        for (int id : optional) {
            Activity select = AppDriver.launch(AppDriver.tap(funds, id));
            pickRow(select, R.id.id_recyclerView);
            AppDriver.returnResult(funds, select);
            assertFalse(((SelectItemView) funds.findViewById(id)).getText().isEmpty());
        }
        Activity confirm = AppDriver.launch(AppDriver.tap(funds, R.id.tv_confirm));
        layOut(confirm.findViewById(R.id.ry_register));
        System.out.println(AppDriver.texts(confirm));
        // Edit: the open forms come back to the front; Next, Next to the funds screen
        bringBack(forms[0], AppDriver.tap(confirm, R.id.tv_edit));
        bringBack(forms[1], AppDriver.tap(forms[0], R.id.register_tv_next));
        bringBack(funds, AppDriver.tap(forms[1], R.id.register_tv_next));
        for (int id : optional) { // the chosen country tapped again: the optional choice is cleared
            Activity select = AppDriver.launch(AppDriver.tap(funds, id));
            pickRow(select, R.id.id_recyclerView);
            AppDriver.returnResult(funds, select);
            assertEquals("", ((SelectItemView) funds.findViewById(id)).getText());
        }
        confirm = AppDriver.launch(AppDriver.tap(funds, R.id.tv_confirm));
        layOut(confirm.findViewById(R.id.ry_register));
        System.out.println(AppDriver.texts(confirm));
        assertEquals(RegisterCompanyLicenseActivity.class.getName(), AppDriver.tap(confirm, R.id.tv_confirm).getComponent().getClassName());
        String device = AppDriver.deviceId(confirm);
        assertEquals("27182818", BankServer.registration(device, "br.brNo"));
        assertNull(BankServer.registration(device, "br.buyerRegionCodeOptional"));
        assertNull(BankServer.registration(device, "br.supplierRegionCodeOptional"));
    }

    /** Log-in screen → Register → company forms (an empty e-mail refused) → confirm → licence screen with the photo picked. */
    static Activity licenceScreen(String brNo) throws Exception {
        Activity funds = companyForms(brNo)[2];
        Activity confirm = AppDriver.launch(AppDriver.tap(funds, R.id.tv_confirm));
        layOut(confirm.findViewById(R.id.ry_register));
        System.out.println(AppDriver.texts(confirm));
        Intent next = AppDriver.tap(confirm, R.id.tv_confirm);
        assertEquals(RegisterCompanyLicenseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(brNo, BankServer.registration(AppDriver.deviceId(confirm), "br.brNo"));
        Activity license = AppDriver.launch(next);
        System.out.println(AppDriver.texts(license));
        assertFalse(license.findViewById(R.id.register_tv_next).isEnabled()); // no certificate photo yet
        Intent picker = AppDriver.tap(license, R.id.register_iv_license);
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        shadowOf(license).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(galleryPhoto()));
        AppDriver.settle();
        System.out.println(AppDriver.texts(license));
        return license;
    }

    /** Log-in screen → Register → the three company forms filled (an empty e-mail refused): the open forms, funds last. */
    static Activity[] companyForms(String brNo) throws Exception {
        Activity type = openRegisterType();
        Activity info = AppDriver.launch(AppDriver.tap(type, R.id.ll_register_type_br));
        AppDriver.settle();
        AppDriver.type(info, R.id.register_ed_english_name, "Harbour Noodles Ltd");
        AppDriver.type(info, R.id.register_ed_english_bank, "Harbour Noodles Ltd");
        AppDriver.type(info, R.id.register_ed_br_no, brNo);
        AppDriver.tap(info, R.id.register_sel_category);
        android.widget.ListView categories = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        categories.performItemClick(null, 2, 2); // "Limited company"
        AppDriver.settle();
        Activity nature = AppDriver.launch(AppDriver.tap(info, R.id.register_sel_nature));
        nature = AppDriver.launch(pickRow(nature, R.id.ry_company));
        pickRow(nature, R.id.ry_company);
        AppDriver.type(info, R.id.register_ed_phone, "67771234");
        System.out.println(AppDriver.texts(info));
        assertFalse(info.findViewById(R.id.register_tv_next).isEnabled()); // no e-mail yet: Next refused
        AppDriver.type(info, R.id.register_ed_email, "shop@harbour.example");
        Activity address = AppDriver.launch(AppDriver.tap(info, R.id.register_tv_next));
        for (int id : new int[]{R.id.register_address_register, R.id.register_address_business, R.id.register_address_contact}) {
            ((EditTextWithDel) address.findViewById(id).findViewById(R.id.ed_register_street)).setContentText("8 Queen's Road");
        }
        System.out.println(AppDriver.texts(address));
        Activity funds = AppDriver.launch(AppDriver.tap(address, R.id.register_tv_next));
        for (int id : new int[]{R.id.ed_company_total_annual_turnover, R.id.ed_company_buyer_country_region, R.id.ed_company_supplier_country_region,
                R.id.ed_company_estimated_annual_amount, R.id.ed_company_estimated_number_transactions, R.id.ed_company_main_payment,
                R.id.ed_company_main_payment_flavor, R.id.ed_company_people}) {
            Activity select = AppDriver.launch(AppDriver.tap(funds, id));
            pickRow(select, select.findViewById(R.id.ry_company) != null ? R.id.ry_company : R.id.id_recyclerView);
            AppDriver.returnResult(funds, select);
        }
        System.out.println(AppDriver.texts(funds));
        return new Activity[]{info, address, funds};
    }

    /** A pickAnotherActivity start (FLAG_ACTIVITY_REORDER_TO_FRONT) brings the screen already open to the front with the intent. */
    private static void bringBack(Activity open, Intent intent) throws InterruptedException {
        assertEquals(open.getClass().getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(open, intent);
        AppDriver.settle();
    }

    /** The log-in screen of a new device: Register, Yes: the customer-type screen. */
    static Activity openRegisterType() throws Exception {
        new DeviceRegistrationRequest().execute();
        Activity login = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        AppDriver.settle();
        AppDriver.tapInDialog("OK");
        AppDriver.tap(login, R.id.tv_register);
        AppDriver.tapInDialog("Yes");
        Activity type = AppDriver.launch(AppDriver.settle());
        System.out.println(AppDriver.texts(type));
        return type;
    }

    /** A photo of the business registration certificate in the gallery, as the picker hands it back (content URI). */
    private static Uri galleryPhoto() {
        Bitmap photo = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.rgb(240, 236, 220));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri uri = Uri.parse("content://media/external/images/media/31415");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        return uri;
    }

    /** Lays the list out on a long screen, so that all its rows (header and footer too) are there to be read and tapped. */
    static void layOut(RecyclerView list) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /** Taps the rows of a list from the top until one is taken (the screen finishes or opens the next level). */
    private static Intent pickRow(Activity activity, int listId) throws InterruptedException {
        RecyclerView list = activity.findViewById(listId);
        if (list.getAdapter().getItemCount() == 0) {
            AppDriver.settle(); // the list comes from the stand-in
        }
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).hasOnClickListeners()) {
                list.getChildAt(i).performClick();
                Intent next = AppDriver.settle();
                if (next != null || activity.isFinishing()) {
                    return next;
                }
            }
        }
        throw new IllegalStateException("no row taken in " + activity.getLocalClassName());
    }
}
