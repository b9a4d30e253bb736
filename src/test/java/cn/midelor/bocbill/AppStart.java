package cn.midelor.bocbill;

import android.app.Activity;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import bankserver.BankServer;

/**
 * Starts the program as Android would, under Robolectric (README "Start"): the bank stand-in on a free port with the
 * base-URL settings pointed at it, ProjectApp from the manifest, then the manifest's launcher activity. Each screen the
 * app shows is printed (activity and visible texts) and drawn to target/screens/. The runner taps only what a
 * first-time user taps (accept the T&C, skip the guide); the app's own code decides every step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @BeforeClass
    public static void startBankServer() throws Exception {
        System.out.println("bank stand-in at " + AppDriver.startBankServer());
    }

    @AfterClass
    public static void stopBankServer() {
        BankServer.stop();
    }

    @Test
    public void start() throws Exception {
        Activity current = AppDriver.launch(AppDriver.launcherIntent());
        for (int screen = 1; current != null && screen <= 12; screen++) {
            Intent next = AppDriver.settle();
            String name = current.getClass().getSimpleName();
            System.out.println("== screen " + screen + ": " + current.getClass().getName());
            for (String text : AppDriver.texts(current)) {
                System.out.println("   " + (text.length() > 300 ? text.substring(0, 300) + " ..." : text));
            }
            System.out.println("   screenshot " + AppDriver.screenshot(current, String.format("%02d-%s", screen, name)));
            if (next == null) {
                next = userStep(current);
            }
            if (next == null) {
                System.out.println("== still on " + current.getClass().getSimpleName() + ": " + AppDriver.texts(current));
                break;
            }
            current = AppDriver.launch(next);
        }
    }

    private static boolean reopened;
    private static boolean loggedOut;

    /** What a first-time user taps on the screens of the start. */
    private static Intent userStep(Activity activity) throws Exception {
        int id;
        switch (activity.getClass().getSimpleName()) {
            case "BocTCActivity":
                System.out.println("-- user reads the terms to the end");
                AppDriver.scrollToEnd(activity, R.id.webView);
                id = R.id.tv_accept;
                break;
            case "GuidePageActivity":
                id = R.id.tv_skip;
                break;
            case "LoginActivity":
                if (loggedOut) {
                    System.out.println("-- logged out; the stand-in's session of this device: " + BankServer.sessionUser(AppDriver.deviceId(activity)));
                    return null;
                }
                System.out.println("-- user closes the notice and first types a wrong password");
                AppDriver.tapInDialog("OK");
                AppDriver.tap(activity, R.id.id_sel_username);
                AppDriver.logIn(activity, BankServer.ADMIN_ACCOUNT, "111111");
                System.out.println("   " + AppDriver.texts(activity));
                AppDriver.tapInDialog("OK");
                return AppDriver.logIn(activity, BankServer.ADMIN_ACCOUNT, BankServer.ADMIN_PASSWORD);
            case "LoginOTPActivity":
                String otp = BankServer.lastOtp(BankServer.ADMIN_MOBILE);
                System.out.println("-- user types the SMS code " + otp);
                AppDriver.type(activity, R.id.etwd_otp_code, otp);
                return AppDriver.settle();
            case "MainActivity":
                MainActivity main = (MainActivity) activity;
                if (reopened) {
                    System.out.println("-- user opens the menu and logs out");
                    main.openMenu();
                    AppDriver.pause(activity);
                    loggedOut = true;
                    return AppDriver.tap(activity, R.id.tv_logout);
                }
                System.out.println("-- stand-in session: " + BankServer.sessionUser(AppDriver.deviceId(activity)));
                for (String item : new String[]{"Switch to Cashier", "Switch to Administrator"}) {
                    main.openMenu();
                    AppDriver.pause(activity); // the drawer slides in
                    System.out.println("-- menu " + AppDriver.texts(activity));
                    System.out.println("-- user taps " + item);
                    AppDriver.tapInDialog(item);
                    AppDriver.settle();
                    System.out.println("   " + AppDriver.texts(activity));
                    System.out.println("-- stand-in session: " + BankServer.sessionUser(AppDriver.deviceId(activity)));
                }
                reopened = true;
                System.out.println("-- user closes the app and opens it again (the session is kept: auto-login)");
                activity.finish();
                return AppDriver.launcherIntent();
            default:
                return null;
        }
        System.out.println("-- user taps " + activity.getResources().getResourceEntryName(id));
        return AppDriver.tap(activity, id);
    }
}
