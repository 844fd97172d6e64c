/*
 * Sends a Volley GET request that expects a JSON array, with HTTP headers supplied by the caller
 * as an ArrayMap. putHeaders must be called before Volley sends the request, because getHeaders
 * only returns the map stored there; until then it returns null.
 */
package com.solvivan.apilibrary.volley;

import android.content.Context;
import android.util.ArrayMap;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.Map;

import org.json.JSONArray;

public class JsonArrayRequestVolley_ArrayMap extends JsonArrayRequest {


    ArrayMap<String, String> headersHashMap;

    private Context context;

    public JsonArrayRequestVolley_ArrayMap(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    /**
     * The same map instance is kept, so changes the caller makes afterwards are visible to
     * getHeaders.
     */
    public void putHeaders(ArrayMap<String, String> headersHashMap, Context context) {
        this.context = context;
        this.headersHashMap = headersHashMap;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headersHashMap;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

        // Parsing is left unchanged to JsonArrayRequest.
        return super.parseNetworkResponse(response);
    }
}
