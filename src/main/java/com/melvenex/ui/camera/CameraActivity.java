/*
 * Drives one screen through the states preview, recording and editing. videoFile is null while the
 * preview runs and set once a take exists, and recorder is non-null only during a take. The camera
 * is opened in onResume and released in onPause, after a recording, and when switching cameras.
 * The recorder always locks the camera again before the camera itself is released. Posting chains
 * three steps in order: the clip upload, the thumbnail upload, then a save through the view model,
 * and the activity finishes only after the saved Video comes back.
 */
package com.melvenex.ui.camera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.melvenex.R;
import com.melvenex.auth.AuthManager;
import com.melvenex.data.firestore.FirestoreQueries;
import com.melvenex.data.model.question.Question;
import com.melvenex.data.model.video.Video;
import com.melvenex.ui.main.activity.QuestionDetailActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Records a clip answering a question, lets the person put text and stickers over it, uploads the
 * clip and its thumbnail and saves the Video. Started for a result with EXTRA_QUESTION_UID (none
 * for a question not posted yet); returns EXTRA_VIDEO_UID, EXTRA_VIDEO_URL and
 * EXTRA_VIDEO_THUMBNAIL_URL. Leaving without posting returns no data.
 */
public class CameraActivity extends MyCanvas implements SurfaceHolder.Callback {

  /**
   * Recording stops by itself after this many milliseconds.
   */
  private static final int MAX_DURATION = 15000;
  /**
   * The tick period for the progress ring: 15000 / 100 gives about 150 updates per take.
   */
  private static final int PROGRESS_INTERVAL = 100;

  @BindView(R.id.camera_view) ConstraintLayout captureMedia;
  @BindView(R.id.edit_media) FrameLayout editMedia;
  @BindView(R.id.custom_progressBar) CircleProgressBar recordButton;
  @BindView(R.id.img_switch_camera) ImageView switchCameraBtn;
  @BindView(R.id.img_flash_control) ImageView flashButton;
  @BindView(R.id.upload_media) ImageView uploadButton;
  @BindView(R.id.upload_media_txt) TextView uploadButtonTxt;
  @BindView(R.id.editTextLayout) LinearLayout editTextBody;
  @BindView(R.id.add_text) ImageView addText;
  @BindView(R.id.add_stickers) ImageView addSticker;
  @BindView(R.id.cancel_capture) ImageView EditCaptureSwitchBtn;
  @BindView(R.id.captured_image) ImageView capturedImage;
  @BindView(R.id.captured_video) VideoView videoView;
  @BindView(R.id.preview) SurfaceView preview;
  @BindView(R.id.question_text) TextView mQuestionText;
  @BindView(R.id.button_a) Button mButtonA;
  @BindView(R.id.button_b) Button mButtonB;

  /**
   * Bound to the main looper so that progressTick may touch views and stopRecording may change the
   * UI.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private Camera camera;
  /**
   * switchCamera toggles this between the two facing constants, and openCamera passes it to
   * Camera.open.
   */
  private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
  private MediaRecorder recorder;
  /**
   * Also tells onResume whether a take is waiting to be edited, in which case the camera is not
   * reopened.
   */
  private File videoFile;
  private long recordStart;
  private String questionUid;

