/*
 * Same as the HashMap-based array request, but headers come in an android.util.ArrayMap, a class
 * present only from API level 19. Each response's non-empty access_token header is stored through
 * SharedPreferencesData before the body is parsed, so putHeaders must supply the map and Context
 * before the request is queued.
 */
package com.solvivan.volley;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.utils.Utils;

import java.util.Map;

import org.json.JSONArray;

public class JsonArrayRequestVolley_ArrayMap extends JsonArrayRequest {
    ArrayMap<String,String> headersHashMap;

    public JsonArrayRequestVolley_ArrayMap(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
    private Context context;
    public void putHeaders(ArrayMap<String,String> hashMap,Context context){
        this.context=context;
        headersHashMap=hashMap;
    }
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returned by reference, so edits to the caller's map after putHeaders change the headers
        // sent.
        return headersHashMap;
    }
    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        // Runs on a Volley worker thread before delivery, so the listener already sees the
        // refreshed token in storage.
        String token= Utils.getHeaderfromAPIResponseVolley("access_token",response.headers);
        if(!TextUtils.isEmpty(token)){
            new SharedPreferencesData(context).setAccessToken(token);
            new SharedPreferencesData(context).getAccessToken();
        }
        return super.parseNetworkResponse(response);
    }
}
