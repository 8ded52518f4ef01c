package com.melvenex.ui.main.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.b.a;

import com.melvenex.R;

public final class ReportActivity_ViewBinding implements Unbinder {
   private ReportActivity target;

   @UiThread
   public ReportActivity_ViewBinding(ReportActivity target, View source) {
      this.target = target;
      target.toolbar = a.b(source, R.id.report_toolbar, "field 'toolbar'", Toolbar.class);
      target.tvDangerous = a.b(source, R.id.dangerous, "field 'tvDangerous'", TextView.class);
      target.tvIllegal = a.b(source, R.id.illegal, "field 'tvIllegal'", TextView.class);
      target.tvViolent = a.b(source, R.id.violent, "field 'tvViolent'", TextView.class);
      target.tvAnimal = a.b(source, R.id.animal, "field 'tvAnimal'", TextView.class);
      target.tvSuicide = a.b(source, R.id.suicide, "field 'tvSuicide'", TextView.class);
      target.tvHate = a.b(source, R.id.hate, "field 'tvHate'", TextView.class);
      target.tvBullying = a.b(source, R.id.bullying, "field 'tvBullying'", TextView.class);
      target.tvPornography = a.b(source, R.id.pornography, "field 'tvPornography'", TextView.class);
      target.tvMinor = a.b(source, R.id.minor, "field 'tvMinor'", TextView.class);
      target.tvSpam = a.b(source, R.id.spam, "field 'tvSpam'", TextView.class);
      target.tvInfringement = a.b(source, R.id.infringement, "field 'tvInfringement'", TextView.class);
      target.tvMisleading = a.b(source, R.id.misleading, "field 'tvMisleading'", TextView.class);
      target.tvOther = a.b(source, R.id.other, "field 'tvOther'", TextView.class);
      target.mProgressBar = a.b(source, R.id.report_progressbar, "field 'mProgressBar'", ProgressBar.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      ReportActivity target = this.target;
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
