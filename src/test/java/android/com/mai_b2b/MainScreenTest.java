package android.com.mai_b2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(HostRunner.class)
public class MainScreenTest {

    private static final String PORTAL = "https://b2b.airline.example/b2bLogin/APPLoginMobile?EnvironmentType=M";

    private MainScreen open() {
        Intent intent = new Intent().putExtra("url", PORTAL);
        return Robolectric.buildActivity(MainScreen.class, intent).setup().get();
    }

    @Test
    public void portalLoadsInTheWebViewAndKeepsLinksThere() {
        MainScreen screen = open();
        WebView webView = screen.findViewById(R.id.webView);
        assertEquals(PORTAL, shadowOf(webView).getLastLoadedUrl());
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, settings.getCacheMode());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, PORTAL + "&page=2"));
        assertEquals(PORTAL + "&page=2", shadowOf(webView).getLastLoadedUrl());
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", PORTAL);
        assertEquals("net::ERR_NAME_NOT_RESOLVED", shadowOf(webView).getLastLoadData().data);
    }

    @Test
    public void expiredSessionGoesBackToLogin() {
        MainScreen screen = open();
        WebView webView = screen.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, PORTAL);
        assertFalse(screen.isFinishing());
        client.onPageFinished(webView, "https://b2b.airline.example/b2bLogin/SessionExp.aspx");
        assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backAsksBeforeLogoutAndCancelStays() {
        MainScreen screen = open();
        screen.onBackPressed();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(RunApp.texts(popup.getWindow().getDecorView()).startsWith("TextView: Are you sure, You want to Logout"));
        popup.findViewById(R.id.but_CANCEL).performClick();
        assertFalse(popup.isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void closeEmptiesTheCacheAndYesLogsOut() throws Exception {
        MainScreen screen = open();
        File cached = new File(screen.getCacheDir(), "pages/portal.html");
        cached.getParentFile().mkdirs();
        cached.createNewFile();

        screen.findViewById(R.id.imgClose).performClick();
        assertEquals(0, screen.getCacheDir().listFiles().length);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.but_Send).performClick();
        assertFalse(popup.isShowing());
        assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
