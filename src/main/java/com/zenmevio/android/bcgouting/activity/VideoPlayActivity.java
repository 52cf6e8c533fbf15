/*
 * Plays one video from the VideoModel passed in the launching intent, in a VideoView with a
 * MediaController, under a toolbar whose up arrow closes the screen.
 */
package com.zenmevio.android.bcgouting.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.model.VideoModel;

/**
 * Plays the gallery video passed as the Serializable extra "VideoModel", with media controls.
 */
public class VideoPlayActivity extends BaseActivity {
    private Toolbar toolbar;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getToolbarTitle("Video"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The caller must supply this extra; without it videoModel is null and getVideoUrl fails
        // below.
        VideoModel videoModel = (VideoModel) getIntent().getSerializableExtra("VideoModel");
        videoView = (VideoView) findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        // Anchoring places the play, pause and seek controls over the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(videoModel.getVideoUrl()));
        // Called before the stream is prepared; VideoView holds the request and starts playback
        // once ready.
        videoView.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
