package com.lantarel.apps.fom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.lantarel.apps.fom.Activities.Profile;
import com.lantarel.apps.fom.Data.AccountDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppTest {
    private Profile profile;

    private void changePassword(String old, String fresh, String confirm) throws Exception {
        AccountDB.saveUserAuth(app, "token", TOKEN);
        AccountDB.saveUserAuth(app, "phone", "081234567890");
        AccountDB.saveUserAuth(app, "full_name", "Budi Santoso");
        AccountDB.saveUserAuth(app, "email", "budi@example.com");
        AccountDB.saveUserAuth(app, "address", "Jl. Merdeka 10, Bandung");
        profile = Robolectric.buildActivity(Profile.class).setup().get();
        profile.findViewById(R.id.lblChangePwd).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.framePwd).getVisibility());
        ((EditText) profile.findViewById(R.id.txPwd)).setText(old);
        ((EditText) profile.findViewById(R.id.txNewPwd)).setText(fresh);
        ((EditText) profile.findViewById(R.id.txConfirmPwd)).setText(confirm);
        profile.findViewById(R.id.btnUpdatePwd).performClick();
    }

    @Test
    public void rightOldPasswordChangesItOnTheServer() throws Exception {
        changePassword("rahasia1", "baru123", "baru123");
        assertEquals(profile.getString(R.string.update_pwd_success), alertText());
        assertEquals("baru123", server.driver.get("PASSWORD"));
        assertEquals("", text(profile.findViewById(android.R.id.content), R.id.txNewPwd));
        assertEquals(View.GONE, profile.findViewById(R.id.framePwd).getVisibility());
        assertEquals("Jl. Merdeka 10, Bandung", text(profile.findViewById(android.R.id.content), R.id.txAddr));
        assertEquals("081234567890", text(profile.findViewById(android.R.id.content), R.id.txPhone));
    }

    @Test
    public void wrongOldPasswordShowsTheServerMessage() throws Exception {
        changePassword("keliru", "baru123", "baru123");
        assertEquals("Password lama salah", alertText());
        assertEquals("rahasia1", server.driver.get("PASSWORD"));
    }

    @Test
    public void blankOrMismatchedFieldsSendNothing() throws Exception {
        changePassword("rahasia1", " ", "baru123");
        assertEquals(profile.getString(R.string.error_req_field), ((EditText) profile.findViewById(R.id.txNewPwd)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        changePassword("rahasia1", "baru123", "baru124");
        assertEquals(profile.getString(R.string.pwd_not_match_2), alertText());
        assertEquals("rahasia1", server.driver.get("PASSWORD"));
    }
}
