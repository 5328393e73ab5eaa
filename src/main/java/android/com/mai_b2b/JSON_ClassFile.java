/*
 * Sends a JSON request body to one fixed login endpoint by HTTP POST and turns the reply body into
 * a JSONObject. getReg clears the shared result fields, runs the request, and then parses whatever
 * text came back. A transport failure or a parse failure ends in a null return, not an exception
 * for the caller.
 */
package android.com.mai_b2b;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JSON_ClassFile

{


    String URL = "https://b2b.airline.example/b2bLogin/Mobileb2bLogin";
    String jsonReg,resultReg;
    JSONObject jobjReg;


    public JSONObject getReg(JSONObject jsonRequest) throws HttpHostConnectException {
        // Cleared first so that a failed call cannot hand back the reply text or object from an
        // earlier call on the same instance.
        resultReg = null;
        jobjReg = null;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpost = new HttpPost(URL);
            // The request is sent as UTF-8 text with an application/json content type.
            StringEntity se = new StringEntity(jsonRequest.toString(), "UTF-8");

            se.setContentType("application/json");
            httpost.setEntity(se);
            HttpResponse httpresponse = httpClient.execute(httpost);
            HttpEntity resEntity = httpresponse.getEntity();
            if (resEntity != null) {
                resultReg = EntityUtils.toString(resEntity);
            }
        } catch (UnsupportedEncodingException e) {
            jsonReg = null;
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            jsonReg = null;
            e.printStackTrace();
        } catch (IOException e) {
            jsonReg = null;
            e.printStackTrace();
        }

        // If no body arrived, resultReg is still null, and the concatenation gives the text
        // "null". That text is not a JSON object, so the constructor throws and the method returns
        // null.
        try {
            jsonReg = "" + resultReg;
            jobjReg = new JSONObject(jsonReg);

        } catch (Exception e) {
            jsonReg = null;
        }
        return jobjReg;
    }



}
