package android.com.mai_b2b.Shared_Data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedData {

    private final SharedPreferences preferences;

    private SharedData(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("mai_b2b", Context.MODE_PRIVATE);
    }

    public static SharedData getInstance(Context context) {
        return new SharedData(context);
    }

    public void saveData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getData(String key) {
        return preferences.getString(key, "");
    }
}
