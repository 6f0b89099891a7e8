package com.lantarel.apps.fom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.lantarel.apps.fom.Activities.Main;
import com.lantarel.apps.fom.Activities.OrderDetail;
import com.lantarel.apps.fom.Activities.Peta;
import com.lantarel.apps.fom.Data.AccountDB;
import com.lantarel.apps.fom.Data.IntentCode;
import com.lantarel.apps.fom.Fragments.Order;
import com.lantarel.apps.fom.Services.LiveGpsService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class OrderDetailTest extends AppTest {

    /** Starts the app, taps the order at the given row and opens the detail screen it asks for. */
    private OrderDetail open(int position) throws Exception {
        Main main = startLoggedIn();
        row(main.findViewById(R.id.recyclerView), position).performClick();
        return Robolectric.buildActivity(OrderDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private Intent lastService() {
        Intent last = null;
        for (Intent next = nextService(); next != null; next = nextService()) {
            last = next;
        }
        return last;
    }

    @Test
    public void detailShowsTheOrderAndASwipeRereadsIt() throws Exception {
        OrderDetail detail = open(0);
        View screen = detail.findViewById(android.R.id.content);
        assertEquals("2026-12-18", text(screen, R.id.lblDate));
        assertEquals("08:00 - 10:00", text(screen, R.id.lblTime));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnStart).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.frameButton).getVisibility());

        swipe(detail.findViewById(R.id.refreshLayout));
        RecyclerView passengers = detail.findViewById(R.id.recyclerPassenger);
        assertEquals("Siti Aminah", text(row(passengers, 0), R.id.lblPassengerName));
        assertEquals("081298765432", text(row(passengers, 0), R.id.lblPassengerPhone));
        assertEquals("Tunggu di lobi", text(row(passengers, 0), R.id.lblDesc));
        assertEquals(View.GONE, row(passengers, 1).findViewById(R.id.lblDesc).getVisibility());
        RecyclerView destinations = detail.findViewById(R.id.recyclerView);
        assertEquals(2, destinations.getAdapter().getItemCount());
        assertEquals("Bandara Husein Sastranegara", text(row(destinations, 1), R.id.lblAddress));
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) detail.findViewById(R.id.refreshLayout)).isRefreshing());
    }

    @Test
    public void startAndFinishRunTheGpsServiceBetweenThem() throws Exception {
        OrderDetail detail = open(0);
        AccountDB.saveUserAuth(app, "token", "kedaluwarsa");
        click(detail.findViewById(R.id.btnStart));
        confirmAlert();
        assertEquals("Sesi tidak valid, silakan login ulang", alertText());

        AccountDB.saveUserAuth(app, "token", TOKEN);
        lastService();
        click(detail.findViewById(R.id.btnStart));
        confirmAlert();
        waitUntil(() -> detail.findViewById(R.id.frameButton).getVisibility() == View.VISIBLE);
        assertEquals("2", server.orders.get("101").get("STATUS_NUMBER"));
        assertEquals(View.GONE, detail.findViewById(R.id.btnStart).getVisibility());
        assertEquals("true", AccountDB.loadUserAuth(app, "onDuty"));
        assertEquals("101", AccountDB.loadUserAuth(app, "idOrder"));
        Intent start = lastService();
        assertEquals(IntentCode.START_FOREGROUND_GPS, start.getAction());

        ServiceController<LiveGpsService> gps = Robolectric.buildService(LiveGpsService.class, start).create().startCommand(0, 1);
        assertEquals(IntentCode.NOTIFICATION_ID, shadowOf(gps.get()).getLastForegroundNotificationId());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.91);
        here.setLongitude(107.61);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(here);
        waitUntil(() -> server.track.size() == 1);
        assertEquals("101", server.track.get(0).get("id_order"));
        assertEquals("-6.91", server.track.get(0).get("lat"));

        waitUntil(() -> Order.orderListAdapter.isOnDuty());
        click(detail.findViewById(R.id.btnFinish));
        confirmAlert();
        waitUntil(detail::isFinishing);
        assertEquals("3", server.orders.get("101").get("STATUS_NUMBER"));
        assertEquals("", AccountDB.loadUserAuth(app, "onDuty"));
        Intent stop = lastService();
        assertEquals(IntentCode.STOP_FOREGROUND_GPS, stop.getAction());
        gps.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(gps.get()).isStoppedBySelf());
        gps.destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void idleButtonWaitsAndResumes() throws Exception {
        server.orders.get("101").put("STATUS_NUMBER", "2");
        OrderDetail detail = open(0);
        Button idle = detail.findViewById(R.id.btnIdle);
        assertEquals("Menunggu", idle.getText().toString());
        click(idle);
        waitUntil(() -> "Lanjutkan".equals(idle.getText().toString()));
        assertEquals("1", server.orders.get("101").get("STATUS_WAIT"));
        assertFalse(detail.findViewById(R.id.btnFinish).isEnabled());

        waitUntil(() -> Order.orderListAdapter.getStatusWait("101") == 1);
        click(idle);
        waitUntil(() -> "Menunggu".equals(idle.getText().toString()));
        assertEquals("0", server.orders.get("101").get("STATUS_WAIT"));
        assertTrue(detail.findViewById(R.id.btnFinish).isEnabled());
    }

    @Test
    public void passengerCanBeCalledTextedAndMessaged() throws Exception {
        OrderDetail detail = open(0);
        View passenger = row(detail.findViewById(R.id.recyclerPassenger), 0);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        click(passenger.findViewById(R.id.imgCall));
        assertEquals(detail.getString(R.string.call_unavailable), alertText());
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        click(passenger.findViewById(R.id.imgCall));
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:081298765432", dial.getDataString());

        passenger.findViewById(R.id.imgSms).performClick();
        assertEquals("sms:081298765432", shadowOf(detail).getNextStartedActivity().getDataString());

        passenger.findViewById(R.id.imgWa).performClick();
        assertEquals(detail.getString(R.string.wa_null), alertText());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        click(passenger.findViewById(R.id.imgWa));
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.whatsapp.Conversation", chat.getComponent().getClassName());
        assertEquals("6281298765432@s.whatsapp.net", chat.getStringExtra("jid"));
    }

    @Test
    public void destinationOpensTheMapOnlyOnAStartedOrder() throws Exception {
        OrderDetail booked = open(1);
        row(booked.findViewById(R.id.recyclerView), 0).performClick();
        assertEquals(booked.getString(R.string.status_booked), alertText());
        assertNull(shadowOf(booked).getNextStartedActivity());

        server.orders.get("101").put("STATUS_NUMBER", "2");
        OrderDetail started = open(0);
        row(started.findViewById(R.id.recyclerView), 0).performClick();
        Peta peta = Robolectric.buildActivity(Peta.class, shadowOf(started).getNextStartedActivity()).setup().get();
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) peta.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        assertEquals("Gedung Sate, Bandung", map[0].getMarkers().get(0).getTitle());
        assertEquals(-6.9025, map[0].getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(107.6188, map[0].getCameraTarget().longitude, 1e-9);
    }
}
