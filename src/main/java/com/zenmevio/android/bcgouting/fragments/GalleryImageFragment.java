/*
 * Shows the server's gallery photos in a three-column grid and uploads new photos to it.
 * onCreateView loads the list with a POST to BASE_URL + "gallery" and fills two lists in step:
 * photo-name maps for GalleryRecyclerAdapter and ImageModel objects that popUpDetail hands to
 * GalleryDetailViewActivity along with the tapped position. The floating button, or an "image"
 * flag in HomeActivity.imageOrVideo found in onResume, runs sharePhoto. sharePhoto checks
 * permissions and then shows the camera or gallery chooser. onActivityResult turns the chosen
 * picture into a File, and sharePhotoToGallery sends it as a multipart upload and reloads the grid
 * on success. The photo field links the camera launch to its result and to the later deletion of
 * the temporary file.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenmevio.android.bcgouting.R;
import com.zenmevio.android.bcgouting.activity.GalleryDetailViewActivity;
import com.zenmevio.android.bcgouting.activity.HomeActivity;
import com.zenmevio.android.bcgouting.adapter.GalleryRecyclerAdapter;
import com.zenmevio.android.bcgouting.app.AppController;
import com.zenmevio.android.bcgouting.model.ImageModel;
import com.zenmevio.android.bcgouting.utility.Constants;
import com.zenmevio.android.bcgouting.utility.OMPreference;
import com.zenmevio.android.bcgouting.utility.Utils;
import com.zenmevio.android.bcgouting.volley.CustomRequest;
import com.zenmevio.android.bcgouting.volley.MultiPartRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the gallery photos from the server in a grid (a tap opens the full-screen pager) and
 * uploads new photos, either taken with the camera or picked from the gallery.
 */
