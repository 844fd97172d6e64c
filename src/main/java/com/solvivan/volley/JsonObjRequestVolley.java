/*
 * Volley JSON-object request that sends caller-supplied headers and, when a response arrives,
 * saves any non-empty access_token header through SharedPreferencesData before JsonObjectRequest
 * parses the body. putHeaders must be called before queuing, since it supplies both the header map
 * and the Context that storing the token needs.
 */
package com.solvivan.volley;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonObjRequestVolley extends JsonObjectRequest {
    HashMap<String,String> headersHashMap;

    public JsonObjRequestVolley(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
    private Context context;
    public void putHeaders(HashMap<String,String> hashMap,Context context){
        this.context=context;
        headersHashMap=hashMap;
    }
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headersHashMap;
    }
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Runs on Volley's network dispatcher thread, so the new token is stored before the
        // listener receives the parsed object.
        String token= Utils.getHeaderfromAPIResponseVolley("access_token",response.headers);
            if(!TextUtils.isEmpty(token)){
            new SharedPreferencesData(context).setAccessToken(token);
            new SharedPreferencesData(context).getAccessToken();
        }
        return super.parseNetworkResponse(response);
    }
}
