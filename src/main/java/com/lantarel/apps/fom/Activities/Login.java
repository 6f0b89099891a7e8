/*
 * Runs the sign-in screen. It takes a phone number and password, checks that both are filled, and
 * posts them to the login URL. On a true status it saves the returned user fields through
 * AccountDB and finishes with RESULT_OK for the caller. A forgot-password dialog posts a phone
 * number to the reset URL and shows the server's answer in an alert. Both requests share one
 * progress dialog and the client field. Cancelling that dialog, or destroying the activity,
 * cancels requests made with this activity as context.
 */
package com.lantarel.apps.fom.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class Login extends AppCompatActivity {
    /**
     * Log tag, used only by the log calls in resetPwd's callbacks.
     */
    private static String TAG = "Login";
    /**
     * Null until the first request. goLogin and resetPwd each replace it with a fresh client, so
     * it always points at the latest one. The cancel listener and onDestroy cancel requests by
     * this activity's context through it.
     */
    private AsyncHttpClient client;
    private MaterialEditText txPhone, txPwd;
    private Button btnLogin;
    private TextView lblForgotPwd;
    private ProgressDialog progressDialog;
    /**
     * Fields checkField tests, in this order. The order decides which empty field gets the error
     * and focus first: phone before password.
     */
    private int[] fieldTxt = {
            R.id.txPhone,
            R.id.txPwd
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Built once and reused by both requests. Back can cancel it, but a touch outside cannot.
        // Its content view is swapped in each time it is shown.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the progress dialog asks the client to drop this activity's pending
                // requests, interrupting running ones. This keeps an abandoned login or reset from
                // later showing alerts or saving data.
                client.cancelRequests(Login.this, true);
            }
        });

        txPhone = findViewById(R.id.txPhone);
        txPwd = findViewById(R.id.txPwd);
        btnLogin = findViewById(R.id.btnLogin);
        lblForgotPwd = findViewById(R.id.lblForgotPwd);

        // initialize attaches listeners to the views, so the lookups above must run first.
        initialize();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initialize() {
        btnLogin.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View ev) {
                // Validation decides whether a request is sent. goLogin runs only when both fields
                // are non-empty.
                checkField();
            }
        });

        txPwd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index of the right-hand drawable in the array getCompoundDrawables returns,
                // ordered left, top, right, bottom.
                final int right = 2;
                if (event.getAction()==MotionEvent.ACTION_UP){
                    // A release counts as a tap on the icon when its X in the field falls within the
                    // icon's width of the field's right edge. Taps elsewhere fall through to normal
                    // editing.
                    if (event.getX()>=(txPwd.getWidth() -
                            txPwd.getCompoundDrawables()[right].getBounds().width()) ){
                        // A null transformation means the password shows as plain text. Each icon
                        // tap flips between hidden and shown.
                        if (txPwd.getTransformationMethod()==null){
                            txPwd.setTransformationMethod(new PasswordTransformationMethod());
                        }else {
                            txPwd.setTransformationMethod(null);
                        }

                        // Focus stays in the field after toggling. Returning true consumes the
                        // release so it isn't also treated as an ordinary tap.
                        txPwd.requestFocus();
                        return true;
                    }
                }

                // Every other touch, and any release away from the icon, goes on to the EditText's
                // normal handling.
                return false;
            }
        });

        lblForgotPwd.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // A new dialog is built on each click, so no state from an earlier reset attempt
                // remains.
                final Dialog dialog;

                // Versions above LOLLIPOP_MR1 use the default dialog theme. That version and older
                // use R.style.MyDialog.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
                    dialog = new Dialog(Login.this);
                }else{
                    dialog = new Dialog(Login.this, R.style.MyDialog);
                }

                dialog.setContentView(R.layout.forgot_pwd);
                // This local shadows the txPhone field: it is the dialog's own phone input, not
                // the login screen's.
                final MaterialEditText txPhone = dialog.findViewById(R.id.txPhone);
                Button btnReset = dialog.findViewById(R.id.btnReset);
                dialog.show();

                btnReset.setOnClickListener(new OnOneClickListener() {
                    @Override
                    public void onOneClick(View view) {
                        // A trimmed, non-empty number is sent and the dialog closes at once; the
                        // outcome appears as an alert over the activity. Whitespace-only input is
                        // cleared and marked as required, and the dialog stays open.
                        if (!txPhone.getText().toString().trim().isEmpty()){
                            resetPwd(txPhone.getText().toString().trim());
                            dialog.dismiss();
                        }else {
                            txPhone.requestFocus();
                            txPhone.setText("");
                            txPhone.setError(getResources().getString(R.string.error_req_field));
                            txPhone.requestFocus();
                        }
                    }
                });
            }
        });
    }

    /**
     * Stops at the first empty field. With both empty, only the phone field gets the error and
     * focus; the password isn't checked that pass. Only fields passed before the break get the
     * error-clearing watcher.
     */
    private void checkField() {
        boolean withError = false;
        for (int id : fieldTxt){
            final EditText txField = findViewById(id);
            if (txField.getText().toString().trim().isEmpty()){
                txField.setText("");
                txField.setError(getResources().getString(R.string.error_req_field));
                txField.requestFocus();
                withError = true;
                break;
            }else if (txField.getTag() == null) {
                // The tag marks a field that already has its watcher, so presses add no more.
                txField.setTag(TextWatcher.class);
                txField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // count is the number of characters just inserted. Typing clears the
                        // required-field error, but deleting text leaves it in place.
                        if (count > 0){
                            txField.setError(null);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }
        // No request is sent while any field failed; the user fixes it and presses login again.
        if(!withError){
            goLogin();
        }
    }

    private void goLogin() {
        try{
            // Shown before the request, and dismissed in both callbacks, so every completed
            // response closes it.
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);

            RequestParams param = new RequestParams();
            // Values are trimmed the same way checkField tested them, so a field that passed is
            // never sent blank.
            param.put("handphone", txPhone.getText().toString().trim());
            param.put("password", txPwd.getText().toString().trim());
            // A new client per request, stored so cancellation can reach it.
            client = new AsyncHttpClient();
            client.post(Login.this, URLConstant.login, param, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Any transport or HTTP failure shows the same generic message; responseString
                    // isn't shown to the user.
                    progressDialog.dismiss();
                    new SweetAlertDialog(Login.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.error_title))
                            .setContentText(getResources().getString(R.string.error_something_wrong))
                            .show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    progressDialog.dismiss();
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        // A true status means the result object holds the session fields. Each one
                        // is saved separately; a missing key clears those saved before it below.
                        if (obj.getBoolean("status")){
                            // Fields are stored one by one. If a key is missing, getString throws,
                            // the catch block runs, and the stored auth is cleared, including
                            // fields saved just before.
                            AccountDB.saveUserAuth(Login.this, "id", obj.getJSONObject("result").getString("ID_USER"));
                            AccountDB.saveUserAuth(Login.this, "id_driver", obj.getJSONObject("result").getString("ID_DRIVER"));
                            AccountDB.saveUserAuth(Login.this, "token", obj.getJSONObject("result").getString("TOKEN"));
                            AccountDB.saveUserAuth(Login.this, "full_name", obj.getJSONObject("result").getString("FULLNAME"));
                            AccountDB.saveUserAuth(Login.this, "email", obj.getJSONObject("result").getString("EMAIL"));
                            AccountDB.saveUserAuth(Login.this, "phone", obj.getJSONObject("result").getString("PHONE"));
                            AccountDB.saveUserAuth(Login.this, "address", obj.getJSONObject("result").getString("ADDRESS"));

                            // The intent carries no data; the caller learns of success from
                            // RESULT_OK and reads the user details from AccountDB.
                            Intent finishIntent = new Intent();
                            setResult(Activity.RESULT_OK, finishIntent);
                            finish();
                        }else {
                            // A false status shows the server's message. If "message" is absent,
                            // getString throws and the generic alert from the catch block appears
                            // instead.
                            new SweetAlertDialog(Login.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getResources().getString(R.string.error_title))
                                    .setContentText(obj.getString("message"))
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Clearing here means a response that fails partway through leaves no
                        // half-written login behind.
                        AccountDB.clearUserAuth(Login.this);
                        new SweetAlertDialog(Login.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.error_title))
                                .setContentText(getResources().getString(R.string.error_something_wrong))
                                .show();
                    }
                }
            });
        }catch (Exception ex){

        }
    }

    /**
     * Same request pattern as goLogin: show the shared progress dialog, post with a fresh client,
     * then report the result in an alert. Nothing is stored locally.
     */
    private void resetPwd(String phone) {
        try{
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);

            RequestParams param = new RequestParams();
            param.put("handphone", phone);
            client = new AsyncHttpClient();
            client.post(Login.this, URLConstant.reset_pwd, param, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Both the body and the throwable's message are logged.
                    Log.e(TAG, "failed: " + responseString);
                    Log.e(TAG, "throw: " + throwable.getMessage());
                    progressDialog.dismiss();
                    new SweetAlertDialog(Login.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.error_title))
                            .setContentText(getResources().getString(R.string.error_something_wrong))
                            .show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Log.e(TAG, "reset success: " + responseString);
                    progressDialog.dismiss();
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        // Success only shows a confirmation; the user stays on this screen to sign
                        // in.
                        if (obj.getBoolean("status")){
                            new SweetAlertDialog(Login.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(getResources().getString(R.string.success_title))
                                    .setContentText(getResources().getString(R.string.reset_success))
                                    .show();
                        }else {
                            new SweetAlertDialog(Login.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getResources().getString(R.string.error_title))
                                    .setContentText(obj.getString("message"))
                                    .show();
                        }
                    } catch (JSONException e) {
                        // Invalid JSON, or a missing "status" or "message", ends here with the
                        // generic error.
                        e.printStackTrace();
                        new SweetAlertDialog(Login.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.error_title))
                                .setContentText(getResources().getString(R.string.error_something_wrong))
                                .show();
                    }
                }
            });
        }catch (Exception ex){

        }
    }

    /**
     * These lifecycle overrides only call super; they add no behaviour.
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
        // client is null if no request was ever made, so there is nothing to cancel.
        if (client != null) {
            client.cancelRequests(this, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only calls super; the screen does nothing extra when a configuration change is delivered
        // here.
        super.onConfigurationChanged(newConfig);
    }
}