public class GalleryImageFragment extends Fragment implements Constants {
    /**
     * Request codes for startActivityForResult; because the two values differ, onActivityResult
     * can tell a camera result from a gallery pick.
     */
    private static final int LOAD_IMAGE_CAMERA = 0;
    private static final int LOAD_IMAGE_GALLARY = 2;
    private RecyclerView recyclerView;
    /**
     * Index-aligned with mGalleryArrayList: grid position i and detail entry i describe the same
     * server photo.
     */
    private ArrayList<HashMap<String, String>> mPhotoArrayList = new ArrayList<>();
    private ArrayList<ImageModel> mGalleryArrayList = new ArrayList<>();
    /**
     * Set only when the camera is launched; onActivityResult uploads it, and the upload callback
     * compares against it by reference.
     */
    private File photo;

    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public GalleryImageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery_image, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.image_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // GalleryRecyclerAdapter has no click hook, so each row gets its listener when attached.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter list and mGalleryArrayList are built in the same order, so
                        // the tapped child's adapter position indexes the detail list.
                        popUpDetail(recyclerView.getChildAdapterPosition(v));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        // The gallery loads only when the view is created and the network is up; otherwise an
        // alert is shown and the grid stays empty.
        if (Utils.isNetworkAvailable(getContext())) {
            getGalleryFromServer();
        } else {
            Utils.displayAlert(getContext());
        }
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab_image);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePhoto();
            }
        });
        return rootView;
    }

    /**
     * Opens the chooser once camera, storage and accounts permissions are granted (API 23+);
     * otherwise asks for them, as the video page does.
     */
    private void sharePhoto() {
        // Below API 23 permissions are granted at install, so the chooser opens directly; from API
        // 23 on, a single missing permission out of the three is enough to request all three.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || getActivity().checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED)) {
            // Request code 1; this branch only asks for the permissions and does not open the
            // chooser.
            requestPermissions(new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.GET_ACCOUNTS}, 1);
        } else {
            takePhoto_Click();
        }
    }

    public void takePhoto_Click() {
        // The order matters: onClick treats item 0 as the camera and any other index as the
        // gallery.
        final CharSequence[] options = {"Take Photo", "Choose from Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select photo using");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    try {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera result carries no path, so the output file is kept for
                        // onActivityResult.
                        photo = new File(Environment.getExternalStorageDirectory(),
                                "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
                        // The camera app writes the full-size image to this file Uri instead of
                        // returning it in the result Intent.
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                        startActivityForResult(cameraIntent, LOAD_IMAGE_CAMERA);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // ACTION_PICK on the external images collection returns the chosen item's
                    // content Uri in the result's data.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, LOAD_IMAGE_GALLARY);
                }
            }
        });
        builder.show();
    }

    /**
     * Server order is kept (newest first); the grid and the pager read the same positions.
     */
    private void getGalleryFromServer() {
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Loading");
        // Cancelable only closes the dialog; the request keeps running and its listeners still
        // call dismiss.
        pDialog.setCancelable(true);
        pDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        CustomRequest mCustomRequest = new CustomRequest(Request.Method.POST, BASE_URL + "gallery", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Any code other than "1", including a missing one (optString gives ""), keeps
                    // the current grid and detail list.
                    if (response.optString("response_code").equals("1")) {
                        JSONArray photoArr = response.getJSONArray("data");
                        // Both lists are cleared together so they stay aligned by index after a
                        // reload.
                        mPhotoArrayList.clear();
                        mGalleryArrayList.clear();
                        for (int i = 0; i < photoArr.length(); i++) {
                            JSONObject object = photoArr.getJSONObject(i);
                            // The grid adapter reads only "photo_name" from each map.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("photo_name", object.optString("photo_name"));
                            mPhotoArrayList.add(map);
                            // ImageModel receives photo id, photo name, user name and creation
                            // date, in that order.
                            mGalleryArrayList.add(new ImageModel(object.optString("photo_id"), object.optString("photo_name"),
                                    object.optString("user_name"), object.optString("creation_date")));
                        }
                        recyclerView.setAdapter(new GalleryRecyclerAdapter(mPhotoArrayList));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
            }
        });
        // A 50-second timeout with no retries; a failure goes straight to the error listener,
        // which closes the dialog.
        mCustomRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(mCustomRequest, "gallery");
    }

    private void popUpDetail(int position) {
        Intent intent = new Intent(getActivity(), GalleryDetailViewActivity.class);
        // The whole list goes with the tapped position so the detail screen can start at that
        // photo and page through the rest.
        intent.putExtra("mGalleryArrayList", mGalleryArrayList);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * After Share Photo ("image") the chooser opens once; the flag is cleared so coming back from
     * the camera does not open it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (HomeActivity.imageOrVideo.equals("image")) {
            HomeActivity.imageOrVideo = "";
            sharePhoto();
        }
        // Reported on every resume, including the return from the camera or the picker.
        Utils.sendTrackingScreen("GalleryImage");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera result carries no image, so the upload uses the file stored in photo when the
        // camera was launched.
        if (requestCode == LOAD_IMAGE_CAMERA && resultCode == getActivity().RESULT_OK) {
            sharePhotoToGallery(photo);
        }
        // data must be non-null here because its Uri is read to find the picked file.
        if (requestCode == LOAD_IMAGE_GALLARY && resultCode == getActivity().RESULT_OK && data != null) {
            try {
                // The content Uri is resolved to a file path; any failure, including a null path
                // making new File throw, is caught and nothing is uploaded.
                sharePhotoToGallery(new File(Utils.getRealPathFromURI(data.getData(), getActivity())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sharePhotoToGallery(final File file) {
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Uploading photo...");
        // Not cancelable, so the dialog stays until one of the two listeners runs.
        pDialog.setCancelable(false);
        pDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        // The uploader is identified by the user id stored in preferences under "id".
        params.put("user_id", OMPreference.getStringPreference(getActivity(), "id"));
        // Arguments run URL, error listener, success listener, file, form params and "photo_name";
        // this order differs from CustomRequest, which takes the listeners last.
        MultiPartRequest mCustomRequest = new MultiPartRequest("https://upload-server.example/api/addgallery",
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("DEBUG", "Response : " + error.toString());
                        pDialog.dismiss();
                    }
                }, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed before parsing, so the dialog closes even if the JSON turns out
                // malformed.
                pDialog.dismiss();
                try {
                    // getString throws for a missing key, unlike optString, so a reply without
                    // response_code or message goes to the catch and shows no toast.
                    if (response.getString("response_code").equals("1")) {
                        Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                        // Reloading refetches the whole list, so the new photo appears in the grid
                        // in server order.
                        getGalleryFromServer();
                        // Only the camera's temporary file is deleted, never a picked photo.
                        if (file == photo && file.exists()) {
                            file.delete();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Photo cannot be uploaded!", Toast.LENGTH_SHORT).show();
                    }
                    // Tracked for both accepted and rejected uploads, but not when parsing throws.
                    Utils.sendTrackingScreen("Share Photo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, file, params, "photo_name");
        mCustomRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued under the tag "upload_galleryPic_request" with the same no-retry policy as the
        // list requests.
        AppController.getInstance().addToRequestQueue(mCustomRequest, "upload_galleryPic_request");
    }
}
