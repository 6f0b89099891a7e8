/*
 * Shows one order's date, time, passengers and destinations, all parsed from JSON strings in the
 * launching Intent, and lets the user change the order's status on the server. Which buttons are
 * visible, and their labels, start from Order.orderListAdapter's values for the Intent's order_id.
 * After that, server responses update them. changeStatus and waitingStatus share the progress
 * dialog and the client field, and each posts the order id and a status number with the stored
 * token. A successful call sends a local "broadcastRefreshOrder" broadcast. Start and finish also
 * store duty state in AccountDB and send a start or stop action to LiveGpsService.
 */
package com.lantarel.apps.fom.Activities;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lantarel.apps.fom.Adapters.OrderAdapter;
import com.lantarel.apps.fom.Adapters.PassengerAdapter;
import com.lantarel.apps.fom.Data.AccountDB;
import com.lantarel.apps.fom.Data.URLConstant;
import com.lantarel.apps.fom.Fragments.Order;
import com.lantarel.apps.fom.Models.DestinationList;
import com.lantarel.apps.fom.Models.PassengerList;
import com.lantarel.apps.fom.R;
import com.lantarel.apps.fom.Services.LiveGpsService;
import com.lantarel.apps.fom.Utilities.OnOneClickListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail extends AppCompatActivity {
    /**
     * Shared by both request methods. It can be cancelled with back but not by touching outside
     * it, and cancelling it cancels the requests this activity started.
     */
    private ProgressDialog progressDialog;

    private RecyclerView recyclerView, recyclerPassenger;
    private OrderAdapter orderAdapter;
    private PassengerAdapter passengerAdapter;
    /**
     * Both lists are kept for the activity's lifetime and cleared at the start of each parse in
     * loadData, so a pull-to-refresh replaces rows instead of adding to them.
     */
    private List<DestinationList> destinationList = new ArrayList<>();
    private List<PassengerList> passengerList = new ArrayList<>();
    private LinearLayout framePulldown, frameButton;
    private TextView lblPullInfo, lblDate, lblTime;
    private SwipeRefreshLayout refreshLayout;
    private Button btnStart, btnIdle, btnFinish;

    /**
     * Null until the first status request. Each request replaces it with a new client, and
     * requests are tied to this activity's context so cancelRequests(this, true) can reach them.
     */
    private AsyncHttpClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setSubtitle("Order Detail");

        // No title and a transparent window background, so only the custom progress_dialog layout
        // applied after show() is visible.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Cancelling the dialog with back also aborts the HTTP request, so its callbacks do not
        // then update the screen.
        progressDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                client.cancelRequests(OrderDetail.this, true);
            }
        });

        framePulldown = findViewById(R.id.framePulldown);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerPassenger = findViewById(R.id.recyclerPassenger);
        lblPullInfo = findViewById(R.id.lblPullInfo);
        lblDate = findViewById(R.id.lblDate);
        lblTime = findViewById(R.id.lblTime);
        frameButton = findViewById(R.id.frameButton);
        btnStart = findViewById(R.id.btnStart);
        btnIdle = findViewById(R.id.btnIdle);
        btnFinish = findViewById(R.id.btnFinish);

        initialize();
    }

    private void initialize() {
        refreshLayout.setColorSchemeResources(R.color.red, R.color.orange, R.color.green_bright, R.color.blue);
        // A pull cancels any running status request and then re-parses the same Intent extras. No
        // network fetch happens here, so the rows come back with the same content.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (client != null) {
                    client.cancelRequests(OrderDetail.this, true);
                }

                loadData();
            }
        });

        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager instance
        // cannot serve two lists.
        RecyclerView.LayoutManager dLayoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(dLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setFocusable(false);

        RecyclerView.LayoutManager dLayoutManagerPassenger = new LinearLayoutManager(this);
        recyclerPassenger.setHasFixedSize(true);
        recyclerPassenger.setLayoutManager(dLayoutManagerPassenger);
        recyclerPassenger.setItemAnimator(new DefaultItemAnimator());
        recyclerPassenger.setFocusable(false);

        // Nested scrolling is turned off on both lists so they move with the surrounding scroll
        // container. Before Lollipop the ViewCompat helper is used instead of the platform method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.setNestedScrollingEnabled(false);
            recyclerPassenger.setNestedScrollingEnabled(false);
        } else {
            ViewCompat.setNestedScrollingEnabled(recyclerView, false);
            ViewCompat.setNestedScrollingEnabled(recyclerPassenger, false);
        }

        lblDate.setText(getIntent().getStringExtra("date"));
        lblTime.setText(getIntent().getStringExtra("time"));

        // Status numbers strictly between 1 and 5 (2, 3 or 4) show the wait/finish button row and
        // hide Start. Any other value shows only Start. For example, status 2 gives 2 > 1 && 2 <
        // 5, so frameButton is shown.
        if (Order.orderListAdapter.getStatusNumber(getIntent().getStringExtra("order_id")) > 1 && Order.orderListAdapter.getStatusNumber(getIntent().getStringExtra("order_id")) < 5) {
            btnStart.setVisibility(View.GONE);
            frameButton.setVisibility(View.VISIBLE);
        } else {
            btnStart.setVisibility(View.VISIBLE);
            frameButton.setVisibility(View.GONE);
        }

        // A wait flag of 0 enables Finish with the "Menunggu" label, and any other value disables
        // Finish with "Lanjutkan". waitingStatus applies the same pairing after a successful
        // request.
        if (Order.orderListAdapter.getStatusWait(getIntent().getStringExtra("order_id")) == 0) {
            btnFinish.setEnabled(true);
            btnIdle.setText("Menunggu");
        } else {
            btnFinish.setEnabled(false);
            btnIdle.setText("Lanjutkan");
        }

        // Start asks for confirmation first. Only the confirm button calls changeStatus(2); cancel
        // or an outside touch just closes the dialog.
        btnStart.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                SweetAlertDialog pDialog = new SweetAlertDialog(OrderDetail.this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setCancelable(true);
                pDialog.setCanceledOnTouchOutside(true);
                pDialog.setTitleText(getResources().getString(R.string.confirmation));
                pDialog.setContentText(getResources().getString(R.string.ask_start));
                pDialog.showCancelButton(true);
                pDialog.setCancelText("Batal");
                pDialog.setConfirmText("Ya");
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();

                        changeStatus(2);
                    }
                });
                pDialog.show();
            }
        });

        // The current wait flag is read from the adapter at click time and the opposite value is
        // sent: flag 0 sends 1, and any other flag sends 0.
        btnIdle.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (Order.orderListAdapter.getStatusWait(getIntent().getStringExtra("order_id")) == 0) {
                    waitingStatus(1);
                } else {
                    waitingStatus(0);
                }
            }
        });

        // Finish also asks for confirmation, then calls changeStatus(3). When the server accepts
        // it, that call closes this screen.
        btnFinish.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                SweetAlertDialog pDialog = new SweetAlertDialog(OrderDetail.this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setCancelable(true);
                pDialog.setCanceledOnTouchOutside(true);
                pDialog.setTitleText(getResources().getString(R.string.confirmation));
                pDialog.setContentText(getResources().getString(R.string.ask_finish));
                pDialog.showCancelButton(true);
                pDialog.setCancelText("Batal");
                pDialog.setConfirmText("Ya");
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();

                        changeStatus(3);
                    }
                });
                pDialog.show();
            }
        });

        // First fill of both lists. Later fills come only from pull-to-refresh.
        loadData();
    }

    /**
     * Builds passengers first, then destinations, and gives each list a new adapter on every call.
     * A JSONException jumps straight to the catch, which also skips the later steps, including
     * stopping the refresh indicator.
     */
    private void loadData() {
        try {
            passengerList.clear();
            JSONArray jsonPRS = new JSONArray(getIntent().getStringExtra("passenger"));
            for (int s = 0; s < jsonPRS.length(); s++) {
                PassengerList passL = new PassengerList();

                // getString throws when a key is absent, so every passenger object must carry
                // NAME, PHONE and NOTES.
                passL.setName(jsonPRS.getJSONObject(s).getString("NAME"));
                passL.setPhone(jsonPRS.getJSONObject(s).getString("PHONE"));
                passL.setDescription(jsonPRS.getJSONObject(s).getString("NOTES"));

                passengerList.add(passL);
            }
            passengerAdapter = new PassengerAdapter(this, passengerList);
            recyclerPassenger.setAdapter(passengerAdapter);

            destinationList.clear();
            // Every destination object must carry ID_DETAIL_ORDER, ADDRESS, LAT and LON. The
            // coordinates are kept as strings.
            JSONArray jsonDES = new JSONArray(getIntent().getStringExtra("destination"));
            for (int s = 0; s < jsonDES.length(); s++) {
                DestinationList desL = new DestinationList();

                desL.setId(jsonDES.getJSONObject(s).getString("ID_DETAIL_ORDER"));
                desL.setAddress(jsonDES.getJSONObject(s).getString("ADDRESS"));
                desL.setLat(jsonDES.getJSONObject(s).getString("LAT"));
                desL.setLon(jsonDES.getJSONObject(s).getString("LON"));
                desL.setId(getIntent().getStringExtra("order_id"));

                destinationList.add(desL);
            }
            orderAdapter = new OrderAdapter(this, destinationList);
            recyclerView.setAdapter(orderAdapter);

            // Only a pull turns the indicator on, so this resets it only after a refresh and not
            // after the first load.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts id_order and the given status to URLConstant.set_status with the saved token as a
     * "token" header. The progress dialog stays up until one of the two callbacks dismisses it.
     * Callers pass 2 to start and 3 to finish.
     */
    private void changeStatus(final int status) {
        try {
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);

            RequestParams params = new RequestParams();
            params.put("id_order", getIntent().getStringExtra("order_id"));
            params.put("status", status);

            client = new AsyncHttpClient();
            client.addHeader("token", AccountDB.loadUserAuth(this, "token"));

            // The handler is created on the main thread, so the library delivers both callbacks on
            // that thread and they can change views directly.
            client.post(this, URLConstant.set_status, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    Log.e("OrderDetail", "failed: " + response);
                    Log.e("OrderDetail", "throw: " + throwable.getMessage());

                    progressDialog.dismiss();
                    SweetAlertDialog pDialog = new SweetAlertDialog(OrderDetail.this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText(getResources().getString(R.string.error_title));
                    pDialog.setContentText(getResources().getString(R.string.error_something_wrong));
                    pDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    Log.e("OrderDetail", "update pwd res: " + response);
                    progressDialog.dismiss();

                    try {
                        JSONObject jsonRes = new JSONObject(response);
                        // The body must be a JSON object with a boolean "status". False shows the
                        // server's "message" text. A body that cannot be parsed is only printed,
                        // and the dialog has already been dismissed.
                        if (jsonRes.getBoolean("status")) {
                            // Both service intents are built up front, but each status case uses
                            // at most one of them.
                            Intent startIntent = new Intent(OrderDetail.this, LiveGpsService.class);
                            startIntent.setAction("START_FOREGROUND_GPS");
                            Intent stopIntent = new Intent(OrderDetail.this, LiveGpsService.class);
                            stopIntent.setAction("STOP_FOREGROUND_GPS");

                            // Sent for every accepted status before the switch, so listeners
                            // refresh their order list even for status values the switch does not
                            // handle.
                            Intent refresh = new Intent("broadcastRefreshOrder");
                            LocalBroadcastManager.getInstance(OrderDetail.this).sendBroadcast(refresh);

                            // Only 2 and 3 have extra handling. Any other accepted status just
                            // triggers the broadcast.
                            switch (status) {
                                case 2:
                                    // Stores the duty flag and the active order id in AccountDB.
                                    // Case 3 resets both to an empty string.
                                    AccountDB.saveUserAuth(OrderDetail.this, "onDuty", "true");
                                    AccountDB.saveUserAuth(OrderDetail.this, "idOrder", getIntent().getStringExtra("order_id"));
                                    // startForegroundService is used only from API 26 up to, but
                                    // not including, API 28. Every other version calls
                                    // startService, and case 3 uses the same split for the stop
                                    // action.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                                        startForegroundService(startIntent);
                                    } else {
                                        startService(startIntent);
                                    }
                                    // Swaps Start for the wait/finish row at once, without
                                    // re-reading statuses from the adapter.
                                    btnStart.setVisibility(View.GONE);
                                    frameButton.setVisibility(View.VISIBLE);
                                    break;
                                case 3:
                                    AccountDB.saveUserAuth(OrderDetail.this, "onDuty", "");
                                    AccountDB.saveUserAuth(OrderDetail.this, "idOrder", "");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                                        startForegroundService(stopIntent);
                                    } else {
                                        startService(stopIntent);
                                    }
                                    // Finishing the order closes this screen after the stop action
                                    // has been sent.
                                    finish();
                                    break;
                            }
                        } else {
                            SweetAlertDialog pDialog = new SweetAlertDialog(OrderDetail.this, SweetAlertDialog.ERROR_TYPE);
                            pDialog.setTitleText(getResources().getString(R.string.error_title));
                            pDialog.setContentText(jsonRes.getString("message"));
                            pDialog.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Failures while setting up the request are ignored
        }
    }

    /**
     * Same request flow as changeStatus, but posted to URLConstant.set_wait with 1 or 0. It
     * touches neither AccountDB nor LiveGpsService.
     */
    private void waitingStatus(final int status) {
        try {
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);

            RequestParams params = new RequestParams();
            params.put("id_order", getIntent().getStringExtra("order_id"));
            params.put("status", status);

            client = new AsyncHttpClient();
            client.addHeader("token", AccountDB.loadUserAuth(this, "token"));

            client.post(this, URLConstant.set_wait, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    Log.e("OrderDetail", "failed: " + response);
                    Log.e("OrderDetail", "throw: " + throwable.getMessage());

                    progressDialog.dismiss();
                    SweetAlertDialog pDialog = new SweetAlertDialog(OrderDetail.this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText(getResources().getString(R.string.error_title));
                    pDialog.setContentText(getResources().getString(R.string.error_something_wrong));
                    pDialog.show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    Log.e("OrderDetail", "update pwd res: " + response);
                    progressDialog.dismiss();

                    try {
                        JSONObject jsonRes = new JSONObject(response);
                        if (jsonRes.getBoolean("status")) {
                            Intent refresh = new Intent("broadcastRefreshOrder");
                            LocalBroadcastManager.getInstance(OrderDetail.this).sendBroadcast(refresh);

                            // Mirrors the labels set in initialize. For example, sending 1 while
                            // the flag was 0 disables Finish and shows "Lanjutkan" once the server
                            // accepts.
                            if (status == 0) {
                                btnFinish.setEnabled(true);
                                btnIdle.setText("Menunggu");
                            } else {
                                btnFinish.setEnabled(false);
                                btnIdle.setText("Lanjutkan");
                            }
                        } else {
                            SweetAlertDialog pDialog = new SweetAlertDialog(OrderDetail.this, SweetAlertDialog.ERROR_TYPE);
                            pDialog.setTitleText(getResources().getString(R.string.error_title));
                            pDialog.setContentText(jsonRes.getString("message"));
                            pDialog.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Failures while setting up the request are ignored
        }
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * The up arrow closes the activity, and every other menu item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Cancels any running request with interruption allowed, so its callbacks do not touch the
     * dialog or views of a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (client != null) {
            client.cancelRequests(this, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
