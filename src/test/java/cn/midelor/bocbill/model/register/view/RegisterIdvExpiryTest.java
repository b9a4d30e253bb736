package cn.midelor.bocbill.model.register.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.midelor.bocbill.AppDriver;

/**
 * J14's failed branch: the face check passed, but the applicant reached the identity review after the bank's time
 * for it (idvExpireTime) ran out. A bank of its own: the device's application with a passed face check is not taken
 * again (RegisterIdentityTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterIdvExpiryTest {

    @BeforeClass
    public static void startBankServer() throws Exception {
        RegisterIdentityTest.startBankServer();
    }

    @AfterClass
    public static void stopBankServer() {
        RegisterIdentityTest.stopBankServer();
    }

    @Test
    public void theReviewReachedAfterTheIdvTimeRanOutEndsOnTheFailedPageAndLeavesToLogIn() throws Exception {
        AppDriver.launch(AppDriver.launcherIntent()); // the app's start: its parameters (idvExpireTime 30 s)
        AppDriver.settle();
        RegisterIdentityTest.identityReview(RegisterIdentityTest.faceChecked("14142135"), 31); // waited on the tax form
        Intent next = AppDriver.settle();
        assertEquals(CheckIdvFailedActivity.class.getName(), next.getComponent().getClassName());
        Activity failed = RegisterIdentityTest.show(AppDriver.launch(next));
        assertNull(AppDriver.settle()); // the review's poll stops with the countdown
        AppDriver.tap(failed, cn.midelor.bocbill.R.id.tv_recognition_success); // leave
        AppDriver.tapInDialog("Yes");
        next = AppDriver.settle();
        assertEquals(cn.midelor.bocbill.model.login.view.LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
