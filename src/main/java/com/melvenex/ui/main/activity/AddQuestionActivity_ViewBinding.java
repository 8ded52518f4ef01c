/*
 * Wires the views of an AddQuestionActivity layout into the activity's fields and later clears
 * them. The constructor looks up each view by id under the given root and assigns it with the
 * expected class. unbind drops the stored activity first and then nulls every field, so a second
 * unbind fails instead of quietly repeating the work.
 */
package com.melvenex.ui.main.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class AddQuestionActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by the first unbind; null means the bindings are already
   * cleared.
   */
  private AddQuestionActivity target;

  @UiThread
  public AddQuestionActivity_ViewBinding(AddQuestionActivity target, View source) {
    this.target = target;

    // Each lookup is required: if an id is missing or its view is of another class, the
    // constructor fails with the quoted field name. The root must therefore hold all eleven views
    // before any field can be used.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.add_question_toolbar, "field 'toolbar'", Toolbar.class);
    target.editQuestion = Utils.findRequiredViewAsType(source, R.id.et_new_question, "field 'editQuestion'", EditText.class);
    target.categoryButton = Utils.findRequiredViewAsType(source, R.id.category_button, "field 'categoryButton'", Button.class);
    target.subCategoryButton = Utils.findRequiredViewAsType(source, R.id.sub_category_button, "field 'subCategoryButton'", Button.class);
    target.nsfwButton = Utils.findRequiredViewAsType(source, R.id.nsfw_button, "field 'nsfwButton'", Button.class);
    target.infoButton = Utils.findRequiredViewAsType(source, R.id.info_button, "field 'infoButton'", ImageButton.class);
    target.checkButton = Utils.findRequiredViewAsType(source, R.id.check_button, "field 'checkButton'", Button.class);
    target.doneButton = Utils.findRequiredViewAsType(source, R.id.add_done_button, "field 'doneButton'", Button.class);
    // cameraButton is typed as an ImageView, unlike infoButton's ImageButton, so the view under
    // camera_button may be any ImageView or subclass.
    target.cameraButton = Utils.findRequiredViewAsType(source, R.id.camera_button, "field 'cameraButton'", ImageView.class);
    target.mCard = Utils.findRequiredViewAsType(source, R.id.add_question_card, "field 'mCard'", CardView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.buttons_viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddQuestionActivity target = this.target;
    // The reference is cleared before the fields are, so a second call finds null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the activity no longer holds the views of the released layout.
    target.toolbar = null;
    target.editQuestion = null;
    target.categoryButton = null;
    target.subCategoryButton = null;
    target.nsfwButton = null;
    target.infoButton = null;
    target.checkButton = null;
    target.doneButton = null;
    target.cameraButton = null;
    target.mCard = null;
    target.viewPager = null;
  }
}
