package android.com.mai_b2b;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import b2blogin.B2bLoginService;

/**
 * Starts the app here: the stand-in login service, then Login under Robolectric from the manifest's
 * launcher intent, and prints what the screen shows. Given -Duser, -Dpassword and -Dterminal, it types
 * them in, presses Login and prints where the app went. Not named like a test, so the suite skips it:
 * mvn test -Dtest=RunApp [-Duser=… -Dpassword=… -Dterminal=…]
 */
@RunWith(HostRunner.class)
public class RunApp {

    @Test
    public void start() throws Exception {
        B2bLoginService service = B2bLoginService.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity login = Robolectric.buildActivity(launcher, launch).setup().get();
            System.out.println("== " + launcher.getSimpleName() + " shows:\n" + texts(login.getWindow().getDecorView()));
            String user = System.getProperty("user");
            String password = System.getProperty("password");
            String terminal = System.getProperty("terminal");
            if (user == null || password == null || terminal == null) {
                return;
            }
            ((EditText) login.findViewById(R.id.edtName)).setText(user);
            ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
            ((EditText) login.findViewById(R.id.edtTerminal)).setText(terminal);
            login.findViewById(R.id.btnLogin).performClick();
            awaitAnswer();
            System.out.println("== After Login:\n" + whereItWent(login));
        } finally {
            service.stop();
        }
    }

    private static String whereItWent(Activity login) {
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next != null) {
            MainScreen screen = Robolectric.buildActivity(MainScreen.class, next).setup().get();
            WebView webView = screen.findViewById(R.id.webView);
            return "MainScreen loads " + shadowOf(webView).getLastLoadedUrl();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            return "Dialog: " + texts(shadowOf((AlertDialog) dialog).getView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            return "Toast: " + ShadowToast.getTextOfLatestToast();
        }
        StringBuilder errors = new StringBuilder();
        for (int id : new int[] {R.id.edtName, R.id.edtPassword, R.id.edtTerminal}) {
            CharSequence error = ((EditText) login.findViewById(id)).getError();
            if (error != null) {
                errors.append("Field error: ").append(error).append('\n');
            }
        }
        return errors.toString();
    }

    /** Waits, bounded, until Login's call has answered and its progress dialog is gone. */
    static void awaitAnswer() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (!(dialog instanceof ProgressDialog && dialog.isShowing()) || System.currentTimeMillis() > end) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** The text that the visible text views below the given view show, a line each. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        } else if (view instanceof TextView && (((TextView) view).length() > 0 || ((TextView) view).getHint() != null)) {
            TextView text = (TextView) view;
            out.append(text.getClass().getSimpleName()).append(": ").append(text.getText());
            if (text.getText().length() == 0 && text.getHint() != null) {
                out.append("[").append(text.getHint()).append("]");
            }
            if (text instanceof CompoundButton) {
                out.append(((CompoundButton) text).isChecked() ? " (checked)" : " (unchecked)");
            }
            out.append('\n');
        }
        return out.toString();
    }
}
