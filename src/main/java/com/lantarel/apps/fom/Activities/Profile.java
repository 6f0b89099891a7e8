/*
 * Shows the signed-in user's stored phone, name, email and address, and lets them change their
 * password with a POST request. onCreate sets up a cancellable progress dialog and finds the
 * views. initialize then fills the fields from AccountDB and wires three things: the password
 * visibility toggles, the label that shows or hides the password section, and the update button. A
 * tap on the button runs checkFieldUpdatePwd, which calls changePwd only when all three password
 * fields are non-blank and the new and confirm values match. The client field is shared, so
 * cancelling the progress dialog or destroying the activity can cancel the request still in
 * flight.
 */
package com.lantarel.apps.fom.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

public class Profile extends AppCompatActivity {

    private MaterialEditText txPhone, txName, txEmail, txAddr, txPwd, txNewPwd, txConfirmPwd;
    private ScrollView scrlView;
    private TextView lblChangePwd;
    private LinearLayout framePwd;
    private Button btnUpdateProfile, btnUpdatePwd;
    /**
     * The order of these ids sets the order of validation. The loop in checkFieldUpdatePwd stops
     * at the first blank field, so the current password is reported before the new and confirm
     * fields.
     */
    private int[] fieldTxtPwd = {R.id.txPwd, R.id.txNewPwd, R.id.txConfirmPwd};
    private ProgressDialog progressDialog;
    private AsyncHttpClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setSubtitle("Profile");

