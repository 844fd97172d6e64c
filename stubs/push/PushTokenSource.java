// Stand-in for the push-messaging token service: hands out one token per app install.
package push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushTokenSource {

    public static String getToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("push_token_source", Context.MODE_PRIVATE);
        if (!preferences.contains("token")) {
            preferences.edit().putString("token", UUID.randomUUID().toString()).apply();
        }
        return preferences.getString("token", null);
    }
}
