package android.com.mai_b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.com.mai_b2b.Shared_Data.SharedData;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import b2blogin.B2bLoginService;

@RunWith(HostRunner.class)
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

    private static Login signIn(String name, String password, String terminal, boolean remember) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.checkBox.setChecked(remember);
        login.edtUserName.setText(name);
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
        Login login = signIn("agent2", "p@ss w0rd", "term0002", true);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("https://b2b.airline.example/b2bLogin/APPLoginMobile?EnvironmentType=M"
                + "&MasterId=TERM0002&UserName=agent2&Password=p%40ss%20w0rd", next.getStringExtra("url"));
        assertTrue(login.isFinishing());
        SharedData saved = SharedData.getInstance(login);
        assertEquals("agent2", saved.getData("username"));
        assertEquals("p@ss w0rd", saved.getData("password"));
        assertEquals("TERM0002", saved.getData("terminalid"));
    }

    @Test
    public void refusedSignInShowsTheServiceMessageAndStays() throws Exception {
        Login login = signIn("agent1", "wrong", "TERM0001", false);
        assertTrue(dialogText().contains("Invalid User Name or Password"));
        assertFalse(login.isFinishing());

        login = signIn("agent1", "secret1", "TERM0404", false);
        assertTrue(dialogText().contains("Terminal ID TERM0404 is not registered"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginOpenedAgainShowsTheAgentOnlyIfRemembered() throws Exception {
        signIn("agent1", "secret1", "TERM0001", true);
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("agent1", again.edtUserName.getText().toString());
        assertEquals("secret1", again.edtPassword.getText().toString());
        assertEquals("TERM0001", again.edtTerminal.getText().toString());
        assertTrue(again.checkBox.isChecked());

        again.checkBox.setChecked(false);
        again.btnLogin.performClick();
        RunApp.awaitAnswer();
        Login forgotten = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("", forgotten.edtUserName.getText().toString());
        assertEquals("", SharedData.getInstance(forgotten).getData("password"));
        assertFalse(forgotten.checkBox.isChecked());
    }

    @Test
    public void aCallThatGetsNoAnswerReturnsNoEarlierAnswer() throws Exception {
        JSON_ClassFile client = new JSON_ClassFile();
        JSONObject request = new JSONObject().put("masterID", "TERM0001").put("userID", "agent1").put("password", "secret1");
        assertEquals("01", client.getReg(request).getString("status"));
        service.stop();
        assertNull(client.getReg(request));
        service = B2bLoginService.start();
    }
}
