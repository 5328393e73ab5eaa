/*
 * Stand-in for the support library's AppCompatActivity, which can't be had whole here.
 * It is a plain Activity with only the member the app calls beyond Activity's:
 * getSupportActionBar() hands out the window's own action bar, so hide() really hides it.
 */
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
