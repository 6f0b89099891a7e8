package com.lantarel.apps.fom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lantarel.apps.fom.Apis.ApiHelper;
import com.lantarel.apps.fom.Apis.ServiceHandler;
import com.lantarel.apps.fom.Data.Config;
import com.lantarel.apps.fom.Data.URLConstant;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ApiTest extends AppTest {
    private static final List<NameValuePair> LOGIN = Arrays.asList(
            new BasicNameValuePair("handphone", "081234567890"), new BasicNameValuePair("password", "rahasia1"));

    @Test
    public void serviceCallSendsQueryFormAndTokenAndReportsErrors() throws Exception {
        ServiceHandler handler = new ServiceHandler();
        // GET: the params reach the server in the query.
        String body = handler.makeServiceCall(URLConstant.login, ServiceHandler.GET, LOGIN, null);
        assertEquals(TOKEN, new JSONObject(body).getJSONObject("result").getString("TOKEN"));

        // POST: the form and the token header reach the server.
        body = handler.makeServiceCall(URLConstant.update_pwd, ServiceHandler.POST, Arrays.<NameValuePair>asList(
                new BasicNameValuePair("old_password", "rahasia1"), new BasicNameValuePair("new_password", "baru22")), TOKEN);
        assertTrue(new JSONObject(body).getBoolean("status"));
        assertEquals("baru22", server.driver.get("PASSWORD"));

        body = handler.makeServiceCall(System.getProperty("fom.server") + "/no/such/path", ServiceHandler.POST);
        assertEquals("Not Found", new JSONObject(body).getString("error_message"));

        body = handler.makeServiceCall("http://127.0.0.1:1/closed", ServiceHandler.GET);
        assertEquals("Connection timed out", new JSONObject(body).getString("error_message"));
    }

    @Test
    public void apiHelperHandsTheBodyToOnProgressUpdate() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder[] received = new StringBuilder[1];
        new ApiHelper(activity, URLConstant.login, LOGIN, null, true, "", false) {
            @Override
            protected void onProgressUpdate(StringBuilder sb) {
                received[0] = sb;
            }
        }.execute();
        waitUntil(() -> received[0] != null);
        assertEquals("Budi Santoso", new JSONObject(received[0].toString()).getJSONObject("result").getString("FULLNAME"));
    }

    @Test
    public void setFontLoadsEachAssetFont() {
        for (String name : new String[]{"maven", "droidSans", "roboto", "titillium"}) {
            assertNotNull(Config.setFont(app, name));
        }
    }
}
