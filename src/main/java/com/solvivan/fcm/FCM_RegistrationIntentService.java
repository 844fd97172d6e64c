/*
 * Fetches the push token from PushTokenSource on the IntentService worker thread and saves it in
 * FCM_SharedPreferenceData. It then posts the token, with the stored LVCMS user id, to the CMS
 * fcm_token endpoint. Only a successful reply sets the registration token status to true; the
 * error listener is null, so a failed post leaves that flag unchanged.
 */
package com.solvivan.fcm;

import android.app.IntentService;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvivan.utils.SharedPreferencesData;
import com.solvivan.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import push.PushTokenSource;

public class FCM_RegistrationIntentService extends IntentService {

    private static final String TAG = FCM_RegistrationIntentService.class.getSimpleName();

    public FCM_RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = PushTokenSource.getToken(this);
        FCM_SharedPreferenceData.getInstance(getApplicationContext()).setFCM_Token(token);
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
        // Declared final because the response listener reads it after the request completes.
        final SharedPreferencesData sharedPreferencesData = new SharedPreferencesData(getApplicationContext());
        JSONObject jsonObject = new JSONObject();
        JSONObject fcmObject = new JSONObject();
        try {
            // The user id is sent as a string, giving the body {"fcm": {"user_id": ..., "token":
            // ...}}.
            fcmObject.put("user_id", String.valueOf(sharedPreferencesData.getLVCMSUserId()));
            fcmObject.put("token", token);
            jsonObject.put("fcm", fcmObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleySingleton.getInstance(getApplicationContext()).addRequestToQueue(new JsonObjectRequest(Request.Method.POST,
                "http://cms.example/api/v1/fcm_token", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                sharedPreferencesData.setRegistrationTokenStatus(true);
            }
        }, null), TAG);
    }
}
