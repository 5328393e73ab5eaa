package android.com.mai_b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.WindowManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class LoginTest {

    private Login open() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    private static void type(Login login, String name, String password, String terminal) {
        ((EditText) login.findViewById(R.id.edtName)).setText(name);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        ((EditText) login.findViewById(R.id.edtTerminal)).setText(terminal);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void appOpensOnFullScreenLoginWithCappedTerminalField() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Login.class.getName(), launch.getComponent().getClassName());
        Login login = Robolectric.buildActivity(Login.class, launch).setup().get();

        assertTrue((login.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(login.getActionBar().isShowing());
        assertEquals("EditText: [User Name]\nEditText: [Password]\nEditText: [Terminal ID]\n"
                + "CheckBox: Remember me (unchecked)\nButton: Login\n", RunApp.texts(login.findViewById(android.R.id.content)));
        EditText terminal = login.findViewById(R.id.edtTerminal);
        terminal.setText("term0001-extra-long");
        assertEquals("TERM0001-EXTRA", terminal.getText().toString());
    }

    @Test
    public void loginChecksEachFieldThenTheNetworkBeforeCallingAnything() {
        Login login = open();
        type(login, "", "", "");
        assertEquals("Enter User Name", login.edtUserName.getError());
        type(login, "agent1", " ", "");
        assertEquals("Enter Valid Password", login.edtPassword.getError());
        type(login, "agent1", "secret1", "");
        assertEquals("Enter Valid Terminal ID", login.edtTerminal.getError());

        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        type(login, "agent1", "secret1", "TERM0001");
        assertEquals("Please check your internet connectivity", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backAsksBeforeExitAndCancelKeepsLogin() {
        Login login = open();
        login.onBackPressed();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(RunApp.texts(popup.getWindow().getDecorView()).startsWith("TextView: Do you want to exit?"));
        popup.findViewById(R.id.but_CANCEL).performClick();
        assertFalse(popup.isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginWithNoServiceRunningSaysItCannotConnect() throws Exception {
        Login login = open();
        type(login, "agent1", "secret1", "TERM0001");
        RunApp.awaitAnswer();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(RunApp.texts(shadowOf(dialog).getView()).contains("Unable to connect Remote Server \n Please try again"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
