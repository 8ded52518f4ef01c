/*
 * Tests a question's video on the detail screen. saveVideo writes a short file to app storage,
 * saves a Video through VideoRepository, and returns the generated id and the file URL; openVideo
 * adds both to the main-list intent. The URL the player received is compared with the app's cache
 * proxy URL for the file. Recording, deleting and downloading go through confirmation dialogs, and
 * the tests check the question document's video_uids and the videos documents.
 */
package com.melvenex.question;

import static com.melvenex.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.melvenex.Backend;
import com.melvenex.QoopApp;
import com.melvenex.R;
import com.melvenex.data.model.video.Video;
import com.melvenex.ui.camera.CameraActivity;
import com.melvenex.ui.main.activity.QuestionDetailActivity;
import com.melvenex.viewmodel.VideoRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** A question's video: played through the cache proxy, recorded and linked, deleted, downloaded. */
@RunWith(RobolectricTestRunner.class)
public class QuestionVideoTest {
  /**
   * The application context supplies the files directory and the cache proxy.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * The author is set in setUp and stays signed in unless a test signs up another user.
   */
  private String author;

  @Before
  public void setUp() {
    Backend.reset();
    author = QuestionScreens.signUp("author", "Female");
  }

  /** A recorded clip saved as CameraActivity saves it: a file, its URL, a videos document. */
  private String[] saveVideo(String questionUid, String name) throws Exception {
    File file = new File(app.getFilesDir(), name + ".mp4");
    try (FileOutputStream out = new FileOutputStream(file)) {
      // The file holds only a few header bytes, which is enough for a URL and a stored document to
      // exist.
      out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
    }
    String url = Uri.fromFile(file).toString();
    Video video = new Video(null, questionUid, url, url + ".png", author);
    // A one-slot array lets the observer lambda hand the map out, because a lambda can only
    // capture effectively final locals. Idling lets the save finish before the map is read.
    Map<String, Video>[] saved = new Map[1];
    new VideoRepository().saveVideo(author, video).observeForever(videos -> saved[0] = videos);
    Backend.idle();
    // The map is keyed by generated id, so the new id is found by identity with the Video passed
    // in. If nothing matches, the test fails.
    for (Map.Entry<String, Video> entry : saved[0].entrySet()) {
      if (entry.getValue() == video) {
        return new String[] {entry.getKey(), url};
      }
    }
    throw new AssertionError("video not saved");
  }

  private Intent openVideo(String question, String[] video) {
    // This starts from the list intent with vote index 0 and switches it to a video question with
    // the saved id and URL.
    Intent intent = QuestionScreens.openFromList(question, author, 0);
    intent.putExtra(QuestionDetailActivity.EXTRA_IS_VIDEO, true);
    intent.putExtra(QuestionDetailActivity.EXTRA_VIDEO_UID, video[0]);
    intent.putExtra(QuestionDetailActivity.EXTRA_VIDEO_URL, video[1]);
    return intent;
  }

  private static String playedUrl(QuestionDetailActivity activity) {
    // It reads the URI of the player's current media item, which is the address the screen
    // actually handed to ExoPlayer.
    Player player = ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
    return player.getCurrentMediaItem().playbackProperties.uri.toString();
  }

  @Test
  public void aVideoPlaysThroughTheCacheProxy() throws Exception {
    // The video is saved with no question, and a question listing it is then posted. A separate
    // viewer opens it, and the proxy URL must both differ from the raw URL and be the one played.
    String[] video = saveVideo(null, "clip");
    String question = QuestionScreens.postQuestion(author, Arrays.asList(video[0]));
    QuestionScreens.signUp("viewer", "Male");
    QuestionDetailActivity activity = QuestionScreens.open(openVideo(question, video));
    assertTrue(activity.findViewById(R.id.player_view).getVisibility() == View.VISIBLE);
    String proxied = QoopApp.Companion.getVideoCacheProxy(app).getProxyUrl(video[1]);
    assertFalse(proxied.equals(video[1]));
    assertEquals(proxied, playedUrl(activity));
    activity.finish();
  }

