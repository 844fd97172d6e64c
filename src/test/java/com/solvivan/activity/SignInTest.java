/*
 * Signs a member in by email through the Backend rule and checks the outcome: the home screen is
 * the activity started, and shared preferences hold a true login flag and an LVCMS org id of 2.
 */
package com.solvivan.activity;

import android.content.Intent;

import com.solvivan.Backend;
import com.solvivan.utils.SharedPreferencesData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void memberSignsInWithEmail() {
        Backend.signIn("asha@example.org", "asha1234");
        // The started intent is read only once waitFor sees one, so the class-name check below
        // never runs on a null intent.
        Backend.waitFor(() -> Backend.started() != null);
        Intent home = Backend.started();
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        SharedPreferencesData preferences = new SharedPreferencesData(RuntimeEnvironment.getApplication());
        assertTrue(preferences.getUserLoginStatus());
        assertEquals(2, preferences.getLVCMSOrgId());
    }
}
