/*
 * A one-note scratchpad: the EditText is filled from the "notepad" preference on each resume and
 * written back, trimmed, on each pause, so the text survives leaving the screen. The Up arrow
 * hides the keyboard and starts HomeActivity as the root of a fresh task.
 */
package com.zenmevio.android.bcgouting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.utility.OMPreference;
import com.zenmevio.android.bcgouting.utility.Utils;

public class MyConnectActivity extends BaseActivity {

    Toolbar toolbar;
    EditText editText;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_connect);
        context=getApplicationContext();
        editText=(EditText)findViewById(R.id.edittext_myconnect);
        toolbarSetup();
}

    private void toolbarSetup() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getToolbarTitle("My Connect"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                Utils.hide_keyboard(this);
                Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                // CLEAR_TASK combined with NEW_TASK empties the current task and leaves
                // HomeActivity as its only activity, so Back from Home exits instead of returning
                // here.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; together with the save in onPause, this means the field always
        // shows the last saved note when the screen returns.
        editText.setText(OMPreference.getStringPreference(context,"notepad"));
        Utils.sendTrackingScreen("My Connect");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Because of the trim, leading and trailing spaces and blank lines are not kept between
        // visits.
        OMPreference.setStringPreference(context,"notepad",editText.getText().toString().trim());
    }

}
