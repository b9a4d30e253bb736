package cn.midelor.bocbill;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import bankserver.BankServer;

/** Does the host's part for the app under Robolectric: the bank stand-in, the launcher, started activities. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the bank stand-in and points the app's base-URL settings at it. */
    public static String startBankServer() throws Exception {
        String baseUrl = BankServer.start(Integer.getInteger("bankserver.port", 0));
        System.setProperty("bocbill.baseUrl", baseUrl);
        System.setProperty("bocbill.certsUrl", baseUrl + BankServer.CERTS_PATH);
        System.setProperty("bocbill.launchUrl", launchserver.LaunchServer.start(0));
        idvserver.IdvServer.start(0);
        System.setProperty("bocbill.relyingPartyUrl", rpserver.RpServer.start(0));
        frpserver.FrpServer.start();
        return baseUrl;
    }

    /** The manifest's launcher intent, as the home screen would send it. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    public static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lets the main looper and the app's background work (network calls) run; returns the next started activity. */
    public static Intent settle() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                shadowOf(Looper.getMainLooper()).idle();
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * A second passes on the activity's screen: the clock moves on frame by frame and each frame is drawn, as the
     * display would (scrollers and sliding drawers move only while they are drawn).
     */
    public static void pause(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /** Taps a view of the activity (if it is enabled, as a finger would) and waits for what it starts. */
    public static Intent tap(Activity activity, int id) throws InterruptedException {
        // a person's pause between taps (the app ignores taps that come within a second of the last one)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        View view = activity.findViewById(id);
        if (!view.isEnabled()) {
            throw new IllegalStateException(activity.getResources().getResourceEntryName(id) + " is disabled");
        }
        view.performClick();
        return settle();
    }

    /** Types text into an EditText (or the EditText of an EditTextWithDel). */
    public static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        android.widget.EditText edit = view instanceof cn.midelor.bocbill.support.widget.EditTextWithDel
                ? ((cn.midelor.bocbill.support.widget.EditTextWithDel) view).getEditText() : (android.widget.EditText) view;
        edit.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps, in the windows on top (dialogs, pop-up keyboards), the views that show these texts one after the other. */
    public static void tapInDialog(String... labels) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        for (String label : labels) {
            View key = null;
            String[] roots = android.view.WindowManagerGlobal.getInstance().getViewRootNames();
            for (int i = roots.length - 1; i >= 0 && key == null; i--) {
                key = find(android.view.WindowManagerGlobal.getInstance().getRootView(roots[i]), label);
            }
            if (key == null) {
                throw new IllegalStateException("no '" + label + "' in the dialog");
            }
            // the finger lands on the text; the tap goes to the clickable view that holds it
            while (!key.isClickable() && key.getParent() instanceof View) {
                key = (View) key.getParent();
            }
            key.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && view.isShown() && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls a scrollable view to its end, as a reader would. */
    public static void scrollToEnd(Activity activity, int id) {
        activity.findViewById(id).scrollTo(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Visible texts of the activity and of a dialog it shows. */
    public static List<String> texts(Activity activity) {
        List<String> out = texts(activity.getWindow().getDecorView(), new ArrayList<String>());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.add("[dialog]");
            texts(dialog.getWindow().getDecorView(), out);
        }
        if (org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null) {
            out.add("[toast] " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        return out;
    }

    private static List<String> texts(View view, List<String> out) {
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            if (url != null && url.startsWith("file:///android_asset/")) {
                try (java.io.InputStream in = view.getContext().getAssets().open(url.substring(22))) {
                    String page = new String(in.readAllBytes(), "UTF-8").replaceAll("(?s)<(script|style).*?</\\1>|<[^>]+>", " ");
                    out.add("[page " + url + "] " + page.replaceAll("\\s+", " ").trim());
                } catch (java.io.IOException e) {
                    out.add("[page " + url + "] " + e);
                }
            }
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    /** The device id the app sends in its request headers (the stand-in keys captchas and sessions by it). */
    public static String deviceId(Activity activity) {
        return cn.midelor.bocbill.support.utils.PhoneUtils.getDeviceId() + "_" + activity.getPackageName();
    }

    /** The merchant admin logs in by user name (the runner reads the captcha picture's digits from the stand-in). */
    public static Intent logInAsAdmin(Activity activity) throws Exception {
        System.out.println("-- user closes the notice");
        tapInDialog("OK");
        tap(activity, R.id.id_sel_username);
        return logIn(activity, BankServer.ADMIN_ACCOUNT, BankServer.ADMIN_PASSWORD);
    }

    /** Types user name, password (on the secure keypad) and captcha on the user-name tab and taps log in. */
    public static Intent logIn(Activity activity, String account, String password) throws Exception {
        System.out.println("-- user types " + account + ", the password and the captcha");
        type(activity, R.id.etwd_account_username, account);
        activity.findViewById(R.id.tv_password_account_username).performClick();
        tapInDialog(password.split(""));
        String captcha = BankServer.captchaCode(deviceId(activity));
        System.out.println("-- captcha " + captcha);
        type(activity, R.id.cet_verify_code, captcha);
        return tap(activity, R.id.tv_login);
    }

    /** From the log-in screen of a registered device: the admin logs in, passes the SMS OTP and lands on the main screen. */
    public static Activity logInAdminToMain() throws Exception {
        new app.request.secure.DeviceRegistrationRequest().execute(); // the key exchange the launcher makes first
        Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), cn.midelor.bocbill.model.login.view.LoginActivity.class));
        settle();
        Activity otp = launch(logInAsAdmin(login));
        type(otp, R.id.etwd_otp_code, BankServer.lastOtp(BankServer.ADMIN_MOBILE));
        Activity main = launch(settle());
        settle();
        return main;
    }

    /** Hands the result a finished activity set back to the activity (or fragment) that started it for a result. */
    public static Intent returnResult(Activity starter, Activity finished) throws InterruptedException {
        shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        return settle();
    }
}