  /**
   * Reposts itself every PROGRESS_INTERVAL until stopped or the limit is reached. For example, a
   * tick at 15030 ms elapsed calls stopRecording instead of posting again.
   */
  private final Runnable progressTick = new Runnable() {
    @Override
    public void run() {
      long elapsed = SystemClock.uptimeMillis() - recordStart;
      recordButton.setProgress(elapsed);
      if (elapsed >= MAX_DURATION) {
        stopRecording();
      } else {
        handler.postDelayed(this, PROGRESS_INTERVAL);
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_camera);
    ButterKnife.bind(this);
    // The preview and the recording are turned for portrait.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    attachCanvas(capturedImage);
    preview.getHolder().addCallback(this);
    recordButton.setMax(MAX_DURATION);
    // A non-null recorder means a take is running, so the same button both starts and stops
    // recording.
    recordButton.setOnClickListener(v -> {
      if (recorder == null) startRecording(); else stopRecording();
    });
    switchCameraBtn.setOnClickListener(v -> switchCamera());
    flashButton.setOnClickListener(v -> toggleFlash());
    addText.setOnClickListener(v -> toggleTextEditor());
    addSticker.setOnClickListener(v -> toggleStickers());
    EditCaptureSwitchBtn.setOnClickListener(v -> discardClip());
    uploadButton.setOnClickListener(v -> uploadClip());

    // With no extra, questionUid stays null, no question is fetched, and the Video is later saved
    // with a null question uid.
    questionUid = getIntent().getStringExtra(QuestionDetailActivity.EXTRA_QUESTION_UID);
    if (questionUid != null) loadQuestion();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Returning to a clip under edit keeps the clip on screen and leaves the camera closed.
    if (videoFile == null) openCamera();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // An active take is stopped first, because the recorder holds the camera and must release it
    // and lock it again before releaseCamera can free it.
    if (recorder != null) stopRecording();
    releaseCamera();
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // Covers the case where openCamera ran before the surface existed and its preview could not be
    // attached.
    startPreview();
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // Only the preview stops here. The camera stays open until onPause or releaseCamera.
    if (camera != null) camera.stopPreview();
  }

  /**
   * Shows the question the clip answers above the preview.
   */
  private void loadQuestion() {
    FirestoreQueries.fetchQuestion(questionUid, task -> {
      // A failed fetch or a missing document yields null, so the question card simply stays
      // hidden.
      Question question = task.isSuccessful() ? task.getResult().toObject(Question.class) : null;
      if (question == null) return;
      mQuestionText.setText(question.getContent());
      mButtonA.setText(question.getOption_A());
      mButtonB.setText(question.getOption_B());
      findViewById(R.id.cre_question).setVisibility(View.VISIBLE);
    });
  }

  private void openCamera() {
    try {
      // Camera.open throws RuntimeException when the camera is in use or absent. camera then stays
      // null, and the null checks in the other methods turn them into no-ops.
      camera = Camera.open(cameraId);
    } catch (RuntimeException e) {
      Timber.e(e, "Camera %d unavailable", cameraId);
      Toast.makeText(this, "The camera is not available.", Toast.LENGTH_LONG).show();
      return;
    }
    camera.setDisplayOrientation(90);
    startPreview();
  }

  /**
   * Runs again from surfaceCreated when the surface was not ready yet.
   */
  private void startPreview() {
    if (camera == null) return;
    try {
      camera.setPreviewDisplay(preview.getHolder());
      camera.startPreview();
    } catch (IOException e) {
      Timber.w(e, "Preview not started");
    }
  }

  private void releaseCamera() {
    if (camera == null) return;
    camera.stopPreview();
    camera.release();
    camera = null;
    // The torch state belonged to the released camera, so the icon is set back to off.
    flashButton.setImageResource(R.drawable.cre_ic_flash_off);
  }

  private void switchCamera() {
    // Switching is ignored during a take and on devices with fewer than two cameras.
    if (recorder != null || Camera.getNumberOfCameras() < 2) return;
    releaseCamera();
    cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
        ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    openCamera();
  }

  /**
   * The flash stays on while recording (torch mode), where the camera has one.
   */
  private void toggleFlash() {
    if (camera == null) return;
    Camera.Parameters parameters = camera.getParameters();
    // getSupportedFlashModes returns null on a camera without a flash, and the next line checks
    // for that.
    List<String> modes = parameters.getSupportedFlashModes();
    if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) return;
    // The new state is the opposite of the current one. If the mode is "off", on becomes true and
    // torch mode is set.
    boolean on = !Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
    parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
    camera.setParameters(parameters);
    flashButton.setImageResource(on ? R.drawable.cre_ic_flash_on : R.drawable.cre_ic_flash_off);
  }

