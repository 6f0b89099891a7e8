/*
 * Collects a reason for cancelling an order and posts it, with the order id taken from the
 * launching intent's "order_id" extra, to the cancel-order endpoint. Submitting runs through three
 * gates in order: the reason must be non-blank, the user must confirm a warning prompt, and only
 * then does cancelOrder show a progress dialog and send the request. A reply whose "status" is
 * true sends a local "broadcastRefreshOrder" broadcast and closes the screen. Every other reply
 * shows an error dialog and leaves the screen open. The shared client field lets the progress
 * dialog's cancel action and onDestroy abort a request that is still pending.
 */
package com.lantarel.apps.fom.Activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lantarel.apps.fom.Data.AccountDB;
import com.lantarel.apps.fom.Data.URLConstant;
import com.lantarel.apps.fom.R;
import com.lantarel.apps.fom.Utilities.OnOneClickListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.rengwuxian.materialedittext.MaterialEditText;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrder extends AppCompatActivity {
    private Button btnSubmit;
    private MaterialEditText txDesc;
    /**
     * Stays null until the first submit, then is replaced by a new client on each cancelOrder
     * call.
     */
    private AsyncHttpClient client;
    /**
     * Built once here and reused for every submit.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order);

        // The up arrow enabled here is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setSubtitle("Penolakan Order");

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // A back press cancels the dialog and triggers the listener below, but a touch outside
        // does not.
        progressDialog.setCancelable(true);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Aborts requests posted with this activity as their context, so backing out of
                // the spinner drops the pending cancel call.
                client.cancelRequests(CancelOrder.this, true);
            }
        });

        txDesc = findViewById(R.id.txDesc);
        btnSubmit = findViewById(R.id.btnSubmit);

        Log.e("", "ID ORDER: " + getIntent().getStringExtra("order_id"));

        initialize();
    }

    private void initialize() {
        btnSubmit.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // A reason of only whitespace counts as empty. The field is cleared, flagged with
                // the required-field error and focused, and no prompt opens.
                if (txDesc.getText().toString().trim().isEmpty()) {
                    txDesc.setText("");
                    txDesc.setError(getResources().getString(R.string.error_req_field));
                    txDesc.requestFocus();
                } else {
                    // Nothing is sent until the user taps confirm; cancelling the prompt or
                    // touching outside it just closes it.
                    final SweetAlertDialog confirmPrompt = new SweetAlertDialog(CancelOrder.this, SweetAlertDialog.WARNING_TYPE);
                    confirmPrompt.setCancelable(true);
                    confirmPrompt.setCanceledOnTouchOutside(true);
                    confirmPrompt.setTitleText(getResources().getString(R.string.confirmation));
                    confirmPrompt.setContentText(getResources().getString(R.string.ask_cancel));
                    confirmPrompt.showCancelButton(true);
                    confirmPrompt.setCancelText("Batal");
                    confirmPrompt.setConfirmText("Ya");
                    confirmPrompt.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Dismissed first, so only the progress dialog stays on screen while
                            // the request runs.
                            sweetAlertDialog.dismiss();
                            cancelOrder();
                        }
                    });
                    confirmPrompt.show();

                    // These lookups must come after show, because a Dialog builds its content in
                    // onCreate, which runs on the first show.
                    Button btn = confirmPrompt.findViewById(R.id.confirm_button);
                    Button cancel = confirmPrompt.findViewById(R.id.cancel_button);

                    btn.setBackground(getResources().getDrawable(R.drawable.btn_green));

                    cancel.setBackground(getResources().getDrawable(R.drawable.btn_red));
                }
            }
        });
    }

    /**
     * Reads the order id and the trimmed reason at send time, so a reason typed as "  late
     * delivery " is posted as "late delivery".
     */
    private void cancelOrder() {
        try {
            progressDialog.show();
            // Swaps the dialog's default content for the app's progress layout each time it is
            // shown.
            progressDialog.setContentView(R.layout.progress_dialog);

            RequestParams rp = new RequestParams();
            rp.put("id_order", getIntent().getStringExtra("order_id"));
            rp.put("notes", txDesc.getText().toString().trim());

            client = new AsyncHttpClient();
            // The token saved by AccountDB goes out as a request header named "token", not in the
            // form body.
            client.addHeader("token", AccountDB.loadUserAuth(CancelOrder.this, "token"));
            // Passing the activity as the context tags the request, so cancelRequests with this
            // activity can find it.
            client.post(CancelOrder.this, URLConstant.cancel_order, rp, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    Log.e("CancelOrder", "failed: " + s);
                    Log.e("CancelOrder", "throw: " + throwable.getMessage());
                    // Dismissed before the result dialog so the spinner doesn't hide the outcome.
                    progressDialog.dismiss();

                    new SweetAlertDialog(CancelOrder.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.error_title))
                            .setContentText(getResources().getString(R.string.error_something_wrong))
                            .show();
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    Log.e("CancelOrder", "res: " + s);
                    progressDialog.dismiss();

                    try {
                        JSONObject jObj = new JSONObject(s);
                        // getBoolean throws JSONException when "status" is absent or can't be read
                        // as a boolean, which sends control to the catch below.
                        boolean status = jObj.getBoolean("status");
                        if (status) {
                            Intent refresh = new Intent("broadcastRefreshOrder");
                            // Only receivers registered with the local broadcast manager in this
                            // process get the refresh, and it is sent before the activity
                            // finishes.
                            LocalBroadcastManager.getInstance(CancelOrder.this).sendBroadcast(refresh);
                            finish();
                        } else {
                            // The server's "message" text is shown as is. If that key is missing,
                            // getString throws and the catch shows the generic error instead.
                            new SweetAlertDialog(CancelOrder.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getResources().getString(R.string.error_title))
                                    .setContentText(jObj.getString("message"))
                                    .show();
                        }
                    } catch (JSONException e) {
                        // Unparseable replies leave the screen open with a generic error.
                        e.printStackTrace();
                        new SweetAlertDialog(CancelOrder.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.error_title))
                                .setContentText(getResources().getString(R.string.error_something_wrong))
                                .show();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This is the up arrow enabled in onCreate; finishing returns to the previous screen
            // without sending anything.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The client is null when nothing was submitted. Otherwise, cancelling keeps a late reply
        // from running its handler after the activity is gone.
        if (client != null) {
            client.cancelRequests(this, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration){
        super.onConfigurationChanged(configuration);
    }
}
