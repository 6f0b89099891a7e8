package com.lantarel.apps.fom.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lantarel.apps.fom.Data.AccountDB;
import com.lantarel.apps.fom.Data.IntentCode;
import com.lantarel.apps.fom.Data.URLConstant;
import com.lantarel.apps.fom.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * While an order runs, keeps a foreground notification and posts each new position, with the
 * stored token and idOrder, to URLConstant.send_latlon. START_FOREGROUND_GPS starts the updates,
 * STOP_FOREGROUND_GPS ends them and stops the service.
 */
public class LiveGpsService extends Service implements LocationListener {
    private static final String CHANNEL_ID = "live_gps";
    private LocationManager locationManager;
    private AsyncHttpClient client = new AsyncHttpClient();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (IntentCode.START_FOREGROUND_GPS.equals(action)) {
            startForeground(IntentCode.NOTIFICATION_ID, buildNotification());
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, IntentCode.MINIMUM_UPDATE_TIME, IntentCode.MINIMUM_UPDATE_DISTANCE, this);
            } catch (SecurityException e) {
                Log.e("LiveGpsService", "location permission denied: " + e.getMessage());
            }
        } else if (IntentCode.STOP_FOREGROUND_GPS.equals(action)) {
            stopForeground(true);
            stopSelf();
        }
        return START_STICKY;
    }

    private android.app.Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Lokasi dikirim selama order berjalan")
                .setOngoing(true)
                .build();
    }

    @Override
    public void onLocationChanged(Location location) {
        RequestParams params = new RequestParams();
        params.put("id_order", AccountDB.loadUserAuth(this, "idOrder"));
        params.put("lat", String.valueOf(location.getLatitude()));
        params.put("lon", String.valueOf(location.getLongitude()));

        client.addHeader("token", AccountDB.loadUserAuth(this, "token"));
        client.post(this, URLConstant.send_latlon, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("LiveGpsService", "failed: " + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("LiveGpsService", "tracking: " + responseString);
            }
        });
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }
}