  @Test
  public void theAuthorRecordsVideosThatAreLinkedToTheQuestion() throws Exception {
    String question = QuestionScreens.postQuestion(author, null);
    // The screen's permissions are granted up front, so recording is not stopped by a permission
    // request.
    shadowOf(app).grantPermissions(QuestionDetailActivity.Companion.getPERMISSIONS());
    QuestionDetailActivity activity = QuestionScreens.open(QuestionScreens.openFromList(question, author, 0));
    activity.findViewById(R.id.ib_detail_view_play).performClick();
    // With no video, the screen says so and recording asks for confirmation. Confirming starts
    // CameraActivity.
    assertEquals("This Poyo doesn't have a video.", text(activity, R.id.no_video_text));
    activity.findViewById(R.id.record_button).performClick();
    Backend.idle();
    assertEquals("Record new video?", Backend.dialogMessage());
    Backend.clickDialog(R.id.btn_dialog_positive);
    Intent camera = shadowOf(activity).getNextStartedActivity();
    assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());

    String[] first = saveVideo(question, "first");
    Intent result = new Intent();
    result.putExtra(QuestionDetailActivity.EXTRA_VIDEO_UID, first[0]);
    result.putExtra(QuestionDetailActivity.EXTRA_VIDEO_URL, first[1]);
    result.putExtra(QuestionDetailActivity.EXTRA_VIDEO_THUMBNAIL_URL, first[1] + ".png");
    // The camera result carries the saved id, URL and thumbnail URL. video_uids then becomes that
    // single id, and the player switches to its proxy URL.
    shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, result);
    Backend.idle();
    assertEquals(Arrays.asList(first[0]), Backend.document("questions", question).get("video_uids"));
    assertEquals(QoopApp.Companion.getVideoCacheProxy(app).getProxyUrl(first[1]), playedUrl(activity));

    Backend.idleFor(600);
    activity.findViewById(R.id.record_button).performClick();
    Backend.idle();
    // Once a video exists, the prompt becomes re-record. The second result reuses the same Intent
    // and overwrites only the id and URL, and the new id is appended after the first.
    assertEquals("Re-record video?", Backend.dialogMessage());
    Backend.clickDialog(R.id.btn_dialog_positive);
    camera = shadowOf(activity).getNextStartedActivity();
    String[] second = saveVideo(question, "second");
    result.putExtra(QuestionDetailActivity.EXTRA_VIDEO_UID, second[0]);
    result.putExtra(QuestionDetailActivity.EXTRA_VIDEO_URL, second[1]);
    shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, result);
    Backend.idle();
    assertEquals(Arrays.asList(first[0], second[0]), Backend.document("questions", question).get("video_uids"));
    assertEquals(QoopApp.Companion.getVideoCacheProxy(app).getProxyUrl(second[1]), playedUrl(activity));
    activity.finish();
  }

  @Test
  public void theAuthorDeletesAndAnyoneDownloadsTheVideo() throws Exception {
    String[] video = saveVideo(null, "clip");
    String question = QuestionScreens.postQuestion(author, Arrays.asList(video[0]));
    QuestionDetailActivity activity = QuestionScreens.open(openVideo(question, video));
    activity.findViewById(R.id.ib_detail_view_play).performClick();

    String path = Uri.parse(QoopApp.Companion.getVideoCacheProxy(app).getProxyUrl(video[1])).getPath();
    // A frame is registered for the proxied file's path so the media retriever has data for it
    // during the download.
    ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), 1,
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
    activity.findViewById(R.id.download_video_button).performClick();
    Backend.idle();
    Backend.clickDialog(R.id.btn_dialog_positive);
    Backend.idleFor(100);
    // The permission result is delivered by hand with request code 2 as granted. The download then
    // lands under external storage in a file named from the question id.
    activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
        new int[] {PackageManager.PERMISSION_GRANTED});
    assertEquals("Video Downloaded", ShadowToast.getTextOfLatestToast());
    File downloaded = new File(Environment.getExternalStorageDirectory(), "Qoop/qoop-" + question + ".mp4");
    assertTrue(downloaded.isFile());

    Backend.idleFor(600);
    // Deleting asks for confirmation, and then video_uids becomes null and the videos document is
    // removed.
    activity.findViewById(R.id.delete_video_button).performClick();
    Backend.idle();
    assertEquals("Do you wanna permanently delete this video?", Backend.dialogMessage());
    Backend.clickDialog(R.id.btn_dialog_positive);
    assertEquals("Video Deleted", ShadowToast.getTextOfLatestToast());
    assertEquals(null, Backend.document("questions", question).get("video_uids"));
    assertFalse(Backend.document("videos", video[0]).exists());
    activity.finish();
  }
}
