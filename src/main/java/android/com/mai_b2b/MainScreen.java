/*
 * Hosts a WebView that opens the URL Login passes in the "url" extra and keeps all navigation
 * inside the view. onCreate reads the extra and checks for any connected or connecting network,
 * then either configures and loads the page or closes the screen. myWebClient shows a spinner
 * while each page loads, returns to Login when a loaded URL contains "SessionExp", and replaces a
 * failed page with the error description. The close button and the back key both go through Exit,
 * which asks before going back to Login.
 */
package android.com.mai_b2b;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class MainScreen extends AppCompatActivity {
    WebView webview;
    String URL = "";
    /**
     * The last finished URL, trimmed. It is checked for the session-expiry marker.
     */
    String strCloseUrl = "";
    /**
     * One dialog reused by every Exit call. Its title feature is requested once, before any
     * content is set.
     */
    Dialog NotiDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        NotiDialog = new Dialog(MainScreen.this);
        NotiDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        URL = getIntent().getStringExtra("url");

        webview = findViewById(R.id.webView);

        // Without a network the screen finishes at once, and no page is configured or loaded.
        if (isNetworkAvailable()){
            getLogInPage();
        }
        else {
            Toast.makeText(getApplicationContext(),"Please check internet connection.",Toast.LENGTH_SHORT).show();
            finish();
        }

        // The Splash.deleteCache call runs right after the dialog is shown, whatever the user
        // later chooses in it.
        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Exit();
                Splash.deleteCache(MainScreen.this);
            }
        });
    }

    /**
     * Sets up the WebView and loads URL. Any exception is only printed, which leaves the view
     * blank.
     */
    private void getLogInPage() {
        try {
            webview.getSettings().setBlockNetworkImage(false);
            // Attaching myWebClient keeps link navigation inside the view and drives the loading
            // spinner.
            webview.setWebViewClient(new myWebClient());
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setDefaultFontSize(15);
            webview.setHorizontalScrollBarEnabled(false);
            webview.getSettings().setDomStorageEnabled(true);
            webview.setWebChromeClient(new WebChromeClient());
            webview.requestFocus(View.FOCUS_DOWN);
            webview.getSettings().setLoadWithOverviewMode(true);
            webview.getSettings().setUseWideViewPort(true);
            webview.getSettings().setDisplayZoomControls(false);
            webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            // This second setCacheMode call replaces LOAD_DEFAULT. A cached copy is then used
            // whenever one exists, even if it is stale, and the network is used only on a cache
            // miss.
            webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webview.getSettings().setAppCacheEnabled(true);
            webview.setPadding(0, 0, 0, 0);
            webview.setVerticalScrollBarEnabled(false);
            webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webview.getSettings().setSavePassword(true);
            webview.getSettings().setSaveFormData(true);
            webview.getSettings().setEnableSmoothTransition(true);
            webview.loadUrl(URL);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        Exit();
    }

    /**
     * Logout popup built from popup_logout. Confirm dismisses it, starts a new Login and finishes
     * this screen. Cancel only dismisses. The popup cannot be cancelled with back.
     */
    public void Exit() {
        Log.e("------------------BAGGAE--222----------", "1");
        NotiDialog.setContentView(R.layout.popup_logout);
        NotiDialog.setCancelable(false);
        final Button but_Send = NotiDialog.findViewById(R.id.but_Send);
        final Button but_CANCEL = NotiDialog.findViewById(R.id.but_CANCEL);
        but_Send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                NotiDialog.dismiss();
                startActivity(new Intent(MainScreen.this,Login.class));
                overridePendingTransition(R.anim.slide_right_to_left, R.anim.slide_left_to_right);
                finish();

            }
        });
        but_CANCEL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                NotiDialog.dismiss();
            }
        });

        NotiDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        NotiDialog.show();
    }

    /**
     * Builds a logout alert in code. The button labelled "Yes" is set as the negative button and
     * goes back to Login. The one labelled "No" is set as the positive button and only dismisses.
     */
    protected void customexitdialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);

        LinearLayout linearLayout = new LinearLayout(this); //creating new linear layout.

        linearLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout relLayout = new RelativeLayout(this); //create new relative layout.

        relLayout.setGravity(Gravity.CENTER);

        TextView tvAlert = new TextView(this); //creating new textview.

        RelativeLayout.LayoutParams relParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 80);

        tvAlert.setLayoutParams(relParams1);

        tvAlert.setGravity(Gravity.CENTER_VERTICAL);

        relParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        TextView tvExit = new TextView(this); //creating textview to add the close option.

         tvAlert.setText("Exit");

        tvAlert.setTextColor(getResources().getColor(R.color.colorPrimary));

        // The size is given in raw pixels (COMPLEX_UNIT_PX), not scaled pixels.
        tvAlert.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);

        tvAlert.setPadding(40, 5, 10, 5);

        tvAlert.setTypeface(Typeface.DEFAULT_BOLD);

        RelativeLayout.LayoutParams relParams2 = new RelativeLayout.LayoutParams(80, 80);

        relParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        tvExit.setLayoutParams(relParams2);

        //Added Textviews to the realative layout

        relLayout.addView(tvAlert);
        relLayout.addView(tvExit);

        linearLayout.addView(relLayout); //Added the relativelayout to linear layout.

        TextView tvmessage = new TextView(this); //creating new textview for showing the message.

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tvmessage.setLayoutParams(linearParams);
        tvmessage.setPadding(40, 10, 40, 10);
        tvmessage.setGravity(Gravity.CENTER);
        tvmessage.setText("Are you sure, You want to Logout");

        linearLayout.addView(tvmessage);

        //Added textview to linear layout

        builder.setView(linearLayout);

        builder.setPositiveButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });



        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                startActivity(new Intent(MainScreen.this,Login.class));
                overridePendingTransition(R.anim.slide_right_to_left, R.anim.slide_left_to_right);
                finish();
            }
        });

        builder.create().show();

    }

    /**
     * Scans every network, not only the active one, and returns true at the first one that is
     * CONNECTED or CONNECTING. A null manager or list gives false, and any exception shows a toast
     * and returns false.
     */
    protected Boolean isNetworkAvailable() {
        System.out.println("INTERNET");
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            } else {
                NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
                if (netInfo != null) {
                    for (int i = 0; i < netInfo.length; i++) {
                        if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        } else if (netInfo[i].getState() == NetworkInfo.State.CONNECTING) {
                            return true;
                        }
                    }
                    return false;
                } else {
                    return false;
                }

            }
        } catch (Exception e) {

            Toast.makeText(getApplicationContext(),
                    "Please check internet connection.",
                    Toast.LENGTH_SHORT).show();
            return false;
        }

    }


    /**
     * One instance serves the whole WebView, so the same progress dialog is shown and dismissed
     * for each page.
     */
    public class myWebClient extends WebViewClient {
        /**
         * Stays true until a page finishes. The delayed runnable posted in onPageStarted reads it.
         */
        boolean timeout = true;
        ProgressDialog progressDialog = new ProgressDialog(MainScreen.this);

        @Override
        public void onPageStarted(final WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            progressDialog.setMessage("Loading..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);

            progressDialog.show();

            // Each page start posts another runnable, run 8000 ms later on the looper of the
            // calling thread.
            Runnable progressRunnable = new Runnable() {
                @Override
                public void run() {
                    if(timeout){

                    }
                }
            };

            Handler pdCanceller = new Handler(Looper.myLooper());
            pdCanceller.postDelayed(progressRunnable, 8000);

        }

        /**
         * Loads the URL itself and returns true, so every link, including links to other hosts,
         * opens inside this WebView.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            Log.e("----load URL-----","-----"+url);
            return true;
        }

        public void onPageFinished(final WebView view, String url) {
            try {
                super.onPageFinished(view, url);
                timeout = false;
                // isDestroyed exists only from API 17, so this guard is skipped on older versions.
                // When the activity is gone, the method returns before it touches the intent or
                // the dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    if (isDestroyed()) {
                        return;
                    }
                strCloseUrl = url.trim();
                // Matches "SessionExp" anywhere in the URL, path or query. The spinner is still
                // dismissed below after Login has been started.
                if (strCloseUrl.contains("SessionExp")){
                    Intent intent = new Intent(MainScreen.this, Login.class);
                    startActivity(intent);
                    finish();
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    Log.e("----------Progress-----","-----"+url);
                }
            } catch (final Exception ex) {

            }
        }

        /**
         * Replaces the view content with the error description, shown as HTML.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e("---- failingUrl-----", "---failingUrl--" + failingUrl);
            webview.loadData(description, "text/html", null);
        }

    }


}
