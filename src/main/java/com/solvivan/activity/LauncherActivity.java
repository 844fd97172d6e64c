/*
 * Routes the app's entry intent to the first screen. A link whose path is exactly /invite goes to
 * login with the invite details, and a /videos/ path goes to the player or to login. A plain
 * launch picks the language, home or login screen from stored preferences. Each branch finishes
 * this activity, so it never stays on the back stack.
 */
package com.solvivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.solvivan.models.invitemember.InviteMember;
import com.solvivan.utils.Constants;
import com.solvivan.utils.SharedPreferencesData;

/**
 * Start of the app: opens the screen that fits what is stored.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri link = getIntent().getData();
        // Reset on every launch because the static flag outlives this activity; only
        // getVideoIntent sets it back to true.
        Constants.IS_FROM_DEEPLINK = false;
        if (link != null && "/invite".equals(link.getPath())) {
            startActivity(getInviteIntent(link));
            finish();
            return;
        }
        if (link != null && link.getPath().startsWith("/videos/")) {
            startActivity(getVideoIntent(link));
            finish();
            return;
        }
        SharedPreferencesData sharedPreferencesData = new SharedPreferencesData(this);
        Class<?> next;
        // A missing stored language is checked first, so a new install picks a language before
        // login status matters.
        if (sharedPreferencesData.getLanguage().isEmpty()) {
            next = LanguageActivity.class;
        } else if (sharedPreferencesData.getUserLoginStatus()) {
            next = HomeScreenActivity.class;
        } else {
            next = LoginScreenActivity.class;
        }
        startActivity(new Intent(this, next));
        finish();
    }

    private Intent getVideoIntent(Uri link) {
        Constants.IS_FROM_DEEPLINK = true;
        boolean signedIn = new SharedPreferencesData(this).getUserLoginStatus();
        Intent intent = new Intent(this, signedIn ? ContentPlayerActivity.class : LoginScreenActivity.class);
        intent.putExtra("type", "video");
        // The last path segment is the numeric id, so /videos/42 gives videoId 42.
        intent.putExtra("videoId", Integer.parseInt(link.getLastPathSegment()));
        return intent;
    }

    private Intent getInviteIntent(Uri link) {
        InviteMember.DataBean data = new InviteMember.DataBean();
        data.setEmailId(link.getQueryParameter("email_id"));
        data.setPhoneNo(link.getQueryParameter("phone_no"));
        data.setGroupId(Integer.parseInt(link.getQueryParameter("group_id")));
        data.setRoleId(Integer.parseInt(link.getQueryParameter("role_id")));
        InviteMember inviteMember = new InviteMember();
        inviteMember.setData(data);
        Intent intent = new Intent(this, LoginScreenActivity.class);
        intent.putExtra("invite_key", inviteMember);
        intent.putExtra("from_invite_deeplink_key", "from_invite_deeplink_key");
        return intent;
    }
}
