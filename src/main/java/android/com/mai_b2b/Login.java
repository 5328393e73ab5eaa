/*
 * Login screen that checks three fields and posts them to the login service through JSON_ClassFile
 * on a background task. On a success status it opens MainScreen with a login URL built from the
 * same values. onCreate refills the fields from SharedData when a remember choice was saved. The
 * click handler checks username, password, terminal and then connectivity, in that order, before
 * it starts getLogin. getLogin writes loginResultCode, loginError and jsonLoginResponse on the
 * background thread, and onPostExecute reads them on the UI thread to choose between moving on and
 * showing a dialog.
 */
package android.com.mai_b2b;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.com.mai_b2b.Shared_Data.SharedData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

    /**
     * One dialog reused by every Exit call. Its content view is set again each time it is shown.
     */
    Dialog NotiDialog;
    Button btnLogin;
    EditText edtUserName,edtPassword,edtTerminal;
    CheckBox checkBox;
    TextView textView;
    SharedData sharedData;

    /**
     * Replaced by the result of getReg, which is null when the request or the parse fails.
     */
    JSONObject jsonLoginResponse = new JSONObject();
    /**
     * loginResultCode is reset to null before each attempt and stays null when no usable reply
     * arrives. onPostExecute treats that as a connection failure. loginError is not reset between
     * attempts.
     */
    String loginResultCode,loginError;
    /**
     * Copied from the edit texts at click time and read later by doInBackground, so edits made
     * while the request runs are not sent.
     */
    String userName = "", password ="",terminalId ="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        sharedData = SharedData.getInstance(Login.this);

        btnLogin = findViewById(R.id.btnLogin);
        edtUserName = findViewById(R.id.edtName);
        edtPassword = findViewById(R.id.edtPassword);
        edtTerminal = findViewById(R.id.edtTerminal);
        checkBox = findViewById(R.id.checkBox);
        NotiDialog = new Dialog(Login.this);
        // The title feature has to be requested before any content is set. Exit sets the content
        // only later, so this order works.
        NotiDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Terminal input is forced to upper case and capped at 14 characters, so typing "ab12"
        // shows "AB12".
        edtTerminal.setFilters(new InputFilter[]{new InputFilter.AllCaps(),new InputFilter.LengthFilter(14)});

        try {
            // An empty stored username leaves the fields at their layout defaults. The stored
            // value "username" is the marker written after a login without remember: it shows
            // hints and unticks the box. Any other value restores all three fields and ticks the
            // box.
            if (!sharedData.getData("username").equals("")) {
                if (sharedData.getData("username").trim().equals("username")) {
                    edtUserName.setHint("User Name");
                    edtPassword.setHint("Password");
                    checkBox.setChecked(false);
                } else {
                    edtUserName.setText(sharedData.getData("username"));
                    edtPassword.setText(sharedData.getData("password"));
                    edtTerminal.setText(sharedData.getData("terminalid"));

                    checkBox.setChecked(true);
                }
            }
        }catch (Exception e){
            Log.e("----------","-----null pointer exception-----"+e.toString());
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so "  bob " is sent as "bob" and an entry of only spaces
                // counts as empty.
                userName = edtUserName.getText().toString().trim();
                password = edtPassword.getText().toString().trim();
                terminalId =edtTerminal.getText().toString().trim();
                // The checks are nested, so only the first empty field, in the order username,
                // password, terminal, gets focus and an error message.
                if(!userName.equals("") && userName != null){
                    if(!password.equals("") && password != null){
                        if(!terminalId.equals("") && terminalId !=null){
                            // Connectivity is checked here and again inside getLogin, because the
                            // network can drop between the two.
                            if(isNetworkAvailable()){
                                new getLogin().execute();
                                }else {
                                Toast.makeText(getApplicationContext(),"Please check your internet connectivity",Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            edtTerminal.requestFocus();
                            edtTerminal.setError("Enter Valid Terminal ID");
                        }
                    }else {
                        edtPassword.requestFocus();
                        edtPassword.setError("Enter Valid Password");
                    }
                }else {
                    edtUserName.requestFocus();
                    edtUserName.setError("Enter User Name");
                }

            }
        });
        // Tapping a field clears the error set by the login click.
        edtUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtUserName.setError(null);
            }
        });
        edtPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtPassword.setError(null);
            }
        });


    }

    /**
     * Confirmation popup for the back key. The confirm button ends the whole process with
     * System.exit(0). The cancel button only dismisses. Because the popup is not cancelable, the
     * back key and outside taps cannot close it.
     */
    public void Exit() {
        Log.e("------------------BAGGAE--222----------", "1");
        NotiDialog.setContentView(R.layout.popup_exit);
        NotiDialog.setCancelable(false);
        final Button but_Send = NotiDialog.findViewById(R.id.but_Send);
        final Button but_CANCEL = NotiDialog.findViewById(R.id.but_CANCEL);
        but_Send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                System.exit(0);
                NotiDialog.dismiss();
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
     * Returns true only when there is an active network and it reports connected. No active
     * network gives false.
     */
    protected Boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {

            return true;
        }
        return false;
    }

    /**
     * Builds an alert in code: a bold "Agent Portal" header on the left, an empty view on the
     * right, and the message centred below. "Yes" ends the process, "No" dismisses. The alert
     * cannot be cancelled with back.
     */
    protected void customdialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);

        LinearLayout linearLayout = new LinearLayout(this); //creating new linear layout.

        linearLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout relLayout = new RelativeLayout(this); //create new relative layout.

        relLayout.setGravity(Gravity.CENTER);

        TextView tvAlert = new TextView(this); //creating new textview.

        // The header row is 80 pixels high. Layout params take raw pixels, not dp.
        RelativeLayout.LayoutParams relParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 80);

        tvAlert.setLayoutParams(relParams1);

        tvAlert.setGravity(Gravity.CENTER_VERTICAL);

        relParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            tvAlert.setText("Agent Portal");

        tvAlert.setTextColor(Color.parseColor("#0489B1"));

        tvAlert.setPadding(40, 10, 10, 5);

        tvAlert.setTypeface(Typeface.DEFAULT_BOLD);

        TextView tvExit = new TextView(this); //creating textview to add the close option.

        // A 70 by 70 pixel empty view that keeps space on the right side of the header.
        RelativeLayout.LayoutParams relParams2 = new RelativeLayout.LayoutParams(60 + 10, 60 + 10);

        relParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        tvExit.setLayoutParams(relParams2);

        tvExit.setPadding(0, 10, 10, 0);

        //Added Textviews to the realative layout

        relLayout.addView(tvAlert);
        relLayout.addView(tvExit);

        linearLayout.addView(relLayout); //Added the relativelayout to linear layout.

        TextView tvmessage = new TextView(this); //creating new textview for showing the message.

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tvmessage.setLayoutParams(linearParams);
        tvmessage.setPadding(40, 10, 40, 10);
        tvmessage.setGravity(Gravity.CENTER);
        tvmessage.setText(message);

        tvmessage.setTextSize(18);

        linearLayout.addView(tvmessage);

        //Added textview to linear layout

        builder.setView(linearLayout);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                System.exit(0);
                dialog.dismiss();
            }
        });


        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }
    /**
     * Same layout as customdialog but with a single OK button that only dismisses. onPostExecute
     * uses it for server messages and connection failures.
     */
    protected void customdialogNew(String message) {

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

        tvAlert.setText("Agent Portal");

        tvAlert.setTextColor(Color.parseColor("#0489B1"));

        tvAlert.setPadding(40, 10, 10, 5);

        tvAlert.setTypeface(Typeface.DEFAULT_BOLD);

        TextView tvExit = new TextView(this); //creating textview to add the close option.

        RelativeLayout.LayoutParams relParams2 = new RelativeLayout.LayoutParams(60 + 10, 60 + 10);

        relParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        tvExit.setLayoutParams(relParams2);

        tvExit.setPadding(0, 10, 10, 0);

        //Added Textviews to the realative layout

        relLayout.addView(tvAlert);
        relLayout.addView(tvExit);

        linearLayout.addView(relLayout); //Added the relativelayout to linear layout.

        TextView tvmessage = new TextView(this); //creating new textview for showing the message.

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tvmessage.setLayoutParams(linearParams);
        tvmessage.setPadding(40, 10, 40, 10);
        tvmessage.setGravity(Gravity.CENTER);
        tvmessage.setText(message);

        tvmessage.setTextSize(18);

        linearLayout.addView(tvmessage);

        //Added textview to linear layout

        builder.setView(linearLayout);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    /**
     * Back does not close the screen; it opens the Exit confirmation.
     */
    @Override
    public void onBackPressed() {

            Exit();

    }
    /**
     * One-shot AsyncTask, so each click creates a new instance. It takes no parameters and returns
     * null. Results travel through the outer fields.
     */
    public class getLogin extends AsyncTask<String, Integer, String> {

        /**
         * Created with the task, so every login attempt gets its own progress dialog.
         */
        ProgressDialog prgsDg = new ProgressDialog(Login.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loginResultCode = null;

            // Without a network only a toast appears and no progress is shown. doInBackground then
            // skips the request on its own check, the code stays null, and onPostExecute shows the
            // connection failure dialog.
            if (!isNetworkAvailable()) {
                Toast.makeText(getApplicationContext(),
                        "Internet connection has been disconnected.",
                        Toast.LENGTH_SHORT).show();
            } else {
                prgsDg.setMessage("Please wait");
                prgsDg.setCancelable(false);
                prgsDg.setIndeterminate(false);
                prgsDg.show();

            }

        }

        @Override
        protected String doInBackground(String... arg0) {
            try {


                if (isNetworkAvailable()) {
                    try {


                        // Request body keys as the service reads them. The "previlages" key is
                        // always sent with the fixed value "M".
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("masterID",terminalId);
                        jsonObject.put("userID",userName);
                        jsonObject.put("password",password);
                        jsonObject.put("previlages","M");

                        JSON_ClassFile jsonParser = new JSON_ClassFile();
                        // When getReg returns null, the toString call on the next line throws. The
                        // generic catch below absorbs it and leaves loginResultCode null. Status
                        // is read before message, so a reply without "message" still sets the
                        // code.
                        jsonLoginResponse = jsonParser.getReg(jsonObject);
                        Log.e("-----Responce-----",""+jsonLoginResponse.toString());
                        loginResultCode= jsonLoginResponse.getString("status");
                        loginError= jsonLoginResponse.getString("message");



                    } catch (HttpHostConnectException e) {
                        e.printStackTrace();
                    }

                    catch (Exception e) {

                    }
                }

            } catch (NetworkOnMainThreadException e) {
                Log.e("----Exception--------",
                        "----NetworkOnMainThreadException-----" + "Internet connection has been disconnected...");
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is cancelled before branching, so it goes away on every outcome,
            // including when it was never shown.
            prgsDg.cancel();
            try {
                // A null code makes equals throw. The NullPointerException handler at the end
                // shows the same connection failure message as the empty-code branch.
                if (!loginResultCode.equals("") && loginResultCode != null) {
                    // "01" is the only code that counts as success.
                    if (loginResultCode.equals("01")) {
                        Log.e("-----Result Code 1111-----",""+jsonLoginResponse.toString());
                        // With the box ticked, the raw, untrimmed field texts are stored.
                        // Otherwise the "username" marker and blanks are stored, which onCreate
                        // later reads to show hints and untick the box.
                        if (checkBox.isChecked()) {
                            sharedData.saveData("username", edtUserName.getText().toString());
                            sharedData.saveData("password", edtPassword.getText().toString());
                            sharedData.saveData("terminalid", edtTerminal.getText().toString());
                        } else {
                            sharedData.saveData("username", "username");
                            sharedData.saveData("password", "");
                            sharedData.saveData("terminalid", "");
                        }

                        // Each value is percent-encoded by Uri.encode, so a space becomes %20 and
                        // a "&" in a password cannot split the query. MainScreen reads this URL
                        // from the "url" extra.
                        String  url = "https://b2b.airline.example/b2bLogin/APPLoginMobile?EnvironmentType=M&MasterId="+Uri.encode(terminalId)+"&UserName="+Uri.encode(userName)+"&Password="+Uri.encode(password);
                        Intent intent = new Intent(Login.this, MainScreen.class);
                        intent.putExtra("url",url);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_to_left, R.anim.slide_left_to_right);
                        // Finishing removes Login from the back stack, so back on MainScreen does
                        // not return here directly.
                        finish();
                    } else  if (loginResultCode.equals("03") || loginResultCode.equals("3") ) {
                        customdialogNew(loginError);
                        Log.e("-----Req-----",""+jsonLoginResponse.toString());
                        Log.e("-----resultcode-----",""+loginError);
                    } else  if (loginResultCode.equals("05") || loginResultCode.equals("5") ) {
                        customdialogNew(loginError);
                        Log.e("-----Req-----",""+jsonLoginResponse.toString());
                        Log.e("-----resultcode-----",""+loginError);
                    }

                    else {
                        customdialogNew("Unable to connect Remote server");
                        Log.e("-----Req-----",""+jsonLoginResponse.toString());
                        Log.e("-----resultcode-----",""+loginError);
                    }
                } else {
                    Log.e("-----Result Code ----","------Nulll-------------");
                    customdialogNew("Unable to connect Remote Server \n Please try again \n");
                }
            } catch (NullPointerException e) {
                Log.e("----Null pinter exceptionnnn--","---Log da Last---"+e.toString());
                customdialogNew("Unable to connect Remote Server \n Please try again \n");
            }
        }
    }
}
