/*
 * Signs a user in with an email address and password, and offers a forgot-password popup that
 * posts a reset request. Both flows check the form fields first, then require the address's domain
 * to match a fixed value, then check connectivity before posting a CustomRequest through the
 * AppController queue. A successful sign-in writes the returned profile into OMPreference and
 * marks the user logged in. It then opens HomeActivity or ChangePasswordActivity depending on
 * is_reset. A single ProgressDialog field serves both requests and blocks input while one runs.
 */
package com.zenmevio.android.bcgouting.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.utility.MyTextView;
import com.zenmevio.android.bcgouting.utility.OMPreference;
import com.zenmevio.android.bcgouting.utility.Utils;
import com.zenmevio.android.bcgouting.volley.CustomRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private Button mLoginButton;
    private EditText mPassword, mUserID;
    private MyTextView mForgot;
    private PopupWindow popupWindow;
    private EditText mMailID;
    private View forgotPasswordDialogView;
    private ProgressDialog pDialog;
    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        bind();
        clickListeners();

    }

    private void clickListeners() {
        // The checks run in order (field contents, then domain, then network), and the login is
        // sent only when all three pass.
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFormValidated()) {
                    if (checkValidEmailId(mUserID.getText().toString())) {
                        if (Utils.isNetworkAvailable(mContext)) {
                            login();
                        } else {
                            Utils.displayAlert(mContext);
                        }
                    } else {
                        // A wrong domain clears the password and puts focus back on the user id
                        // before the dialog explains the error.
                        mUserID.requestFocus();
                        mPassword.setText("");
                        showErrorDialog();
                    }
                }

            }
        });
        mForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpDialog();
            }
        });

    }

    /**
     * Splits on "@" and compares piece 1 exactly and case-sensitively; with one "@" that piece is
     * everything after it, with two it is only the text between them, and any uppercase letter in
     * the domain fails the match. Callers run it only after isFormValidated or isMailValidated has
     * accepted the address.
     */
    private boolean checkValidEmailId(String emailId) {
        String emailArr[] = emailId.split("@");
        return emailArr[1].equals("bcg.com");
    }

    private void bind() {
        mLoginButton = (Button) findViewById(R.id.btn_login);
        mUserID = (EditText) findViewById(R.id.edt_user_id);
        mPassword = (EditText) findViewById(R.id.edt_password);
        mForgot = (MyTextView) findViewById(R.id.tv_forgot);

    }

    /**
     * Stops at the first failing check, which gets the error text and the focus; it returns true
     * only for a non-empty id accepted by Utils.isValidMail and a non-empty password.
     */
    private boolean isFormValidated() {
        boolean result = false;
        if (TextUtils.isEmpty(mUserID.getText().toString())) {
            mUserID.setError("Enter Your Email ID");
            mUserID.requestFocus();
        } else if (!Utils.isValidMail(mUserID.getText().toString())) {
            mUserID.setError("Enter Your valid Email ID");
            mUserID.requestFocus();
        } else if (TextUtils.isEmpty(mPassword.getText().toString())) {
            mPassword.setError("Enter Your Password");
            mPassword.requestFocus();
        } else {
            result = true;
        }
        return result;

    }

    /**
     * Shows a progress dialog that cannot be cancelled, then posts the id, the password, the
     * stored "reg_id" preference and the platform tag "android".
     */
    private void login() {

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", mUserID.getText().toString());
        params.put("user_pass", mPassword.getText().toString());
        params.put("reg_id", OMPreference.getStringPreference(mContext, "reg_id"));
        Log.d("Reg_id", OMPreference.getStringPreference(mContext, "reg_id"));
        params.put("type", "android");
        CustomRequest request = new CustomRequest(Request.Method.POST, "https://app-one.example/api/user/signin", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (pDialog != null) {
                        pDialog.dismiss();
                    }
                    // The server must send response_code as the string "1". get returns whatever
                    // type the JSON holds, so a numeric 1 would not equal "1" and would fall
                    // through to the message branch.
                    if (response.get("response_code").equals("1")) {

                        JSONObject jsonObject = response.getJSONObject("data");
                        OMPreference.setStringPreference(mContext, "id", jsonObject.getString("id"));
                        OMPreference.setStringPreference(mContext, "userid", jsonObject.getString("userid"));
                        OMPreference.setStringPreference(mContext, "user_name", jsonObject.getString("user_name"));
                        OMPreference.setStringPreference(mContext, "user_email", jsonObject.getString("user_email"));
                        OMPreference.setStringPreference(mContext, "user_mobile", jsonObject.getString("user_mobile"));
                        OMPreference.setStringPreference(mContext, "user_dob", jsonObject.getString("user_dob"));
                        OMPreference.setStringPreference(mContext, "user_gender", jsonObject.getString("user_gender"));
                        OMPreference.setStringPreference(mContext, "user_address", jsonObject.getString("user_address"));
                        OMPreference.setStringPreference(mContext, "user_pic", jsonObject.getString("user_pic"));
                        // employee_id is the one optional field: it is read from user_nicename and
                        // stored as empty when that key is absent. Every other getString throws
                        // JSONException for a missing key, which lands in the catch and shows
                        // "Error in Login".
                        OMPreference.setStringPreference(mContext, "employee_id", jsonObject.optString("user_nicename",""));
                        OMPreference.setBooleanPreference(mContext, "is_login", true);
                        // An is_reset of "1", in any case, sends the user home and stores a flag
                        // for later; any other value goes to ChangePasswordActivity first.
                        if(jsonObject.getString("is_reset").equalsIgnoreCase("1"))
                        {
                            OMPreference.setStringPreference(mContext, "is_show_change_password", "1");
                            startActivity(new Intent(mContext, HomeActivity.class));
                        }else
                        {
                            startActivity(new Intent(mContext, ChangePasswordActivity.class));
                        }

                        // Removes the login screen from the back stack, so Back from the next
                        // screen does not return here.
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(LoginActivity.this, "Error in Login", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialog != null) {
                    pDialog.dismiss();
                    Toast.makeText(LoginActivity.this, "Error in Login", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A 50000 ms timeout, zero retries and a backoff multiplier of 1 mean a slow sign-in is
        // never sent a second time.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(request, "signin");
    }

    /**
     * Builds a new popup on each tap. Focusable lets its email field take keyboard input,
     * outside-touchable with a transparent background lets a tap outside dismiss it, and the
     * resize mode keeps the keyboard from covering it.
     */
    private void popUpDialog() {
        popupWindow = new PopupWindow(mContext);
        forgotPasswordDialogView = LayoutInflater.from(mContext).inflate(R.layout.forgot_password_dialogbox, null);
        popupWindow.setContentView(forgotPasswordDialogView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // mMailID is reassigned for each popup, so the OK handler and isMailValidated always read
        // the field of the popup being shown.
        mMailID = (EditText) forgotPasswordDialogView.findViewById(R.id.edt_email);
        forgotPasswordDialogView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMailValidated()) {
                    if (checkValidEmailId(mMailID.getText().toString())) {
                        if (Utils.isNetworkAvailable(mContext)) {
                            forgotPassword();
                        } else {
                            Utils.displayAlert(mContext);
                        }
                    } else {
                        showErrorDialog();
                    }
                }

            }
        });
        // Anchored to the activity's root, so the layout must contain a RelativeLayout with the id
        // main_layout.
        popupWindow.showAtLocation((RelativeLayout) findViewById(R.id.main_layout), Gravity.CENTER, 0, 0);

    }

    /**
     * Used for a domain mismatch in both the login flow and the forgot-password flow; its only
     * button closes it.
     */
    private void showErrorDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.app_name_title));
        alertDialog.setMessage("Enter Your valid Email ID");
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Works like isFormValidated but reports by toast, because the field being checked belongs to
     * the popup; it returns true only for a non-empty address that Utils.isValidMail accepts.
     */
    private boolean isMailValidated() {
        boolean result = false;
        if (TextUtils.isEmpty(mMailID.getText().toString())) {
            Toast.makeText(mContext, "Enter Your Email ID", Toast.LENGTH_SHORT).show();
        } else if (!Utils.isValidMail(mMailID.getText().toString())) {
            Toast.makeText(mContext, "Enter valid Email ID", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;

    }

    /**
     * Uses the same progress dialog and retry setup as login. The popup closes after any response,
     * whether it parses or not, but stays open on a Volley error.
     */
    private void forgotPassword() {
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_email", mMailID.getText().toString());
        CustomRequest request = new CustomRequest(Request.Method.POST, "https://app-two.example/api/forgotpassword", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Both branches show the server's message, so success and refusal look the
                    // same to the user.
                    if (response.get("response_code").equals("1")) {
                        Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(mContext, "Error in forgot password", Toast.LENGTH_SHORT).show();

                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (pDialog != null)
                    pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialog != null) {
                    pDialog.dismiss();
                    Toast.makeText(mContext, "Error in forgot password", Toast.LENGTH_SHORT).show();
                }
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(request, "forgotPassword");
    }

}