  private void startRecording() {
    if (camera == null) return;
    // One clip at a time: a new take replaces the last one.
    videoFile = new File(getCacheDir(), "clip.mp4");
    // MediaRecorder.setCamera requires the camera to be unlocked first. releaseRecorder locks it
    // again afterwards.
    camera.unlock();
    recorder = new MediaRecorder();
    recorder.setCamera(camera);
    // MediaRecorder requires this call order: sources, then output format, then encoders.
    // Reordering these calls makes them throw IllegalStateException.
    recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
    recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
    recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
    recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
    // Playback rotation for portrait: 90 degrees for the back camera and 270 for the front camera,
    // whose image is mirrored.
    recorder.setOrientationHint(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
    recorder.setOutputFile(videoFile.getPath());
    try {
      recorder.prepare();
    } catch (IOException e) {
      Timber.e(e, "Recorder not prepared");
      releaseRecorder();
      // Clearing videoFile returns the screen to the plain preview state, so onResume behaves as
      // if there were no take.
      videoFile = null;
      return;
    }
    recorder.start();
    // The start time is taken after start so that the progress ring counts only time actually
    // recorded.
    recordStart = SystemClock.uptimeMillis();
    handler.post(progressTick);
  }

  /**
   * A clip too short to hold a frame is dropped and the preview goes on; any other is shown for
   * editing.
   */
  private void stopRecording() {
    handler.removeCallbacks(progressTick);
    recordButton.setProgress(0);
    boolean recorded = true;
    try {
      // MediaRecorder.stop throws RuntimeException when no valid data was written, for example
      // when a take is stopped almost at once.
      recorder.stop();
    } catch (RuntimeException e) {
      recorded = false;
    }
    releaseRecorder();
    if (!recorded) {
      videoFile.delete();
      videoFile = null;
      return;
    }
    // Editing needs no camera. videoFile is now set, so onResume will not reopen it until
    // discardClip does.
    releaseCamera();
    captureMedia.setVisibility(View.GONE);
    editMedia.setVisibility(View.VISIBLE);
    videoView.setOnPreparedListener(player -> player.setLooping(true));
    videoView.setVideoPath(videoFile.getPath());
    videoView.start();
  }

  private void releaseRecorder() {
    recorder.release();
    recorder = null;
    // Skipped if the camera was already released, because lock would then have no camera to act
    // on.
    if (camera != null) camera.lock();
  }

  /**
   * Back to the preview for another take.
   */
  private void discardClip() {
    videoView.stopPlayback();
    videoFile.delete();
    videoFile = null;
    clearOverlays();
    editMedia.setVisibility(View.GONE);
    captureMedia.setVisibility(View.VISIBLE);
    // Reopens the camera, which stopRecording released when it switched to editing.
    openCamera();
  }

  /**
   * The first frame of the clip at the size of the canvas view, with the text and stickers on it.
   */
  private byte[] drawThumbnail() {
    Bitmap frame = null;
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      retriever.setDataSource(videoFile.getPath());
      // If this fails, frame stays null and the thumbnail is drawn on a plain black background.
      frame = retriever.getFrameAtTime();
      retriever.release();
    } catch (RuntimeException | IOException e) {
      Timber.w(e, "No frame from %s", videoFile);
    }
    // createBitmap throws for a zero width or height, which the view has before layout, so each
    // side is at least 1 pixel.
    Bitmap thumbnail = Bitmap.createBitmap(Math.max(1, capturedImage.getWidth()),
        Math.max(1, capturedImage.getHeight()), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(thumbnail);
    canvas.drawColor(Color.BLACK);
    // The frame is stretched to fill the whole thumbnail rectangle, so its aspect ratio follows
    // the view rather than the video.
    if (frame != null) canvas.drawBitmap(frame, null, new Rect(0, 0, thumbnail.getWidth(), thumbnail.getHeight()), null);
    // No canvas scaling is needed because the thumbnail has the canvas view's exact size.
    drawOverlays(canvas);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, out);
    return out.toByteArray();
  }

