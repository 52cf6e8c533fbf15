/*
 * Robolectric tests of the gallery page of ContainerActivity: photo and video grids loaded from
 * the stub server, opening the photo pager or the video player, and sharing a picked file. Sharing
 * goes through choose, which taps a floating button, picks row 1 of the chooser dialog and returns
 * the intent started for a result. The test then feeds a result back with receiveResult and waits
 * for the upload and the grid reload. Server-side effects are checked by posting to the stub
 * backend, and each picked temp file must still exist afterwards.
 */
package com.zenmevio.android.bcgouting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import com.zenmevio.android.bcgouting.activity.ContainerActivity;
import com.zenmevio.android.bcgouting.activity.GalleryDetailViewActivity;
import com.zenmevio.android.bcgouting.activity.HomeActivity;
import com.zenmevio.android.bcgouting.activity.VideoPlayActivity;
import com.zenmevio.android.bcgouting.model.ImageModel;
import com.zenmevio.android.bcgouting.model.VideoModel;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class GalleryTest extends AppTestBase {

    @Test
    public void photoGridOpensPagerAndSharedPhotoIsListed() throws Exception {
        Activity gallery = openGallery();
        RecyclerView grid = gallery.findViewById(R.id.image_recycler);
        // The wait is on child count, not adapter count, so it also covers the grid being laid out
        // with all three photos.
        waitFor("photo grid", () -> grid.getAdapter() != null && grid.getChildCount() == 3);

        // Position 1 is tapped so the pager can be checked to open on that same photo.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GalleryDetailViewActivity.class.getName(), detail.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<ImageModel> photos = (List<ImageModel>) detail.getSerializableExtra("mGalleryArrayList");
        assertTrue(photos.get(1).getPhotoName().endsWith("/media/photo2.png"));
        // on a device the extra arrives as a copy, not the grid's own list
        detail.putExtra("mGalleryArrayList", new ArrayList<>(photos));
        Activity pagerScreen = Robolectric.buildActivity(GalleryDetailViewActivity.class, detail).setup().get();
        ViewPager pager = pagerScreen.findViewById(R.id.viewpager_popupimageview);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager holds all three photos and starts on the tapped position, 1.
        assertEquals(1, pager.getCurrentItem());

        File png = File.createTempFile("beach", ".png");
        // A small temp file with a .png suffix serves as the picked photo.
        Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ShadowActivity.IntentForResult pick = choose(gallery, R.id.fab_image, "Choose from Gallery");
        // Row 1 of the chooser starts an ACTION_PICK intent for a result.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // backing out of the picker uploads nothing
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // The latest dialog is not showing, so no upload progress stayed open after the cancel.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        pick = choose(gallery, R.id.fab_image, "Choose from Gallery");
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The grid goes from 3 to 4 items once the upload succeeds and the list is fetched again.
        waitFor("upload and reload", () -> grid.getAdapter().getItemCount() == 4);
        assertEquals("Photo uploaded successfully", ShadowToast.getTextOfLatestToast());
        JSONArray listed = post("gallery").getJSONArray("data");
        assertEquals(4, listed.length());
        // The server lists the new photo first, with a .png name and the signed-in user's name.
        assertTrue(listed.getJSONObject(0).getString("photo_name").endsWith(".png"));
        assertEquals("anita.sharma", listed.getJSONObject(0).getString("user_name"));
        // delete returns true only if the file still exists, so this checks that the upload left
        // the picked file in place.
        assertTrue("a picked photo is kept", png.delete());
    }

    @Test
    public void videoGridPlaysAndSharedVideoIsListed() throws Exception {
        Activity gallery = openGallery();
        ((TabLayout) gallery.findViewById(R.id.gallery_tab)).getTabAt(1).select();
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.gallery_pager)).getCurrentItem());
        GridView grid = gallery.findViewById(R.id.video_gridView);
        waitFor("video grid", () -> grid.getAdapter() != null && grid.getChildCount() == 2);

        // Clicking item 0 starts VideoPlayActivity with the VideoModel passed as a serializable
        // extra.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        String url = ((VideoModel) play.getSerializableExtra("VideoModel")).getVideoUrl();
        // The video URL is the server base from the server.url property plus the media path.
        assertEquals(System.getProperty("server.url") + "/media/clip.mp4", url);
        Activity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals(url, video.getVideoURIString());
        // ShadowVideoView records that the player set this URI and started playback once it was
        // created.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // a file over 50 MB is refused before anything is sent
        File big = File.createTempFile("long", ".mp4");
        try (RandomAccessFile sparse = new RandomAccessFile(big, "rw")) {
            // setLength makes a 51,000,000-byte file without writing any data, which is enough to
            // trip the size check; the check answers with a toast.
            sparse.setLength(51_000_000L);
        }
        ShadowActivity.IntentForResult pick = choose(gallery, R.id.fab_video, "Choose from Gallery");
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        assertEquals("File Size should less than 50 MB", ShadowToast.getTextOfLatestToast());
        assertTrue(big.delete());

        File clip = File.createTempFile("dance", ".mp4");
        // A small .mp4 under the limit uploads, and the video count grows from 2 to 3 both on
        // screen and on the server.
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        pick = choose(gallery, R.id.fab_video, "Choose from Gallery");
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        waitFor("upload and reload", () -> grid.getAdapter().getCount() == 3);
        assertEquals("Video uploaded successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(3, post("video").getJSONArray("videos").length());
        assertTrue("a picked video is kept", clip.delete());
    }

    @Test
    public void recreatedGalleryResumesItsPagesAndLateUploadReplyIsHarmless() throws Exception {
        // recreate destroys and rebuilds the activity, so the tab and page wiring is checked on a
        // restarted instance.
        ActivityController<ContainerActivity> controller = galleryController().recreate();
        Activity gallery = controller.get();
        TabLayout tabs = gallery.findViewById(R.id.gallery_tab);
        // Moving to Videos first makes the later selection of tab 0 a new selection rather than a
        // reselect.
        tabs.getTabAt(1).select();
        // Share Photo: the shown photo page opens the chooser when selected
        HomeActivity.imageOrVideo = "image";
        tabs.getTabAt(0).select();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // It is dismissed so that the next latest dialog is the one shown by the upload.
        ShadowDialog.getLatestDialog().dismiss();

        // the screen goes away while an upload is running
        File clip = File.createTempFile("walk", ".mp4");
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        tabs.getTabAt(1).select();
        ShadowActivity.IntentForResult pick = choose(gallery, R.id.fab_video, "Choose from Gallery");
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // The upload's dialog is kept before the activity is destroyed, so its closing can be
        // awaited.
        Dialog uploading = ShadowDialog.getLatestDialog();
        // Destroying the screen during the request checks that the reply arriving afterwards
        // closes the dialog without crashing.
        controller.pause().stop().destroy();
        waitFor("upload reply", () -> !uploading.isShowing());
        // The upload still completes on the server, with three videos listed.
        assertEquals(3, post("video").getJSONArray("videos").length());
        assertTrue(clip.delete());
    }

    /** Home row Gallery: ContainerActivity on the Gallery page, signed in, camera etc. allowed. */
    private Activity openGallery() {
        return galleryController().get();
    }

    private ActivityController<ContainerActivity> galleryController() {
        signIn();
        // imageOrVideo is static and read when gallery pages are selected; clearing it stops a
        // share choice left by an earlier test from opening the chooser by itself.
        HomeActivity.imageOrVideo = "";
        // Granting these before setup means the share buttons find the permissions already
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
        Intent intent = new Intent(context(), ContainerActivity.class)
                .putExtra("title", "Gallery").putExtra("screenType", 1);
        // setup runs the activity through creation, start, resume and first layout; the controller
        // is returned so callers can recreate or destroy it.
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup();
    }

    /** Taps the share button, picks the chooser row, and returns the picker started for a result. */
    private static ShadowActivity.IntentForResult choose(Activity activity, int fab, String option) {
        activity.findViewById(fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = dialog.getListView();
        // Row 1 must carry the expected label, so a reordered chooser fails here rather than
        // picking the wrong source.
        assertEquals(option, options.getAdapter().getItem(1).toString());
        // A real row view from the adapter is passed, with position and id both 1.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        // The most recent activity started for a result is returned; receiveResult needs its
        // intent to route the result back.
        return shadowOf(activity).getNextStartedActivityForResult();
    }
}
