/*
 * Volley JSON-array request that sends caller-supplied headers and, while each network response is
 * parsed, stores any non-empty access_token response header through SharedPreferencesData before
 * JsonArrayRequest's parser turns the body into an array. putHeaders must run before the request
 * is queued, since it supplies both the map returned by getHeaders and the Context used to store
 * the token.
 */
package com.solvivan.volley;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class JsonArrayRequestVolley extends JsonArrayRequest {
    HashMap<String,String> headersHashMap;

    public JsonArrayRequestVolley(int method, String url, JSONArray jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    public JsonArrayRequestVolley(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
    private Context context;
    public void putHeaders(HashMap<String,String> hashMap,Context context){
        this.context=context;
        headersHashMap=hashMap;
    }
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The caller's map is returned as given, not copied, so later changes to it appear in the
        // sent headers.
        return headersHashMap;
    }
    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        // Runs on Volley's network dispatcher thread, so the token is stored before the listener
        // receives the parsed array.
        String token= Utils.getHeaderfromAPIResponseVolley("access_token",response.headers);
        if(!TextUtils.isEmpty(token)){
            new SharedPreferencesData(context).setAccessToken(token);
            new SharedPreferencesData(context).getAccessToken();
        }
        return super.parseNetworkResponse(response);
    }
}