  /**
   * Uploads the clip, then the thumbnail, under one name, and saves the Video with both download
   * URLs. A failed upload lets the person try again.
   */
  private void uploadClip() {
    // Disabled so that a second tap cannot start a parallel upload. uploadFailed enables it again.
    uploadButton.setEnabled(false);
    uploadButtonTxt.setText(R.string.cre_uploading);
    // The thumbnail is drawn on the main thread before any upload starts, so it captures the
    // overlays as they are at this tap.
    byte[] thumbnail = drawThumbnail();
    StorageReference videos = FirebaseStorage.getInstance().getReference().child("videos");
    // The clip and thumbnail share this name. For user "U" at millisecond 5000 the paths are
    // videos/U-5000.mp4 and videos/U-5000.jpg, and a retry gets a new millisecond value and so new
    // paths.
    String name = AuthManager.getUserId() + "-" + System.currentTimeMillis();
    StorageReference videoRef = videos.child(name + ".mp4");
    StorageReference thumbnailRef = videos.child(name + ".jpg");

    // continueWithTask turns the upload into a download-URL task. A failed upload rethrows its
    // exception so that the listener sees an unsuccessful task.
    videoRef.putFile(Uri.fromFile(videoFile))
        .continueWithTask(task -> downloadUrl(task, videoRef))
        .addOnCompleteListener(videoTask -> {
          if (!videoTask.isSuccessful()) {
            uploadFailed(videoTask.getException());
            return;
          }
          // The thumbnail is uploaded only after the clip's URL is known. If the thumbnail step
          // fails, the whole post is retried through uploadFailed.
          thumbnailRef.putBytes(thumbnail)
              .continueWithTask(task -> downloadUrl(task, thumbnailRef))
              .addOnCompleteListener(thumbnailTask -> {
                if (thumbnailTask.isSuccessful()) {
                  saveVideo(videoTask.getResult().toString(), thumbnailTask.getResult().toString());
                } else {
                  uploadFailed(thumbnailTask.getException());
                }
              });
        });
  }

  private static Task<Uri> downloadUrl(Task<UploadTask.TaskSnapshot> upload, StorageReference ref) throws Exception {
    // Throwing inside the continuation makes the chained task fail with the upload's own
    // exception.
    if (!upload.isSuccessful()) throw upload.getException();
    return ref.getDownloadUrl();
  }

  private void uploadFailed(Exception e) {
    Timber.e(e, "Video upload failed");
    Toast.makeText(this, "Couldn't upload your video... please try again.", Toast.LENGTH_LONG).show();
    uploadButton.setEnabled(true);
    uploadButtonTxt.setText(R.string.cre_post);
  }

  /**
   * The view model's map holds every video it saved; this one is found by identity.
   */
  private void saveVideo(String videoUrl, String thumbnailUrl) {
    Video video = new Video(null, questionUid, videoUrl, thumbnailUrl, AuthManager.getUserId());
    // The returned map is checked on each emission. If this Video is not in it yet, nothing
    // happens and the next emission is checked.
    QuestionDetailActivity.provideVideoViewModel(this).saveVideo(AuthManager.getUserId(), video).observe(this, (Map<String, Video> videos) -> {
      for (Map.Entry<String, Video> entry : videos.entrySet()) {
        // The comparison uses == rather than equals, so another Video with the same fields saved
        // under another key is never chosen.
        if (entry.getValue() != video) continue;
        Intent data = new Intent();
        data.putExtra(QuestionDetailActivity.EXTRA_VIDEO_UID, entry.getKey());
        data.putExtra(QuestionDetailActivity.EXTRA_VIDEO_URL, videoUrl);
        data.putExtra(QuestionDetailActivity.EXTRA_VIDEO_THUMBNAIL_URL, thumbnailUrl);
        // The result carries the new key and both URLs. finish runs right after, so later
        // emissions are not handled.
        setResult(RESULT_OK, data);
        finish();
        return;
      }
    });
  }
}
