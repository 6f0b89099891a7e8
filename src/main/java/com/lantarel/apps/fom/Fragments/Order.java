/*
 * Shows the driver's order list and keeps a stored on-duty flag and the LiveGpsService in step
 * with it. A load runs when the view is built, on a swipe, or on either of two local broadcasts,
 * and each of the last three first cancels the request still held in client. Each load empties the
 * shared list and posts an authenticated request. The JSON reply becomes OrderList rows bound to a
 * fresh adapter, and the adapter's on-duty answer decides whether the onDuty and idOrder keys are
 * set or cleared and whether the service gets a start or a stop action.
 */
package com.lantarel.apps.fom.Fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantarel.apps.fom.Adapters.OrderListAdapter;
import com.lantarel.apps.fom.Data.AccountDB;
import com.lantarel.apps.fom.Data.URLConstant;
import com.lantarel.apps.fom.Models.OrderList;
import com.lantarel.apps.fom.R;
import com.lantarel.apps.fom.Services.LiveGpsService;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Order extends Fragment {
    /**
     * Backing list handed to every adapter built here; it is cleared at the start of each load, so
     * rows are always rebuilt and never merged with earlier ones.
     */
    private List<OrderList> orderList = new ArrayList<>();
    /**
     * Static, so it outlives this instance and is reachable from other classes; it is replaced on
     * every load and set to null in onDestroy.
     */
    public static OrderListAdapter orderListAdapter;
    private RecyclerView recyclerView;
    private LinearLayout framePulldown;
    private SwipeRefreshLayout refreshLayout;
    private TextView lblPullInfo;
    /**
     * A new client is created on every load, so only the most recent request can be cancelled
     * through this field.
     */
    private AsyncHttpClient client;

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_order, container, false);

        // Both receivers hear in-process broadcasts only and stay registered until onDestroy, so a
        // broadcast arriving while this fragment lives restarts the load.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastNotif, new IntentFilter("broadcastNotif"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastRefreshOrder, new IntentFilter("broadcastRefreshOrder"));

        ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle("Order");

        //get layout
        framePulldown = rootView.findViewById(R.id.framePulldown);
        lblPullInfo = rootView.findViewById(R.id.lblPullInfo);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        // The four views must be looked up before this call, because initialize configures them
        // and starts the first load straight away.
        initialize();

        return rootView;
    }

    private void initialize() {
        // SETTING REFRESH LAYOUT
        refreshLayout.setColorSchemeResources(R.color.red, R.color.orange, R.color.green_bright, R.color.blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Cancelling first stops an older, slower reply from landing after the new one and
                // overwriting the list or the stored duty state.
                if (client != null){
                    client.cancelRequests(getActivity(),true);
                }
                getOrders();
            }
        });

        // SETTING RECYCLER VIEW
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager verticalLayoutmanager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(verticalLayoutmanager);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);
        recyclerView.setFocusable(false);

        // The View method exists only from API 21, so older devices disable nested scrolling
        // through the compat helper instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.setNestedScrollingEnabled(false);
        } else {
            ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        }

        //AFTER SETTING ALL VIEW
        refreshLayout.setRefreshing(true);

        //GET ORDERS
        getOrders();
    }

    /**
     * Resets the list and adapter, then posts the request; every view and stored-state change
     * happens later in the async callbacks, not in this method.
     */
    private void getOrders() {
        try {
            // The adapter is detached before the list is cleared, so the RecyclerView never draws
            // from a list that changed without being notified.
            recyclerView.setAdapter(null);
            orderList.clear();
            orderListAdapter = new OrderListAdapter(getActivity(), orderList);

            // The saved auth token goes in a request header; the body carries only the module
            // name.
            String token = AccountDB.loadUserAuth(getActivity(), "token");

            //PARAM
            RequestParams params = new RequestParams();
            params.put("module", "order_driver");

            //CONNECT TO SERVER
            client = new AsyncHttpClient();
            client.addHeader("token", token);
            // getActivity() is passed as the request context, which is the key that later
            // cancelRequests calls match against.
            client.post(getActivity(), URLConstant.get_order, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A transport or HTTP failure only shows the generic error; onDuty, idOrder
                    // and the GPS service are left as they were.
                    refreshLayout.setRefreshing(false);
                    Log.e("OrderList", "failed: "+responseString);
                    Log.e("OrderList", "throw: "+throwable.getMessage());

                    framePulldown.setVisibility(View.VISIBLE);
                    lblPullInfo.setText(getResources().getString(R.string.error_something_wrong));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Log.e("Order", "Get order: " + responseString);

                    // Both intents are built up front; every outcome that parses sends exactly one
                    // of them, and a JSON error sends neither.
                    Intent intentStartService = new Intent(getActivity(), LiveGpsService.class);
                    intentStartService.setAction("START_FOREGROUND_GPS");

                    Intent intentStopService = new Intent(getActivity(), LiveGpsService.class);
                    intentStopService.setAction("STOP_FOREGROUND_GPS");

                    try {
                        JSONObject response = new JSONObject(responseString);
                        // A reply missing status, result or any field read below throws
                        // JSONException and lands in the catch at the end.
                        if (response.getBoolean("status")){
                            if (response.getJSONArray("result").length() > 0){
                                framePulldown.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);

                                // Each array element becomes one row; with two orders in result,
                                // orderList ends with two entries in reply order before the
                                // adapter is built.
                                for (int i = 0; i < response.getJSONArray("result").length(); i++){
                                    OrderList orderListObj = new OrderList();
                                    orderListObj.setId(response.getJSONArray("result").getJSONObject(i).getString("ID_ORDER"));
                                    orderListObj.setDate(response.getJSONArray("result").getJSONObject(i).getString("DATE"));
                                    orderListObj.setTime(response.getJSONArray("result").getJSONObject(i).getString("TIME"));
                                    orderListObj.setEnd_time(response.getJSONArray("result").getJSONObject(i).getString("TIME_END"));
                                    // The driver name comes from the locally stored account, not
                                    // from the reply, so every row shows the same name.
                                    orderListObj.setDriver_name(AccountDB.loadUserAuth(getActivity(), "full_name"));
                                    orderListObj.setPolice_number(response.getJSONArray("result").getJSONObject(i).getString("PLAT_NUMBER"));
                                    orderListObj.setStatus(response.getJSONArray("result").getJSONObject(i).getString("STATUS"));
                                    orderListObj.setStatus_number(response.getJSONArray("result").getJSONObject(i).getInt("STATUS_NUMBER"));
                                    orderListObj.setStatus_wait(response.getJSONArray("result").getJSONObject(i).getInt("STATUS_WAIT"));
                                    // Passenger and destination are kept as raw JSON arrays for
                                    // the adapter to read.
                                    orderListObj.setPassenger(response.getJSONArray("result").getJSONObject(i).getJSONArray("PASSENGER"));
                                    orderListObj.setDestination(response.getJSONArray("result").getJSONObject(i).getJSONArray("DESTINATION"));
                                    orderList.add(orderListObj);
                                }

                                orderListAdapter = new OrderListAdapter(getActivity(), orderList);
                                recyclerView.setAdapter(orderListAdapter);

                                // The adapter decides the duty state from the rows; when on duty,
                                // the id it reports is saved so later code can find the active
                                // order.
                                if (orderListAdapter.isOnDuty()){
                                    AccountDB.saveUserAuth(getActivity(), "onDuty", "true");
                                    AccountDB.saveUserAuth(getActivity(), "idOrder", orderListAdapter.getIdOrder());

                                    // Only API levels 26 and 27 use startForegroundService; every
                                    // other level, 28 and above included, goes through
                                    // startService.
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
                                        getActivity().startForegroundService(intentStartService);
                                    }
                                    else {
                                        getActivity().startService(intentStartService);
                                    }
                                } else {
                                    AccountDB.saveUserAuth(getActivity(), "onDuty", "");
                                    AccountDB.saveUserAuth(getActivity(), "idOrder", "");

                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
                                        getActivity().startForegroundService(intentStopService);
                                    }
                                    else {
                                        getActivity().startService(intentStopService);
                                    }
                                }
                            } else {
                                // An empty result shows a fixed literal message, clears both
                                // stored keys and sends the stop action.
                                framePulldown.setVisibility(View.VISIBLE);
                                lblPullInfo.setText("Data kosong");

                                AccountDB.saveUserAuth(getActivity(), "onDuty", "");
                                AccountDB.saveUserAuth(getActivity(), "idOrder", "");

                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
                                    getActivity().startForegroundService(intentStopService);
                                }
                                else {
                                    getActivity().startService(intentStopService);
                                }
                            }
                        } else {
                            // When status is false, the server's own message text is shown, and
                            // the stored keys are cleared and the service stopped as for an empty
                            // result.
                            framePulldown.setVisibility(View.VISIBLE);
                            lblPullInfo.setText(response.getString("message"));

                            AccountDB.saveUserAuth(getActivity(), "onDuty", "");
                            AccountDB.saveUserAuth(getActivity(), "idOrder", "");

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
                                getActivity().startForegroundService(intentStopService);
                            }
                            else {
                                getActivity().startService(intentStopService);
                            }
                        }

                        // The spinner is cleared once the JSON has been parsed, or below when it fails.
                        if (refreshLayout.isRefreshing()){
                            refreshLayout.setRefreshing(false);
                        }
                    } catch (JSONException e){
                        // After a parse error the spinner stops and the generic error shows; rows
                        // added before the failure stay in the list, but no adapter is attached to
                        // display them.
                        e.printStackTrace();
                        refreshLayout.setRefreshing(false);
                        framePulldown.setVisibility(View.VISIBLE);
                        lblPullInfo.setText(getResources().getString(R.string.error_something_wrong));
                    }
                }
            });
        } catch (Exception e){}
    }

    /**
     * Triggered by the push-notification broadcast; the message extra is only logged, and any
     * broadcast on this action reloads the list.
     */
    private BroadcastReceiver broadcastNotif = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("", "Order push notification: " + intent.getStringExtra("message"));
            // This does the same reset as the swipe handler, cancelling the pending request first.
            if (client != null){
                client.cancelRequests(getActivity(),true);
            }
            orderList.clear();
            // The adapter swap and detach are repeated inside getOrders, so the load starts from
            // an empty list either way; the spinner is set here because no swipe gesture started
            // it.
            orderListAdapter = new OrderListAdapter(getActivity(), orderList);
            recyclerView.setAdapter(null);
            refreshLayout.setRefreshing(true);
            getOrders();
        }
    };

    /**
     * Same reload as the notification receiver, without logging, for explicit refresh requests.
     */
    private BroadcastReceiver broadcastRefreshOrder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (client != null){
                client.cancelRequests(getActivity(),true);
            }
            orderList.clear();
            orderListAdapter = new OrderListAdapter(getActivity(), orderList);
            recyclerView.setAdapter(null);
            refreshLayout.setRefreshing(true);
            getOrders();
        }
    };

    /**
     * Returns true at the first running service whose class name matches; from API 26 on, the
     * platform reports only this app's own services.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the platform will report, so a match is
        // not missed because of a smaller limit.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * This and the other lifecycle overrides below, apart from onDestroy, only delegate to the
     * superclass.
     */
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static adapter is cleared because, being static, it would otherwise keep its context
        // and rows after this fragment is gone.
        orderListAdapter = null;
        recyclerView.setAdapter(null);

        if (client != null){
            // A request still in flight is cancelled so its callback does not touch views of a
            // destroyed fragment.
            client.cancelRequests(getActivity(),true);
        }
        // Unregistering here matches the registration in onCreateView, so later broadcasts no
        // longer reach this instance.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastNotif);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastRefreshOrder);
    }

    /**
     * Uses the older Activity-typed attach callback and only passes it to the superclass.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Configuration changes are left to the default handling; nothing here rebuilds or reloads the
     * list.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
