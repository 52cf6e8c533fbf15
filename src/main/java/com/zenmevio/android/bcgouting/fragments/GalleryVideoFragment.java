/*
 * Shows a grid of the user's videos fetched from the server and lets the user record or pick a new
 * video to upload. onCreateView loads the list through getVideoFromServer and wires the grid and
 * the floating button. The button leads through a permission check to takeVideo_Click, which opens
 * the camera or a picker with request code 3 or 4. onActivityResult turns the result into a File
 * and hands it to shareVideoToGallery, which checks the size, uploads the file as multipart and
 * reloads the grid on success. The video field carries the camera's output file from
 * takeVideo_Click to onActivityResult, and mVideoModelArrayList backs both the grid adapter and
 * item clicks.
 */
package com.zenmevio.android.bcgouting.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.activity.VideoPlayActivity;
import com.zenmevio.android.bcgouting.adapter.GalleryVideoAdapter;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.model.VideoModel;
import com.zenmevio.android.bcgouting.utility.Constants;
import com.zenmevio.android.bcgouting.utility.OMPreference;
import com.zenmevio.android.bcgouting.utility.Utils;
import com.zenmevio.android.bcgouting.volley.CustomRequest;
import com.zenmevio.android.bcgouting.volley.MultiPartRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryVideoFragment extends Fragment implements Constants {
    private GridView gridView;
    /**
     * Backs the grid. popUpDetail indexes it by the clicked position, so its order must match the
     * adapter it was handed to.
     */
    private ArrayList<VideoModel> mVideoModelArrayList = new ArrayList<VideoModel>();

    public GalleryVideoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery_video,
                container, false);

        try {
            gridView = (GridView) rootView.findViewById(R.id.video_gridView);
            // Only the first load depends on the network check. When offline, the grid stays empty
            // but the button still works.
            if (Utils.isNetworkAvailable(getContext())) {
                getVideoFromServer();
            } else {
                Utils.displayAlert(getContext());
            }
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    popUpDetail(position);
                }
            });
            FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab_video);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On API 23 and up, all three permissions must already be granted before the
                    // chooser opens. If any is missing, they are requested instead and nothing
                    // else happens on this tap. Older versions skip the run-time check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getActivity().checkSelfPermission(
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                                getActivity().checkSelfPermission(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                getActivity().checkSelfPermission(
                                        Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
                                ) {
                            takeVideo_Click();
                        } else {
                            requestPermissions(new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.GET_ACCOUNTS}, 1);
                        }
                    } else {
                        takeVideo_Click();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    public void takeVideo_Click() {
        // The tapped option is matched back by its text, so the listener compares it against the
        // same string resources rather than using the index.
        final CharSequence[] options = {getResources().getString(R.string.take_video), getResources().getString(R.string.choose_from_gallery)};


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.select_video_using));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getResources().getString(R.string.take_video))) {
                    try {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        // A quality value of 0 asks the camera app for low quality.
                        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                        // The name is built from the current time in milliseconds, e.g.
                        // tmp_1000.mp4 at 1000 ms, under the external storage root. The field
                        // keeps the file so onActivityResult can upload it and the upload reply
                        // can delete it.
                        video = new File(Environment.getExternalStorageDirectory(),
                                "tmp_" + String.valueOf(System.currentTimeMillis()) + ".mp4");
                        videoUri = Uri.fromFile(video);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                        cameraIntent.putExtra("return-data", true);

                        // The result comes back in onActivityResult under code 3.
                        startActivityForResult(cameraIntent, LOAD_VIDEO_CAMERA);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (options[item].equals(getResources().getString(R.string.choose_from_gallery))) {
                    // The picked item returns as a content Uri, which onActivityResult resolves to
                    // a file path with Utils.getRealPathFromURI.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("video/*");
                    startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_video)), LOAD_VIDEO_GALLERY);
                }
            }
        });
        builder.show();
    }

    /**
     * Posts with no parameters, rebuilds the list from the reply and sets a fresh adapter. It is
     * also called after every successful upload, so each call shows its own loading dialog.
     */
    private void getVideoFromServer() {
        ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Loading");
        pDialog.setCancelable(true);
        pDialog.show();

        Map<String, String> params = new HashMap<String, String>();

        CustomRequest mCustomRequest = new CustomRequest(Request.Method.POST, "https://app-server.example/api/video", params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only the string "1" passes. A numeric 1 in the JSON is an Integer and fails
                    // equals. A reply that arrives after the screen is gone is not shown.
                    if (response.get("response_code").equals("1") && getContext() != null) {
                        JSONArray videoArr = response.getJSONArray("videos");
                        if (mVideoModelArrayList != null) {
                            mVideoModelArrayList.clear();
                        }
                        for (int i = 0; i < videoArr.length(); i++) {
                            VideoModel objModel = new VideoModel();
                            // getString throws if id, thumbnail or video_name is missing. The
                            // catch then skips setting a new adapter, so items already added are
                            // not shown until a later load succeeds.
                            objModel.setVideoId(videoArr.getJSONObject(i).getString("id"));
                            objModel.setVideoPreviewUrl(videoArr.getJSONObject(i).getString("thumbnail"));
                            objModel.setVideoUrl(videoArr.getJSONObject(i).getString("video_name"));
                            mVideoModelArrayList.add(objModel);
                        }
                        // Reverses the server's order, so the last video in the reply becomes the
                        // first cell. For example, ids 1, 2, 3 show as 3, 2, 1.
                        Collections.reverse(mVideoModelArrayList);
                        GalleryVideoAdapter mAdapter = new GalleryVideoAdapter(getContext(), mVideoModelArrayList);
                        gridView.setAdapter(mAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after parsing, whether it succeeded or threw.
                if (pDialog != null)
                    pDialog.dismiss();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialog != null)
                    pDialog.dismiss();
            }
        });

        // Sets a 50,000 ms timeout with zero retries and a backoff multiplier of 1, so a slow
        // request fails once after 50 seconds and is not sent again.
        mCustomRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                1.0f));
        // Queued under the tag video.
        AppController.getInstance().addToRequestQueue(mCustomRequest, "video");
    }

    private void popUpDetail(int position) {
        Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
        // VideoModel must be Serializable or Parcelable for this putExtra overload. The receiving
        // screen must read it under the key VideoModel.
        intent.putExtra("VideoModel", mVideoModelArrayList.get(position));
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name GalleryVideo every time the fragment resumes.
        Utils.sendTrackingScreen("GalleryVideo");
    }

    private static final int LOAD_IMAGE_CAMERA = 0;
    private static final int CROP_IMAGE = 1;
    private static final int LOAD_IMAGE_GALLARY = 2;
    /**
     * Among these constants, onActivityResult checks only 3 and 4. They must match the codes
     * passed to startActivityForResult in takeVideo_Click.
     */
    private static final int LOAD_VIDEO_CAMERA = 3;
    private static final int LOAD_VIDEO_GALLERY = 4;
    /**
     * Set just before the camera starts. shareVideoToGallery compares its argument to this field
     * by reference.
     */
    private File video;
    private Uri videoUri;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOAD_VIDEO_CAMERA) {
            // The camera writes to the file passed in EXTRA_OUTPUT, so the result is read from the
            // field, not from data.
            if (resultCode == getActivity().RESULT_OK) {
                shareVideoToGallery(video);
            }
        }
        if (requestCode == LOAD_VIDEO_GALLERY) {
            if (resultCode == getActivity().RESULT_OK && data != null) {
                videoUri = data.getData();
                try {
                    // Any exception from resolving the path or from the upload setup is printed,
                    // and the pick is dropped without a message.
                    shareVideoToGallery(new File(Utils.getRealPathFromURI(videoUri, getActivity())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void shareVideoToGallery(File file) {
        // Converts bytes to MB with two integer divisions by 1000, each truncating. 52,400,000
        // bytes gives 52400, then 52, and is refused. 50,999,999 bytes gives 50999, then 50, and
        // is sent. A missing file has length 0 and passes.
        long length = file.length();
        length = length / 1000;
        length = (length / 1000);
        if (length > 50) {
            Toast.makeText(getActivity(), "File Size should less than 50 MB", Toast.LENGTH_SHORT).show();
        } else {
            String tag_json_obj = "upload_galleryPic_request";
            final ProgressDialog pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Uploading video...");
            // Not cancelable, so the user waits until one of the two listeners dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();

            Map<String, String> params = new HashMap<String, String>();
            // Sends the stored user id as a string parameter. The file itself goes in the
            // multipart part named photo_name.
            params.put("user_id", OMPreference.getStringPreference(getActivity(), "id"));

            MultiPartRequest mCustomRequest = new MultiPartRequest("https://upload-server.example/api/addgallery",
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // hide the progress dialog
                            Log.e("DEBUG", "Response : " + error.toString());
                            pDialog.dismiss();
                        }
                    }, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // On success the list is reloaded and the camera's temporary file is
                    // deleted, never a picked video. On failure the file is kept. Once the
                    // screen is gone, only the dialog is closed.
                    pDialog.dismiss();
                    if (getActivity() == null)
                        return;
                    try {
                        if (response.getString("response_code").equals("1")) {
                            Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                            // The reload opens its own loading dialog and replaces the grid
                            // adapter.
                            getVideoFromServer();
                            if (file == video && file.exists()) {
                                file.delete();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Video cannot be uploaded!", Toast.LENGTH_SHORT).show();
                        }
                        // Tracked for both success and failure codes, but not when reading the
                        // reply throws.
                        Utils.sendTrackingScreen("Share Photo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Video cannot be uploaded!", Toast.LENGTH_SHORT).show();
                    }

                }
            }, file, params, "photo_name");
            // Uses the same single-try, 50-second policy as the list request, so a timed-out
            // upload is not resent.
            mCustomRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                    1.0f));
            AppController.getInstance().addToRequestQueue(mCustomRequest, tag_json_obj);
        }
    }
}
