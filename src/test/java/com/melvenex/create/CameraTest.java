/*
 * Drives the camera screen under Robolectric from recording through editing to upload, and checks
 * what the screen hands back and what reaches the back end. Each test first signs up a fresh user,
 * so the uploaded video document can be matched to that user's uid. The shared record helper
 * leaves the screen in its editing state with an eight-byte clip file in the cache directory. The
 * first test then adds text and a sticker and uploads; the second deletes the clip to force a
 * failed upload, then cancels and backs out. Native graphics mode makes bitmaps hold real pixels,
 * which the overlay check counts.
 */
package com.melvenex.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.melvenex.Backend;
import com.melvenex.R;
import com.melvenex.ui.camera.CameraActivity;
import com.melvenex.ui.main.activity.QuestionDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

  private String uid;

  @Before
  public void signUp() {
    // Clears back-end state left by earlier tests before the account is made; the uid kept here is
    // what the uploaded video's author_uid must equal.
    Backend.reset();
    uid = Backend.signUp("cam@example.com", "secret1", new Date(90, 0, 1), "Male");
  }

  /** Records a clip: the record button starts and stops; the clip file stands for the recorder's output. */
  static void record(CameraActivity camera) throws Exception {
    View recordButton = camera.findViewById(R.id.custom_progressBar);
    recordButton.performClick();
    Backend.idle();
    // The clip is written between the two clicks, so it exists by the time recording stops; its
    // eight bytes are the length the upload test later checks on the stored video file.
    try (FileOutputStream clip = new FileOutputStream(new File(camera.getCacheDir(), "clip.mp4"))) {
      clip.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
    }
    recordButton.performClick();
    Backend.idle();
  }

  @Test
  public void recordsAClipWithTextAndAStickerAndUploadsIt() throws Exception {
    CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, new Intent()).setup().get();
    assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_view).getVisibility());
    record(camera);
    assertEquals(View.VISIBLE, camera.findViewById(R.id.edit_media).getVisibility());
    assertEquals(View.GONE, camera.findViewById(R.id.camera_view).getVisibility());

    camera.findViewById(R.id.add_text).performClick();
    EditText text = camera.findViewById(R.id.editText);
    text.setText("Hello");
    text.onEditorAction(EditorInfo.IME_ACTION_DONE);
    camera.findViewById(R.id.add_stickers).performClick();
    GridView stickers = camera.findViewById(R.id.sticker_grid);
    // Picks the sticker at position 1 with id 1 through the grid's item-click path, passing a view
    // made by the grid's own adapter.
    stickers.performItemClick(stickers.getAdapter().getView(1, null, stickers), 1, 1);
    Backend.idle();
    Bitmap overlay = ((BitmapDrawable) ((ImageView) camera.findViewById(R.id.captured_image)).getDrawable()).getBitmap();
    // Counts pixels whose ARGB value is not 0, that is, not fully transparent black; one pixel
    // drawn by the text or sticker is enough to pass, while an empty overlay gives 0.
    int drawn = 0;
    for (int x = 0; x < overlay.getWidth(); x++) {
      for (int y = 0; y < overlay.getHeight(); y++) {
        if (overlay.getPixel(x, y) != 0) drawn++;
      }
    }
    assertTrue(drawn > 0);

    camera.findViewById(R.id.upload_media).performClick();
    Backend.idle();
    assertTrue(camera.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
    Intent result = shadowOf(camera).getResultIntent();
    // The result intent's extras must name the same video document, and the same URLs, that the
    // upload wrote.
    DocumentSnapshot video = Backend.document("videos", result.getStringExtra(QuestionDetailActivity.EXTRA_VIDEO_UID));
    assertEquals(uid, video.get("author_uid"));
    assertEquals(result.getStringExtra(QuestionDetailActivity.EXTRA_VIDEO_URL), video.get("video_url"));
    assertEquals(result.getStringExtra(QuestionDetailActivity.EXTRA_VIDEO_THUMBNAIL_URL), video.get("thumbnail_url"));
    // Uploaded files resolve to local paths here; a length of 8 shows the stored video holds
    // exactly the bytes record wrote.
    assertTrue(new File(Uri.parse((String) video.get("video_url")).getPath()).length() == 8);
    assertTrue(new File(Uri.parse((String) video.get("thumbnail_url")).getPath()).length() > 0);
  }

  @Test
  public void aFailedUploadCanBeRetriedAndLeavingWithoutPostingReturnsNothing() throws Exception {
    ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, new Intent()).setup();
    record(controller.get());
    // Deleting the recorded clip before upload is what makes the upload fail.
    new File(controller.get().getCacheDir(), "clip.mp4").delete();
    controller.get().findViewById(R.id.upload_media).performClick();
    Backend.idle();
    assertEquals("Couldn't upload your video... please try again.", ShadowToast.getTextOfLatestToast());
    // The upload button must be enabled again after the failure, so the user can retry.
    assertTrue(controller.get().findViewById(R.id.upload_media).isEnabled());
    controller.get().findViewById(R.id.cancel_capture).performClick();
    assertEquals(View.VISIBLE, controller.get().findViewById(R.id.camera_view).getVisibility());
    // Leaving after a cancelled capture must finish with RESULT_CANCELED and no result intent, so
    // the caller receives no video.
    controller.get().onBackPressed();
    Backend.idle();
    assertTrue(controller.get().isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
    assertNull(shadowOf(controller.get()).getResultIntent());
  }
}
