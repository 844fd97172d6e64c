/*
 * Sends the app's JSON API calls through Volley and hands each reply to a single registered
 * callback. Each endpoint method only picks an HTTP method and a URL under the auth or CMS base,
 * then passes the body to send. send builds a StringRequest with a JSON UTF-8 body and queues it
 * on VolleySingleton with the tag "Results". On success the callback gets the decoded body as a
 * ResponseType; on failure it gets the server's error body when there is one, and the error's text
 * otherwise. Every call made on one instance reports to the callback that is set when its reply is
 * delivered.
 */
package com.solvivan.apilibrary.callback;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.solvivan.apilibrary.interfaces.ResponseType;
import com.solvivan.volley.VolleySingleton;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class Results {
    private static final String TAG = "Results";
    private static final String AUTH_URL = "http://auth.example/api/v1/users/";
    private static final String CMS_URL = "http://cms.example/api/v1/";

    private final Context context;
    /**
     * Read when each reply is delivered, not when the request is sent. If it is null, the reply is
     * dropped.
     */
    private ResultsCallBack resultsCallBack;

    public Results(Context context) {
        this.context = context;
    }

    public void setOnResultsCallBack(ResultsCallBack resultsCallBack) {
        this.resultsCallBack = resultsCallBack;
    }

    public interface ResultsCallBack {
        void onSuccess(ResponseType responseType);

        void onError(String error);
    }

    public void userLogin(JSONObject jsonObject) {
        send(Request.Method.POST, AUTH_URL + "login", jsonObject);
    }

    public void forgotPassword(JSONObject jsonObject) {
        send(Request.Method.POST, AUTH_URL + "forgot_password", jsonObject);
    }

    public void userRegister(JSONObject jsonObject) {
        send(Request.Method.POST, AUTH_URL + "register", jsonObject);
    }

    public void resetPassword(JSONObject jsonObject) {
        send(Request.Method.POST, AUTH_URL + "reset_password", jsonObject);
    }

    public void otpVerify(JSONObject jsonObject) {
        send(Request.Method.POST, AUTH_URL + "verify_otp", jsonObject);
    }

    public void resendOTP(JSONObject jsonObject) {
        send(Request.Method.POST, AUTH_URL + "resend_otp", jsonObject);
    }

    public void changePassword(JSONObject jsonObject) {
        send(Request.Method.POST, AUTH_URL + "change_password", jsonObject);
    }

    /**
     * The uuid is appended to the query string as given, and the GET carries no body.
     */
    public void userDetail(String params) {
        send(Request.Method.GET, AUTH_URL + "detail?uuid=" + params, null);
    }

    public void updateUserDetail(JSONObject jsonObject) {
        send(Request.Method.POST, AUTH_URL + "update", jsonObject);
    }

    public void lvCMSLoginApi(JSONObject jsonObject) {
        send(Request.Method.POST, CMS_URL + "lvcms/login", jsonObject);
    }

    public void lvCMSOtpVerify(JSONObject jsonObject) {
        send(Request.Method.POST, CMS_URL + "lvcms/verify_otp", jsonObject);
    }

    public void organizationSambhag(JSONObject jsonObject) {
        send(Request.Method.POST, CMS_URL + "groups", jsonObject);
    }

    public void organizationGroupChildApi(JSONObject jsonObject) {
        send(Request.Method.POST, CMS_URL + "groups/children", jsonObject);
    }

    public void organizationAddMemberApi(JSONObject jsonObject) {
        send(Request.Method.POST, CMS_URL + "members", jsonObject);
    }

    public void organizationAddMemberByInviteApi(JSONObject jsonObject) {
        send(Request.Method.POST, CMS_URL + "members/invite", jsonObject);
    }

    public void bookmarkList(JSONObject jsonObject) {
        send(Request.Method.POST, CMS_URL + "bookmarks/list", jsonObject);
    }

    public void addBookmark(JSONObject jsonObject) {
        send(Request.Method.POST, CMS_URL + "bookmarks/add", jsonObject);
    }

    public void removeBookmark(JSONObject jsonObject) {
        send(Request.Method.POST, CMS_URL + "bookmarks/remove", jsonObject);
    }

    public void userFeedback(JSONObject jsonObject) {
        send(Request.Method.POST, CMS_URL + "feedback", jsonObject);
    }

    public void broadcastStatus(JSONObject jsonObject) {
        send(Request.Method.POST, CMS_URL + "broadcasts/status", jsonObject);
    }

    public void videoLanguage() {
        send(Request.Method.GET, CMS_URL + "video_languages", null);
    }

    /**
     * Shared by every endpoint. A null jsonObject, as in the GET calls, produces a request without
     * a body.
     */
    private void send(int method, String url, final JSONObject jsonObject) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                if (resultsCallBack != null) {
                    resultsCallBack.onSuccess(new StringResponse(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (resultsCallBack != null) {
                    resultsCallBack.onError(errorBody(error));
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                if (jsonObject == null) {
                    // Volley sends no body when getBody returns null.
                    return null;
                }
                try {
                    return jsonObject.toString().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Decodes with the charset named in the response headers, falling back to UTF-8
                // instead of Volley's own default. It also keeps the cache headers that Volley
                // uses for caching.
                return Response.success(bodyText(response), HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        VolleySingleton.getInstance(context).addRequestToQueue(request, TAG);
    }

    /**
     * Used by both the success and error paths, so both decode bodies the same way. An unsupported
     * charset name falls back to the platform's default charset.
     */
    private static String bodyText(NetworkResponse response) {
        try {
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return new String(response.data);
        }
    }

    /**
     * Prefers the server's response body, for example a JSON error message sent with a 422 status.
     * With no response (as on a timeout or with no connection) or an empty body, the VolleyError's
     * toString is returned instead.
     */
    private static String errorBody(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.data != null && error.networkResponse.data.length > 0) {
            return bodyText(error.networkResponse);
        }
        return error.toString();
    }

    /**
     * Wraps the decoded body. toString returns the same text, so logging the object shows the raw
     * reply.
     */
    private static class StringResponse implements ResponseType {
        private final String response;

        StringResponse(String response) {
            this.response = response;
        }

        @Override
        public String getStringResponse() {
            return response;
        }

        @Override
        public String toString() {
            return response;
        }
    }
}
