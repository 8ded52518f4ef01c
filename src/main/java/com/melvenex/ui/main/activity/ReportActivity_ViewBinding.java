/*
 * Connects ReportActivity's toolbar, thirteen text views and progress bar to views found by id
 * under source, and clears them in unbind. The constructor fills each field with a required, typed
 * lookup, and unbind drops the activity reference and nulls the same fifteen fields.
 */
package com.melvenex.ui.main.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class ReportActivity_ViewBinding implements Unbinder {
   /**
    * Null once unbind has run; unbind relies on this to reject a second call.
    */
   private ReportActivity target;

   @UiThread
   public ReportActivity_ViewBinding(ReportActivity target, View source) {
      this.target = target;
      target.toolbar = Utils.findRequiredViewAsType(source, R.id.report_toolbar, "field 'toolbar'", Toolbar.class);
      // Each option has its own field, named tv plus its capitalised id, so adding an option means
      // a new field, a new lookup here and a new line in unbind.
      target.tvDangerous = Utils.findRequiredViewAsType(source, R.id.dangerous, "field 'tvDangerous'", TextView.class);
      target.tvIllegal = Utils.findRequiredViewAsType(source, R.id.illegal, "field 'tvIllegal'", TextView.class);
      target.tvViolent = Utils.findRequiredViewAsType(source, R.id.violent, "field 'tvViolent'", TextView.class);
      target.tvAnimal = Utils.findRequiredViewAsType(source, R.id.animal, "field 'tvAnimal'", TextView.class);
      target.tvSuicide = Utils.findRequiredViewAsType(source, R.id.suicide, "field 'tvSuicide'", TextView.class);
      target.tvHate = Utils.findRequiredViewAsType(source, R.id.hate, "field 'tvHate'", TextView.class);
      target.tvBullying = Utils.findRequiredViewAsType(source, R.id.bullying, "field 'tvBullying'", TextView.class);
      target.tvPornography = Utils.findRequiredViewAsType(source, R.id.pornography, "field 'tvPornography'", TextView.class);
      target.tvMinor = Utils.findRequiredViewAsType(source, R.id.minor, "field 'tvMinor'", TextView.class);
      target.tvSpam = Utils.findRequiredViewAsType(source, R.id.spam, "field 'tvSpam'", TextView.class);
      target.tvInfringement = Utils.findRequiredViewAsType(source, R.id.infringement, "field 'tvInfringement'", TextView.class);
      target.tvMisleading = Utils.findRequiredViewAsType(source, R.id.misleading, "field 'tvMisleading'", TextView.class);
      target.tvOther = Utils.findRequiredViewAsType(source, R.id.other, "field 'tvOther'", TextView.class);
      target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.report_progressbar, "field 'mProgressBar'", ProgressBar.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      ReportActivity target = this.target;
      // A second call throws because the first one cleared target.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.toolbar = null;
         target.tvDangerous = null;
         target.tvIllegal = null;
         target.tvViolent = null;
         target.tvAnimal = null;
         target.tvSuicide = null;
         target.tvHate = null;
         target.tvBullying = null;
         target.tvPornography = null;
         target.tvMinor = null;
         target.tvSpam = null;
         target.tvInfringement = null;
         target.tvMisleading = null;
         target.tvOther = null;
         target.mProgressBar = null;
      }
   }
}
