/*
 * Lets a signed-in user change their password. A tap on the button validates the form, checks
 * connectivity, then posts the current and new password with a progress dialog that cannot be
 * cancelled. The user id is taken from stored preferences and sent along with the form fields. A
 * success reply sets a preference flag, opens HomeActivity and closes this screen, while any other
 * reply or failure only shows a toast. The typeface loaded in onCreate must exist before bind()
 * runs, because bind applies it to the three input fields.
 */
package com.zenmevio.android.bcgouting.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.utility.OMPreference;
import com.zenmevio.android.bcgouting.utility.Utils;
import com.zenmevio.android.bcgouting.volley.CustomRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {

    private EditText mCurrentPassword, mNewPassword, mReEnterNewPassword;
    private Button mChangePassword;
    private Context mContext;
    private Typeface type;
    private ProgressDialog pDialog;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_activity);

        setUpToolbar();
        // Loaded before bind() because bind applies this field to the inputs; in the reverse order
        // they would be given a null typeface.
        type = Typeface.createFromAsset(getAssets(), "fonts/ROBOTO-REGULAR.TTF");
        bind();
        // The click listener reads mContext only when tapped, so assigning it after bind() is
        // enough as long as it happens before any click.
        mContext = this;
        setUpListener();
    }

    private void setUpListener() {
        mChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the network check, so an empty or mismatched form never
                // triggers the offline alert.
                if (isFormValidated()) {
                    if (Utils.isNetworkAvailable(mContext)) {
                        changePassword();
                    } else {
                        Utils.displayAlert(mContext);
                    }

                }
            }
        });
    }

    private void setUpToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getToolbarTitle("Change Password"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Checks the fields in order and stops at the first problem, so at most one error is shown per
     * tap. For example, an empty current password plus mismatched new passwords reports only the
     * current field. Text made only of spaces counts as filled, and the final comparison is exact
     * and case-sensitive, reported by a toast rather than a field error.
     */
    private boolean isFormValidated() {
        boolean valid = false;
        if (TextUtils.isEmpty(mCurrentPassword.getText().toString())) {
            mCurrentPassword.setError("Enter Your Current Password");
            mCurrentPassword.requestFocus();
        } else if (TextUtils.isEmpty(mNewPassword.getText().toString())) {
            mNewPassword.setError("Enter Your New Password");
            mNewPassword.requestFocus();
        } else if (TextUtils.isEmpty(mReEnterNewPassword.getText().toString())) {
            mReEnterNewPassword.setError("Re-Enter Your New Password");
            mReEnterNewPassword.requestFocus();
        } else if (!mNewPassword.getText().toString().equals(mReEnterNewPassword.getText().toString())) {
            Toast.makeText(mContext, "Re-enter password not matched with new password", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }

        return valid;
    }

    private void changePassword() {
        // A new dialog is created on each call and kept in the field that both listeners dismiss;
        // setCancelable(false) stops the back button from closing it while the request is in
        // flight.
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();

        String appUrl = "https://outing.example/api/changepassword";
        Map<String, String> params = new HashMap<>();
        // The id comes from preferences, not the form, so a value must already be stored under
        // "userid".
        params.put("userid", OMPreference.getStringPreference(mContext, "userid"));
        params.put("current_pass", mCurrentPassword.getText().toString());
        params.put("new_pass", mNewPassword.getText().toString());
        params.put("is_reset", "1");

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,
                appUrl, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // Only a String "1" matches: a numeric 1 in the JSON compares unequal
                            // and falls to the else branch, and a missing key throws JSONException
                            // into the catch.
                            if (response.get("response_code").equals("1")) {
                                Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                                // Sets "is_show_change_password" to "1" before replacing this
                                // screen with HomeActivity.
                                OMPreference.setStringPreference(mContext, "is_show_change_password", "1");
                                startActivity(new Intent(mContext, HomeActivity.class));
                                finish();
                            }else {
                                Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(mContext, "Error in Change Password", Toast.LENGTH_SHORT).show();
                        }
                        // Placed after the try so the dialog closes on success, on a server
                        // rejection and on malformed JSON alike.
                        pDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The toast is inside the null check, so it appears only when there is a
                        // dialog to dismiss.
                        if (pDialog != null) {
                            pDialog.dismiss();
                            Toast.makeText(mContext, "Error in Change Password", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // 50 s timeout, no retries
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                1.0F));

// Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest, "changePassword");

    }

    /**
     * Needs setContentView to have run, since the ids are looked up in change_password_activity.
     */
    private void bind() {
        mCurrentPassword = (EditText) findViewById(R.id.edt_current_password);
        mNewPassword = (EditText) findViewById(R.id.edt_new_password);
        mReEnterNewPassword = (EditText) findViewById(R.id.edt_re_enter_new_password);
        mChangePassword = (Button) findViewById(R.id.btn_change_password);
        mCurrentPassword.setTypeface(type);
        mNewPassword.setTypeface(type);
        mReEnterNewPassword.setTypeface(type);
    }
}
