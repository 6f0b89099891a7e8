/*
 * Performs a blocking HTTP GET or POST with Apache HttpClient and returns the response as a
 * String. Parameters go into the query string for GET or a form-encoded body for POST, and an
 * optional token is sent as a "token" header. A non-200 status and each caught exception type are
 * turned into a JSON object with an error_message field, so failures come back as text instead of
 * being thrown. The result is stored in the instance field response before it is returned.
 */
package com.lantarel.apps.fom.Apis;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceHandler {
    /**
     * Holds the most recent result and is overwritten by each call on this instance.
     */
    String response;
    public final static int GET = 1;
    public final static int POST = 2;

    public ServiceHandler() {

    }


    /**
     * Convenience overload that sends no parameters and no token header.
     */
    public String makeServiceCall(String url, int method) {
        return this.makeServiceCall(url, method, null, null);
    }


    public String makeServiceCall(String url, int method, List<NameValuePair> params, String token) {
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // The three 30000 ms limits cover opening the connection, waiting between data
            // packets, and waiting for a connection from the manager.
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 30000);
            ConnManagerParams.setTimeout(httpClient.getParams(), 30000);

            HttpResponse httpResponse = null;

            if (method == POST) {
                HttpPost httpPost = new HttpPost(url);
                if (params != null) {
                    // UrlEncodedFormEntity encodes the pairs as a form body, e.g. id=5 and page=2
                    // become "id=5&page=2".
                    httpPost.setEntity(new UrlEncodedFormEntity(params));
                }
                if(token != null){
                    httpPost.setHeader("token", token);
                }
                httpResponse = httpClient.execute(httpPost);

            } else if (method == GET) {
                if (params != null) {
                    // For GET the same encoding is appended as a query string, so params id=5 and
                    // page=2 turn "…/order" into "…/order?id=5&page=2". This assumes the URL has
                    // no query string of its own.
                    String paramString = URLEncodedUtils.format(params, "utf-8");
                    url += "?" + paramString;
                }
                HttpGet httpGet = new HttpGet(url);
                if(token != null){
                    httpGet.setHeader("token", token);
                }
                httpResponse = httpClient.execute(httpGet);
            }

            // Only status 200 returns the body as-is. Any other status returns the reason phrase
            // instead, e.g. a 404 yields {"error_message":"Not Found"}.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = httpResponse.getEntity();
                response = EntityUtils.toString(entity);
            } else {
                JSONObject json = new JSONObject();
                try {
                    json.put("error_message", httpResponse.getStatusLine().getReasonPhrase());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response = json.toString();
            }
            // Shuts down the per-call client's connection manager once the body has been read into
            // a String.
            httpClient.getConnectionManager().shutdown();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e("", "service handler unsuport");
            JSONObject json = new JSONObject();
            try {
                json.put("error_message", "Service handler unsuport");
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            response = json.toString();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Log.e("", "service handler unsuport protocol");
            JSONObject json = new JSONObject();
            try {
                json.put("error_message", "Service handler unsuport protocol");
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            response = json.toString();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("", "service handler IO");
            JSONObject json = new JSONObject();
            try {
                json.put("error_message", "Connection timed out");
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            response = json.toString();
        }
        return response;
    }
}
