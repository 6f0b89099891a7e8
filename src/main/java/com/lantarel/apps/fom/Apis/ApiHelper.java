/*
 * Runs one HTTP request off the UI thread through ServiceHandler and passes the raw response text
 * to the subclass's onProgressUpdate. An optional progress dialog is shown before the call and
 * dismissed afterwards. If the dialog is cancellable and the user cancels it, the task is
 * cancelled and a synthetic JSON error with a cancelled flag is delivered through the same
 * callback. Subclasses set mode before execute to choose GET or POST, since doInBackground reads
 * it.
 */
package com.lantarel.apps.fom.Apis;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.lantarel.apps.fom.R;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiHelper extends AsyncTask<Void, Void, StringBuilder> {
    private Activity activity;
    private List<NameValuePair> params;
    private String url;
    private String header;
    private boolean showDialog;
    private String dialogMsg;
    public ProgressDialog mDialog;
    public final int GET = 1;
    public final int POST = 2;
    /**
     * Starts as 0 but the constructor sets it to GET. The values 1 and 2 match ServiceHandler's
     * method codes, which is what makes mode usable as its method argument.
     */
    public int mode = 0;
    /**
     * Volatile because it is written on the UI thread in onCancelled and read on the worker thread
     * in doInBackground.
     */
    private volatile boolean running = true;
    private boolean cancelled = false;

    public ApiHelper(Activity activity, String url, List<NameValuePair> params, String header, boolean showDialog, String dialogMsg, boolean cancelled) {
        this.activity = activity;
        this.params = params;
        this.header = header;
        this.url = url;
        this.showDialog = showDialog;
        this.dialogMsg = dialogMsg;
        this.cancelled = cancelled;

        mode = GET;

        // The dialog is built even when showDialog is false, so onCancelled can dismiss it without
        // a null check.
        this.mDialog = new ProgressDialog(this.activity);
        this.mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.mDialog.setCanceledOnTouchOutside(false);
        this.mDialog.setCancelable(this.cancelled);

        this.mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // onProgressUpdate is this class's own abstract callback, not AsyncTask's progress
                // hook, and is called directly here. The subclass therefore receives
                // {"error_message":"Connection cancelled","cancelled":true} in the same form as a
                // server response.
                cancel(true);
                JSONObject json = new JSONObject();
                try {
                    json.put("error_message", "Connection cancelled");
                    json.put("cancelled", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                StringBuilder sb = new StringBuilder();
                sb.append(json.toString());

                try {
                    onProgressUpdate(sb);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCancelled() {
        running = false;
        mDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(showDialog){
            mDialog.show();
            mDialog.setContentView(R.layout.progress_dialog);
        }
    }

    @Override
    protected StringBuilder doInBackground(Void... voids) {
        StringBuilder sb = new StringBuilder();
        // The body runs at most once because running is cleared right after the request. A
        // cancellation that clears running before the worker starts skips the request and returns
        // an empty builder.
        while (this.running) {
            sb.append(new ServiceHandler().makeServiceCall(url, mode, params, header));
            this.running = false;
        }
        return sb;
    }

    @Override
    protected void onPostExecute(StringBuilder sb) {
        // Reuses onCancelled to dismiss the dialog and clear running before the result is handed
        // to the subclass.
        onCancelled();
        try {
            onProgressUpdate(sb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives either the server body or an error JSON string. Exceptions it throws are caught and
     * printed by the callers above.
     */
    protected abstract void onProgressUpdate(StringBuilder sb) throws Exception;
}
