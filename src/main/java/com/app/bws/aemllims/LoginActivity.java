/*
 * Handles sign-in: the login button checks that both fields are filled and that a connection
 * exists, then posts the credentials as JSON to the login endpoint. On a "Login Successful" reply
 * it copies the user's profile fields into preferences, maps RoleName to a group label, keeps a
 * company id only for customers, and opens the dashboard. Any other message is shown in an error
 * dialog. The remember-me checkbox sets a static flag, read when the response arrives, that
 * decides whether the user name is also stored under iSLogin.
 */
package com.app.bws.aemllims;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.bws.aemllims.Commons.Constant;
import com.app.bws.aemllims.Utils.CustomDialogClass;
import com.app.bws.aemllims.Utils.InternetConnection;
import com.app.bws.aemllims.Utils.PreferenceConnector;
import com.developer.kalert.KAlertDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity
{
    EditText editEmail,editPassword;
    Button btnLogin;
    CheckBox checkBox_rememberMe;
    /**
     * Device token loaded from preferences in onCreate. Only whether it is empty is logged, and
     * callUserLogin reads the preference again instead of using this field.
     */
    String diviceToken;
    /**
     * Single progress dialog for the login request, created in inItView before any click can call
     * callUserLogin.
     */
    ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        /*Erase Action Bar*/
       getSupportActionBar().hide();
       // inItView must come first: clickEvent attaches listeners to btnLogin and
       // checkBox_rememberMe, which stay null until inItView finds them.
       inItView();
       clickEvent();
       diviceToken = PreferenceConnector.readString(this, "TOKEN", "");
       // Logs only whether a token is present, never its value.
       Log.d("DTOKEN====",diviceToken.isEmpty() ? "none" : "set");
    }

    // >>click events
    private void clickEvent()
    {
        btnLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Text is taken as typed, without trimming, so a username of only spaces passes
                // the empty check.
                String strEmail = editEmail.getText().toString();
                String strPassWord = editPassword.getText().toString();

               // Checks run in order and stop at the first problem: empty username, then empty
               // password, then no connection. The request is sent only when all three pass.
               if(strEmail.isEmpty())
               {
                   Toast.makeText(LoginActivity.this, "Please enter username", Toast.LENGTH_SHORT).show();
               } else if (strPassWord.isEmpty())
                    {
                        Toast.makeText(LoginActivity.this, "Please enter password", Toast.LENGTH_SHORT).show();
                    }
                    else if(InternetConnection.checkConnection(LoginActivity.this))
                         {
                             PreferenceConnector.readString(LoginActivity.this, "TOKEN_WERTYU", "");
                                callUserLogin();
                         }else
                              {
                                  Toast.makeText(LoginActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                              }
            }
        });

         checkBox_rememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
         {
             @Override
             public void onCheckedChanged(CompoundButton compoundButton, boolean b)
             {
                 // Keeps Constant.checkBoxIsCheck equal to the box state. Checking writes
                 // KEY_ISCHECKED and unchecking writes KEY_NOT_ISCHECKED, and neither removes the
                 // other, so after toggling both keys can be present.
                 if (b)
                 {
                     PreferenceConnector.writeString(LoginActivity.this, "KEY_ISCHECKED", "iSCheckecd");
                     Constant.checkBoxIsCheck = b;
                 }else
                     {
                         Constant.checkBoxIsCheck = b;
                         PreferenceConnector.writeString(LoginActivity.this, "KEY_NOT_ISCHECKED", "noTCheckecd");
                     }
             }
         });


        findViewById(R.id.textForgotPass).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Forgot-password input and handling live in CustomDialogClass; this screen only
                // shows it.
                CustomDialogClass customDialogClass = new CustomDialogClass(LoginActivity.this);
                customDialogClass.show();
            }
        });
    }
    /**
     * Describe : Logs the user in with the entered credentials
     */
    protected void callUserLogin()
    {
        AsyncHttpClient client = new AsyncHttpClient();
        // loopj groups a request under the context passed to post for cancelRequests; here that is
        // the application context, not the activity.
        Context context = getApplicationContext();
        JSONObject jsonObject = new JSONObject();
        try
        {
            // Request body: UserName and Password from the fields, plus UserFor set to the stored
            // device token, or "" when none is stored.
            jsonObject.put("UserName",editEmail.getText().toString());
            jsonObject.put("Password",editPassword.getText().toString());
            jsonObject.put("UserFor",PreferenceConnector.readString(this, "TOKEN", ""));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try
        {
            // On IllegalArgumentException the method returns before posting, so no progress dialog
            // is shown and no request is made.
            entity = new StringEntity(String.valueOf(jsonObject), "UTF-8");
        } catch (IllegalArgumentException ex) {
            Log.d("HTTP","StringEntity: "+"IllegalArgumentException");
            return;
        }
        client.post(context, Constant.BASE_URL+Constant.LOGIN, entity,"application/json; charset=utf-8",new AsyncHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                // called before request is started
                super.onStart();
                // Non-cancelable while the login is in flight; onFinish closes it whether the
                // request succeeded or failed.
                pDialog.show();
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response)
            {
                // called when response HTTP status is "200 OK"
                String responseBody = new String(response);
                try
                {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String strMessage = jsonObject.getString("Message");
                    // Compared case-sensitively with the exact server text; any other Message goes
                    // to the error dialog.
                    if(strMessage.equals("Login Successful"))
                    {
                        // Read when the reply arrives, not when the button was tapped, so toggling
                        // remember me during the request changes which branch runs.
                        if(Constant.checkBoxIsCheck)
                        {
                            String strRoleName = jsonObject.getString("RoleName");

                            // RoleName mapping: "3" becomes Customer, "2" becomes Lab Staff, and
                            // any other value becomes Admin.
                            if(strRoleName.equalsIgnoreCase("3"))
                                {
                                    PreferenceConnector.writeString(LoginActivity.this, "KEY_GROUP","Customer");
                                }else if (strRoleName.equalsIgnoreCase("2"))
                                {
                                    PreferenceConnector.writeString(LoginActivity.this, "KEY_GROUP", "Lab Staff");
                                }else
                                    {
                                        PreferenceConnector.writeString(LoginActivity.this, "KEY_GROUP", "Admin");
                                    }

                            // Only customers (role "3") keep their CompanyId; every other role
                            // stores the text "NULL". DashboardActivity tests for that text
                            // case-insensitively to choose its non-customer path and also puts it
                            // in the job status URL.
                            if(jsonObject.getString("RoleName").equals("3"))
                            {
                                PreferenceConnector.writeString(LoginActivity.this, "KEY_COMPANY_ID", jsonObject.getString("CompanyId"));
                            }else
                                {
                                    PreferenceConnector.writeString(LoginActivity.this, "KEY_COMPANY_ID", "NULL");
                                }
                            // The only difference between the two branches: with remember me on,
                            // the user name is stored under iSLogin; with it off, iSLogin is set
                            // to an empty string.
                            PreferenceConnector.writeString(LoginActivity.this, "iSLogin",jsonObject.getString("UserName"));
                            PreferenceConnector.writeString(LoginActivity.this, "KEY_USER_NAME", jsonObject.getString("UserName"));
                            // Each getString throws JSONException if its key is absent. Writes
                            // made before that point stay stored, the toast is shown, and the
                            // dashboard is not opened.
                            PreferenceConnector.writeString(LoginActivity.this, "KEY_COMPANY_NAME", jsonObject.getString("CompanyName"));
                            PreferenceConnector.writeString(LoginActivity.this, "KEY_CREATED_BY", jsonObject.getString("CreatedBy"));
                            PreferenceConnector.writeString(LoginActivity.this, "KEY_USER_ID", jsonObject.getString("UserID"));
                            PreferenceConnector.writeString(LoginActivity.this, "KEY_F_NAME", jsonObject.getString("Fname"));
                            PreferenceConnector.writeString(LoginActivity.this, "KEY_L_NAME", jsonObject.getString("Lname"));
                            PreferenceConnector.writeString(LoginActivity.this, "KEY_EMAIL", jsonObject.getString("Email"));
                            PreferenceConnector.writeString(LoginActivity.this, "KEY_POSITIONS", jsonObject.getString("JobTitle"));
                        }else
                            {
                                String strRoleName = jsonObject.getString("RoleName");
                                if(strRoleName.equalsIgnoreCase("3"))
                                {
                                    PreferenceConnector.writeString(LoginActivity.this, "KEY_GROUP","Customer");
                                }else if (strRoleName.equalsIgnoreCase("2"))
                                {
                                    PreferenceConnector.writeString(LoginActivity.this, "KEY_GROUP", "Lab Staff");
                                }else
                                {
                                    PreferenceConnector.writeString(LoginActivity.this, "KEY_GROUP", "Admin");
                                }

                                if(jsonObject.getString("RoleName").equals("3"))
                                {
                                    PreferenceConnector.writeString(LoginActivity.this, "KEY_COMPANY_ID", jsonObject.getString("CompanyId"));
                                }else
                                {
                                    PreferenceConnector.writeString(LoginActivity.this, "KEY_COMPANY_ID", "NULL");
                                }

                                // Empty iSLogin for a session that is not remembered; every other
                                // field is written the same way as in the remember-me branch.
                                PreferenceConnector.writeString(LoginActivity.this, "iSLogin","");
                                PreferenceConnector.writeString(LoginActivity.this, "KEY_USER_NAME",jsonObject.getString("UserName"));
                                PreferenceConnector.writeString(LoginActivity.this, "KEY_COMPANY_NAME", jsonObject.getString("CompanyName"));
                                PreferenceConnector.writeString(LoginActivity.this, "KEY_CREATED_BY", jsonObject.getString("CreatedBy"));
                                PreferenceConnector.writeString(LoginActivity.this, "KEY_USER_ID", jsonObject.getString("UserID"));
                                PreferenceConnector.writeString(LoginActivity.this, "KEY_F_NAME", jsonObject.getString("Fname"));
                                PreferenceConnector.writeString(LoginActivity.this, "KEY_L_NAME", jsonObject.getString("Lname"));
                                PreferenceConnector.writeString(LoginActivity.this, "KEY_EMAIL", jsonObject.getString("Email"));
                                PreferenceConnector.writeString(LoginActivity.this, "KEY_POSITIONS", jsonObject.getString("JobTitle"));
                            }
                        // finish removes the login screen, so Back from the dashboard does not
                        // return to it.
                        startActivity(new Intent(LoginActivity.this,DashboardActivity.class));
                        finish();
                    }else
                        {
                            final KAlertDialog dialog = new KAlertDialog(LoginActivity.this, KAlertDialog.ERROR_TYPE);
                            // Shows the server's own Message text as the error.
                            dialog.setContentText(strMessage);
                            dialog.setConfirmText("Ok");
                            dialog.showCancelButton(false);
                            dialog.setCancelClickListener(new KAlertDialog.KAlertClickListener()
                            {
                                @Override
                                public void onClick(KAlertDialog sDialog)
                                {
                                    dialog.dismiss();
                                }
                            })
                                    .show();
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                // called when the request fails
                Log.d("HTTP","Post...");
                // Dismissing here and again in onFinish is harmless, because Dialog.dismiss does
                // nothing when the dialog is not showing.
                Toast.makeText(LoginActivity.this, "Please try again.", Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
                super.onRetry(retryNo);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pDialog.dismiss();
            }
        });
    }

    /*Int view Element*/
    private void inItView() {
        // Must run after setContentView, because findViewById searches the layout it set; these
        // views are the ones clickEvent uses.
        pDialog = new ProgressDialog(this);
        editEmail = findViewById(R.id.editEmail);
        editPassword = findViewById(R.id.editPassword);
        btnLogin = findViewById(R.id.btnLogin);
        checkBox_rememberMe = findViewById(R.id.checkBox_rememberMe);
    }
}
