/*
 * Builds the home screen: a toolbar without an up arrow, a list of nine menu rows handed to
 * HomeRecyclerAdapter, and an overflow menu. Overflow items either start a screen directly or go
 * through navigate, which packs a screen code and title into a Bundle for Utils.navigateScreen.
 * The row order in onCreate and the codes passed to navigate link this screen to the rest of the
 * app; reordering rows changes which screen each opens.
 */
package com.zenmevio.android.bcgouting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.adapter.HomeRecyclerAdapter;
import com.zenmevio.android.bcgouting.model.HomeMenuModel;
import com.zenmevio.android.bcgouting.utility.MappingActivity;
import com.zenmevio.android.bcgouting.utility.Utils;

import java.util.ArrayList;

/**
 * The home menu: nine rows in the order HomeRecyclerAdapter maps to screen codes, and an options
 * menu for the screens no row opens.
 */
public class HomeActivity extends BaseActivity {

    /**
     * "image" or "video" selects that page of the gallery (set by Share Photo / Share Video).
     * Never null.
     */
    public static String imageOrVideo = "";
    private Toolbar toolbar;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // No up arrow here, unlike the other screens, and onOptionsItemSelected has no home case
        // to match.
        getSupportActionBar().setTitle(getToolbarTitle("Goa Outing"));
        recyclerView = (RecyclerView) findViewById(R.id.home_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Same order as HomeRecyclerAdapter's row -> screen code switch
        ArrayList<HomeMenuModel> homeMenuModels = new ArrayList<>();
        // Each row pairs a drawable with its label; the label is only text, and the destination
        // comes from the row's position.
        homeMenuModels.add(new HomeMenuModel(R.drawable.ic_home_agenda, "Agenda"));
        homeMenuModels.add(new HomeMenuModel(R.drawable.ic_home_gallery, "Gallery"));
        homeMenuModels.add(new HomeMenuModel(R.drawable.ic_home_chatter, "Chatter"));
        homeMenuModels.add(new HomeMenuModel(R.drawable.ic_home_awards, "Awards"));
        homeMenuModels.add(new HomeMenuModel(R.drawable.ic_home_attendees, "Attendees"));
        homeMenuModels.add(new HomeMenuModel(R.drawable.ic_home_leaderboard, "Leaderboard"));
        homeMenuModels.add(new HomeMenuModel(R.drawable.ic_home_polling, "Polling"));
        homeMenuModels.add(new HomeMenuModel(R.drawable.ic_home_logistics, "Logistics"));
        homeMenuModels.add(new HomeMenuModel(R.drawable.ic_home_explore, "Explore Goa"));
        recyclerView.setAdapter(new HomeRecyclerAdapter(homeMenuModels));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Notifications, Events and My Connect open fixed activities; the other items pass a
        // MappingActivity code so Utils.navigateScreen chooses the target.
        switch (item.getItemId()) {
            case R.id.menu_notifications:
                startActivity(new Intent(this, NotificationActivity.class));
                break;
            case R.id.menu_events:
                startActivity(new Intent(this, EventListActivity.class));
                break;
            case R.id.menu_ask_question:
                navigate(MappingActivity.AskQuestion, "Ask Question");
                break;
            case R.id.menu_my_connect:
                startActivity(new Intent(this, MyConnectActivity.class));
                break;
            case R.id.menu_change_password:
                navigate(MappingActivity.ChangePassword, "Change Password");
                break;
            case R.id.menu_share_photo:
                navigate(MappingActivity.SharePhoto, "Share Photo");
                break;
            case R.id.menu_share_video:
                navigate(MappingActivity.ShareVideo, "Share Video");
                break;
            case R.id.menu_logout:
                navigate(MappingActivity.Logout, "Logout");
                break;
            default:
                // Unhandled ids fall through to the base class, whose answer is returned.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void navigate(int screenType, String title) {
        // The "title" and "screenType" keys are the ones ContainerActivity reads from its intent
        // extras.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("screenType", screenType);
        Utils.navigateScreen(this, screenType, bundle);
    }
}
