package android.com.mai_b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.com.mai_b2b.Shared_Data.SharedData;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import b2blogin.B2bLoginService;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private B2bLoginService service;

    @Before
    public void startService() throws Exception {
        service = B2bLoginService.start();
    }

    @After
    public void stopService() {
        service.stop();
    }

    private static Login signIn(String name, String password, String terminal) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.edtUserNAme.setText(name);
        login.edtPassword.setText(password);
        login.edtTerminal.setText(terminal);
        login.btnLogin.performClick();
        RunApp.awaitAnswer();
        return login;
    }

    private static String dialogText() {
        return RunApp.texts(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView());
    }

    @Test
    public void knownAgentIsSavedAndOpensThePortal() throws Exception {
        Login login = signIn("agent2", "p@ss w0rd", "term0002");

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("http://b2b.airline.example/b2bLogin/APPLoginMobile?EnvironmentType=M"
                + "&MasterId=TERM0002&UserName=agent2&Password=p%40ss%20w0rd", next.getStringExtra("url"));
        assertTrue(login.isFinishing());
        SharedData saved = SharedData.getInstance(login);
        assertEquals("agent2", saved.getData("username"));
        assertEquals("p@ss w0rd", saved.getData("password"));
        assertEquals("TERM0002", saved.getData("terminalid"));
    }

    @Test
    public void refusedSignInShowsTheServiceMessageAndStays() throws Exception {
        Login login = signIn("agent1", "wrong", "TERM0001");
        assertTrue(dialogText().contains("Invalid User Name or Password"));
        assertFalse(login.isFinishing());

        login = signIn("agent1", "secret1", "TERM0404");
        assertTrue(dialogText().contains("Terminal ID TERM0404 is not registered"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginOpenedAgainShowsTheRememberedAgent() throws Exception {
        signIn("agent1", "secret1", "TERM0001");
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("agent1", again.edtUserNAme.getText().toString());
        assertEquals("secret1", again.edtPassword.getText().toString());
        assertEquals("TERM0001", again.edtTerminal.getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBox)).isChecked());
    }
}
