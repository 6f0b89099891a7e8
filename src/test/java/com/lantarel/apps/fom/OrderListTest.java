package com.lantarel.apps.fom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lantarel.apps.fom.Activities.CancelOrder;
import com.lantarel.apps.fom.Activities.Login;
import com.lantarel.apps.fom.Activities.Main;
import com.lantarel.apps.fom.Activities.OrderDetail;
import com.lantarel.apps.fom.Activities.Profile;
import com.lantarel.apps.fom.Data.AccountDB;
import com.lantarel.apps.fom.Data.IntentCode;
import com.lantarel.apps.fom.Services.LiveGpsService;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class OrderListTest extends AppTest {

    private static RecyclerView list(Activity main) {
        return main.findViewById(R.id.recyclerView);
    }

    @Test
    public void startLogsInThenShowsTheDriversOrders() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(IntentCode.MY_PERMISSIONS_REQUEST_LOCATION, shadowOf(main).getLastRequestedPermission().requestCode);
        ShadowActivity.IntentForResult forLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(IntentCode.INTENT_LOGIN, forLogin.requestCode);
        assertEquals(Login.class.getName(), forLogin.intent.getComponent().getClassName());

        Login login = Robolectric.buildActivity(Login.class, forLogin.intent).setup().get();
        ((EditText) login.findViewById(R.id.txPhone)).setText("081234567890");
        ((EditText) login.findViewById(R.id.txPwd)).setText("rahasia1");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(login::isFinishing);
        shadowOf(main).receiveResult(forLogin.intent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> list(main) != null && list(main).getAdapter() != null && list(main).getAdapter().getItemCount() == 2);

        View first = row(list(main), 0);
        assertEquals("Tanggal: 2026-12-18", text(first, R.id.lblDate));
        assertEquals("Waktu: 08:00", text(first, R.id.lblTime));
        assertEquals("Driver: Budi Santoso", text(first, R.id.lblDriver));
        assertEquals("No. Polisi: D 1234 AB", text(first, R.id.lblNopol));
        assertEquals("Dipesan", text(first, R.id.lblStatus));
        assertEquals(View.VISIBLE, first.findViewById(R.id.btnCancel).getVisibility());
        assertEquals("Dikonfirmasi", text(row(list(main), 1), R.id.lblStatus));
        assertEquals(View.VISIBLE, row(list(main), 1).findViewById(R.id.btnCancel).getVisibility());
    }

    @Test
    public void loginLeftWithoutSuccessClosesTheApp() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void runningOrderStartsTheGpsServiceAndHidesItsCancelButton() throws Exception {
        server.orders.get("101").put("STATUS_NUMBER", "2");
        Main main = startLoggedIn();
        assertEquals(IntentCode.START_FOREGROUND_GPS, nextService().getAction());
        assertEquals("true", AccountDB.loadUserAuth(main, "onDuty"));
        assertEquals("101", AccountDB.loadUserAuth(main, "idOrder"));
        assertEquals(View.GONE, row(list(main), 0).findViewById(R.id.btnCancel).getVisibility());
    }

    @Test
    public void emptyRefusedAndFailedLoadsSayWhyAndStopTheGpsService() throws Exception {
        server.orders.clear();
        Main main = startLoggedIn();
        assertEquals("Data kosong", text(main.findViewById(R.id.framePulldown), R.id.lblPullInfo));
        Intent stop = nextService();
        assertEquals(IntentCode.STOP_FOREGROUND_GPS, stop.getAction());
        assertEquals(LiveGpsService.class.getName(), stop.getComponent().getClassName());
        assertEquals("", AccountDB.loadUserAuth(main, "onDuty"));

        AccountDB.saveUserAuth(app, "token", "kedaluwarsa");
        swipe(main.findViewById(R.id.refreshLayout));
        waitUntil(() -> text(main.findViewById(R.id.framePulldown), R.id.lblPullInfo).equals("Sesi tidak valid, silakan login ulang"));
        assertEquals(IntentCode.STOP_FOREGROUND_GPS, nextService().getAction());

        server.stop();
        swipe(main.findViewById(R.id.refreshLayout));
        waitUntil(() -> text(main.findViewById(R.id.framePulldown), R.id.lblPullInfo).equals(main.getString(R.string.error_something_wrong)));
        server.start(java.net.URI.create(System.getProperty("fom.server")).getPort());
    }

    @Test
    public void swipeAndBothBroadcastsReloadTheList() throws Exception {
        Main main = startLoggedIn();
        SwipeRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        server.orders.remove("102");
        swipe(refresh);
        waitUntil(() -> list(main).getAdapter() != null && list(main).getAdapter().getItemCount() == 1);

        server.orders.get("101").put("STATUS", "Dikonfirmasi");
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("broadcastRefreshOrder"));
        waitUntil(() -> list(main).getAdapter() != null && "Dikonfirmasi".equals(text(row(list(main), 0), R.id.lblStatus)));

        server.orders.clear();
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("broadcastNotif"));
        waitUntil(() -> "Data kosong".equals(text(main.findViewById(R.id.framePulldown), R.id.lblPullInfo)));
    }

    @Test
    public void tapOpensTheOrderUnlessAnotherOneRuns() throws Exception {
        Main main = startLoggedIn();
        row(list(main), 0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("order_id"));
        assertEquals("2026-12-18", detail.getStringExtra("date"));
        assertEquals("08:00 - 10:00", detail.getStringExtra("time"));
        assertEquals("Siti Aminah", new JSONArray(detail.getStringExtra("passenger")).getJSONObject(0).getString("NAME"));
        assertEquals("502", new JSONArray(detail.getStringExtra("destination")).getJSONObject(1).getString("ID_DETAIL_ORDER"));

        server.orders.get("101").put("STATUS_NUMBER", "2");
        swipe(main.findViewById(R.id.refreshLayout));
        waitUntil(() -> Order().isOnDuty());
        row(list(main), 1).performClick();
        assertEquals(main.getString(R.string.on_duty), alertText());
        assertNull(shadowOf(main).getNextStartedActivity());
        row(list(main), 0).performClick();
        assertEquals("08:00 - 10:00", shadowOf(main).getNextStartedActivity().getStringExtra("time"));
    }

    private static com.lantarel.apps.fom.Adapters.OrderListAdapter Order() {
        return com.lantarel.apps.fom.Fragments.Order.orderListAdapter;
    }

    private CancelOrder reject(Main main, String notes) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        row(list(main), 0).findViewById(R.id.btnCancel).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CancelOrder.class.getName(), intent.getComponent().getClassName());
        CancelOrder cancel = Robolectric.buildActivity(CancelOrder.class, intent).setup().get();
        ((EditText) cancel.findViewById(R.id.txDesc)).setText(notes);
        cancel.findViewById(R.id.btnSubmit).performClick();
        return cancel;
    }

    @Test
    public void rejectSendsTheNotesAndTheOrderLeavesTheList() throws Exception {
        Main main = startLoggedIn();
        CancelOrder cancel = reject(main, "  ");
        assertEquals(cancel.getString(R.string.error_req_field), ((EditText) cancel.findViewById(R.id.txDesc)).getError().toString());

        cancel = reject(main, "Kendaraan mogok");
        confirmAlert();
        waitUntil(cancel::isFinishing);
        assertEquals("Kendaraan mogok", server.orders.get("101").get("NOTES"));
        waitUntil(() -> list(main).getAdapter() != null && list(main).getAdapter().getItemCount() == 1);
        assertEquals("No. Polisi: D 5678 CD", text(row(list(main), 0), R.id.lblNopol));
    }

    @Test
    public void refusedRejectShowsTheServerMessage() throws Exception {
        Main main = startLoggedIn();
        server.orders.get("101").put("STATUS_NUMBER", "2");
        CancelOrder cancel = reject(main, "Kendaraan mogok");
        confirmAlert();
        assertEquals("Order yang berjalan tidak dapat ditolak", alertText());
        assertTrue(!cancel.isFinishing());
    }

    @Test
    public void menuOpensProfileAndLogsOut() throws Exception {
        Main main = startLoggedIn();
        shadowOf(main).clickMenuItem(R.id.menuProfile);
        assertEquals(Profile.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(main).clickMenuItem(R.id.menuLogout);
        assertEquals("", AccountDB.loadUserAuth(main, "token"));
        ShadowActivity.IntentForResult forLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Login.class.getName(), forLogin.intent.getComponent().getClassName());
        assertEquals(IntentCode.INTENT_LOGIN, forLogin.requestCode);
    }
}
