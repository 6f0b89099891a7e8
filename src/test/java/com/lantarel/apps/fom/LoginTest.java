package com.lantarel.apps.fom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lantarel.apps.fom.Activities.Login;
import com.lantarel.apps.fom.Data.AccountDB;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {
    private Login login;

    private void logIn(String phone, String password) {
        login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.txPhone)).setText(phone);
        ((EditText) login.findViewById(R.id.txPwd)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void rightPasswordStoresTheAccountAndFinishesOk() throws Exception {
        logIn("081234567890", " rahasia1 ");
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        String[][] stored = {{"id", "21"}, {"id_driver", "7"}, {"token", TOKEN}, {"full_name", "Budi Santoso"},
                {"email", "budi@example.com"}, {"phone", "081234567890"}, {"address", "Jl. Merdeka 10, Bandung"}};
        for (String[] field : stored) {
            assertEquals(field[1], AccountDB.loadUserAuth(login, field[0]));
        }
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() throws Exception {
        logIn("081234567890", "salah");
        assertEquals("No. handphone atau password salah", alertText());
        assertEquals("", AccountDB.loadUserAuth(login, "token"));
    }

    @Test
    public void emptyPhoneIsFlaggedAndNothingIsSent() {
        logIn("  ", "rahasia1");
        EditText phone = login.findViewById(R.id.txPhone);
        assertEquals(login.getString(R.string.error_req_field), phone.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // A quick second click is dropped; one a second later goes through.
        phone.setError(null);
        login.findViewById(R.id.btnLogin).performClick();
        assertNull(phone.getError());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.error_req_field), phone.getError().toString());
    }

    @Test
    public void eyeIconTogglesThePassword() {
        login = Robolectric.buildActivity(Login.class).setup().get();
        EditText pwd = login.findViewById(R.id.txPwd);
        pwd.layout(0, 0, 400, 60);
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 395, 30, 0);
        pwd.dispatchTouchEvent(tap);
        assertNull(pwd.getTransformationMethod());
        pwd.dispatchTouchEvent(tap);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    private Dialog reset(String phone) {
        login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.lblForgotPwd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txPhone)).setText(phone);
        dialog.findViewById(R.id.btnReset).performClick();
        return dialog;
    }

    @Test
    public void resetPasswordReportsTheServerAnswer() throws Exception {
        reset("081234567890");
        assertEquals(login.getString(R.string.reset_success), alertText());
        reset("089999999999");
        assertEquals("No. handphone tidak terdaftar", alertText());

        Dialog dialog = reset(" ");
        assertTrue(dialog.isShowing());
        assertEquals(login.getString(R.string.error_req_field), ((EditText) dialog.findViewById(R.id.txPhone)).getError().toString());
    }
}
