/*
 * Binds the camera screen's views from the inflated layout into CameraActivity's fields through
 * Butter Knife's Utils. The superclass constructor binds the MyCanvas fields first. Then each
 * CameraActivity field is looked up by id in source and cast to its declared type.
 */
package com.melvenex.ui.camera;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.melvenex.R;

public class CameraActivity_ViewBinding extends MyCanvas_ViewBinding {
  private CameraActivity target;

  @UiThread
  public CameraActivity_ViewBinding(CameraActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when an id is missing from the layout or its view is of
    // another type. The quoted field description is used in that error message, so it should match
    // the field name.
    target.captureMedia = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'captureMedia'", ConstraintLayout.class);
    target.editMedia = Utils.findRequiredViewAsType(source, R.id.edit_media, "field 'editMedia'", FrameLayout.class);
    // The record control is the custom CircleProgressBar, so the view at custom_progressBar in the
    // layout must be that class.
    target.recordButton = Utils.findRequiredViewAsType(source, R.id.custom_progressBar, "field 'recordButton'", CircleProgressBar.class);
    target.switchCameraBtn = Utils.findRequiredViewAsType(source, R.id.img_switch_camera, "field 'switchCameraBtn'", ImageView.class);
    target.flashButton = Utils.findRequiredViewAsType(source, R.id.img_flash_control, "field 'flashButton'", ImageView.class);
    target.uploadButton = Utils.findRequiredViewAsType(source, R.id.upload_media, "field 'uploadButton'", ImageView.class);
    target.uploadButtonTxt = Utils.findRequiredViewAsType(source, R.id.upload_media_txt, "field 'uploadButtonTxt'", TextView.class);
    target.editTextBody = Utils.findRequiredViewAsType(source, R.id.editTextLayout, "field 'editTextBody'", LinearLayout.class);
    target.addText = Utils.findRequiredViewAsType(source, R.id.add_text, "field 'addText'", ImageView.class);
    target.addSticker = Utils.findRequiredViewAsType(source, R.id.add_stickers, "field 'addSticker'", ImageView.class);
    target.EditCaptureSwitchBtn = Utils.findRequiredViewAsType(source, R.id.cancel_capture, "field 'EditCaptureSwitchBtn'", ImageView.class);
    target.capturedImage = Utils.findRequiredViewAsType(source, R.id.captured_image, "field 'capturedImage'", ImageView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.captured_video, "field 'videoView'", VideoView.class);
    // The camera preview is drawn into a SurfaceView, so the layout must use that type for the
    // preview id.
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", SurfaceView.class);
    target.mQuestionText = Utils.findRequiredViewAsType(source, R.id.question_text, "field 'mQuestionText'", TextView.class);
    target.mButtonA = Utils.findRequiredViewAsType(source, R.id.button_a, "field 'mButtonA'", Button.class);
    target.mButtonB = Utils.findRequiredViewAsType(source, R.id.button_b, "field 'mButtonB'", Button.class);
  }
}