        // One dialog is reused for every request. The back key can cancel it, but a touch outside
        // it cannot, so the user cannot dismiss it by accident.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        // The title is removed and the window made transparent so that only the custom layout set
        // in changePwd is visible.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                // Cancels the requests that the post in changePwd tied to this activity by passing
                // Profile.this as its context. The true flag lets a running request be
                // interrupted.
                client.cancelRequests(Profile.this, true);
            }
        });

        scrlView = findViewById(R.id.scrlView);
        txPhone = findViewById(R.id.txPhone);
        txName = findViewById(R.id.txName);
        txEmail = findViewById(R.id.txEmail);
        txAddr = findViewById(R.id.txAddr);
        txPwd = findViewById(R.id.txPwd);
        txNewPwd = findViewById(R.id.txNewPwd);
        txConfirmPwd = findViewById(R.id.txConfirmPwd);
        lblChangePwd = findViewById(R.id.lblChangePwd);
        framePwd = findViewById(R.id.framePwd);
        btnUpdatePwd = findViewById(R.id.btnUpdatePwd);

        initialize();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initialize()
    {
        // Each field is read from AccountDB by its key. These values are only displayed here, and
        // nothing in this class sends them back.
        txPhone.setText(AccountDB.loadUserAuth(Profile.this, "phone"));
        txName.setText(AccountDB.loadUserAuth(Profile.this, "full_name"));
        txEmail.setText(AccountDB.loadUserAuth(Profile.this, "email"));
        txAddr.setText(AccountDB.loadUserAuth(Profile.this, "address"));

        for (int i = 0; i < fieldTxtPwd.length; i++)
        {
            final MaterialEditText txField = findViewById(fieldTxtPwd[i]);
            // Tapping the right-hand drawable toggles password visibility
            txField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // Index 2 of getCompoundDrawables is the right-hand drawable. A touch
                        // counts as a tap on that icon when its x is at least the view width minus
                        // the icon width. For example, with a width of 600 and an icon of 48, any
                        // x from 552 up toggles visibility.
                        if (event.getX() >= (txField.getWidth() - txField.getCompoundDrawables()[2].getBounds().width()))
                        {
                            // A null transformation means the text is shown in plain form, so this
                            // tap masks it again. Otherwise the mask is removed.
                            if (txField.getTransformationMethod() == null)
                            {
                                txField.setTransformationMethod(new PasswordTransformationMethod());
                            }
                            else
                            {
                                txField.setTransformationMethod(null);
                            }

                            txField.requestFocus();
                            // Returning true consumes the up event so the field's normal touch
                            // handling does not also run. Touches elsewhere return false and edit
                            // the text as usual.
                            return true;
                        }
                    }

                    return false;
                }
            });
        }

        lblChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (framePwd.getVisibility() == View.VISIBLE)
                {
                    // When collapsing, the scroll happens before the section is hidden, and both
                    // run after a 100 ms delay.
                    scrlView.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            scrlView.fullScroll(View.FOCUS_DOWN);
                            framePwd.setVisibility(View.GONE);
                        }
                    }, 100);
                }
                else
                {
                    // When expanding, the section is made visible first. The delayed scroll then
                    // runs after layout, so the bottom includes the new fields.
                    framePwd.setVisibility(View.VISIBLE);
                    scrlView.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            scrlView.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 100);
                }
            }
        });

        btnUpdatePwd.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v)
            {
                checkFieldUpdatePwd();
            }
        });
    }

    /**
     * Checks the three password fields in fieldTxtPwd order. The first blank or whitespace-only
     * field is cleared, marked with the required-field error and focused, and no request is sent.
     */
    private void checkFieldUpdatePwd()
    {
        boolean withError = false;

        for (int i = 0; i < fieldTxtPwd.length; i++)
        {
            final MaterialEditText txField = findViewById(fieldTxtPwd[i]);

            if (txField.getText().toString().trim().isEmpty())
            {
                // Clearing the field removes input made only of spaces, which the trimmed check
                // treats as empty.
                txField.setText("");
                txField.setError(getResources().getString(R.string.error_req_field));
                txField.requestFocus();
                withError = true;
                break;
            }

            // Added once to each field checked before the first blank one; the tag marks a field
            // that already has it, so repeated taps add no more.
            if (txField.getTag() != null)
            {
                continue;
            }
            txField.setTag(TextWatcher.class);
            txField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // count > 0 means characters were inserted, so typing clears the error.
                    // Deleting text leaves the error in place.
                    if (count > 0)
                    {
                        txField.setError(null);
                    }
                }

                @Override
                public void afterTextChanged(Editable s)
                {

                }
            });
        }

        if (!withError)
        {
            // Both values are trimmed before the comparison, so "abc " and "abc" count as equal.
            // The same trimmed values are what changePwd sends.
            if (txNewPwd.getText().toString().trim().equals(txConfirmPwd.getText().toString().trim()))
            {
                changePwd();
            }
            else
            {
                // A mismatch only shows an error dialog. Nothing is sent and the fields keep their
                // text.
                SweetAlertDialog mDialog = new SweetAlertDialog(Profile.this, SweetAlertDialog.ERROR_TYPE);
                mDialog.setTitleText(getResources().getString(R.string.error_title));
                mDialog.setContentText(getResources().getString(R.string.pwd_not_match_2)).show();
            }
        }
    }

    /**
     * Sends the trimmed old and new passwords to URLConstant.update_pwd with the stored token as a
     * header. The result is reported in a dialog, and the password section is cleared and hidden
     * on success.
     */
    private void changePwd()
    {
        try
        {
            progressDialog.show();
            // The custom layout is set after show() because ProgressDialog builds its own content
            // when it is first shown, and that would replace a view set earlier.
            progressDialog.setContentView(R.layout.progress_dialog);

            RequestParams params = new RequestParams();
            params.put("old_password", txPwd.getText().toString().trim());
            params.put("new_password", txNewPwd.getText().toString().trim());

            // A new client is made for each request and kept in the field, so the cancel listener
            // and onDestroy can reach it.
            client = new AsyncHttpClient();
            client.addHeader("token", AccountDB.loadUserAuth(Profile.this, "token"));
            client.post(Profile.this, URLConstant.update_pwd, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                {
                    Log.e("Profile", "failed: "+responseString);
                    Log.e("Profile", "throw: "+throwable.getMessage());
                    // The progress dialog is dismissed on both outcomes before any alert is shown.
                    progressDialog.dismiss();

                    SweetAlertDialog mDialog = new SweetAlertDialog(Profile.this, SweetAlertDialog.ERROR_TYPE);
                    mDialog.setTitleText(getResources().getString(R.string.error_title));
                    mDialog.setContentText(getResources().getString(R.string.error_something_wrong)).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString)
                {
                    Log.e("Profile", "update pwd res: "+responseString);
                    progressDialog.dismiss();

                    try
                    {
                        // The response must be a JSON object with a boolean "status". When status
                        // is false, its "message" string is shown as given. A missing key or a
                        // body that is not JSON throws JSONException, which falls through to the
                        // generic error.
                        JSONObject xData = new JSONObject(responseString);
                        if (xData.getBoolean("status"))
                        {
                            txPwd.setText("");
                            txNewPwd.setText("");
                            txConfirmPwd.setText("");

                            // The fields are cleared at once. The scroll, the hiding of the
                            // section and the success dialog run after the same 100 ms delay used
                            // by the label toggle.
                            scrlView.postDelayed(new Runnable() {
                                @Override
                                public void run()
                                {
                                    scrlView.fullScroll(View.FOCUS_DOWN);
                                    framePwd.setVisibility(View.GONE);

                                    SweetAlertDialog mDialog = new SweetAlertDialog(Profile.this, SweetAlertDialog.SUCCESS_TYPE);
                                    mDialog.setTitleText(getResources().getString(R.string.success_title));
                                    mDialog.setContentText(getResources().getString(R.string.update_pwd_success)).show();
                                }
                            }, 100);
                        }
                        else
                        {
                            SweetAlertDialog mDialog = new SweetAlertDialog(Profile.this, SweetAlertDialog.ERROR_TYPE);
                            mDialog.setTitleText(getResources().getString(R.string.error_title));
                            mDialog.setContentText(xData.getString("message")).show();
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        SweetAlertDialog mDialog = new SweetAlertDialog(Profile.this, SweetAlertDialog.ERROR_TYPE);
                        mDialog.setTitleText(getResources().getString(R.string.error_title));
                        mDialog.setContentText(getResources().getString(R.string.error_something_wrong)).show();
                    }
                }
            });
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The home item is the up arrow enabled in onCreate, and tapping it simply closes this
            // screen.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // client stays null until a password request has been sent, so this guard skips the cancel
        // when no request was made.
        if (client != null)
        {
            client.cancelRequests(Profile.this, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
}
