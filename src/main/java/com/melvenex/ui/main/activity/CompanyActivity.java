/*
 * Shows a screen with only a toolbar, titled "Company Target" with an up arrow; selecting any
 * options item, up included, goes back.
 */
package com.melvenex.ui.main.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvenex.R;

import timber.log.Timber;

public final class CompanyActivity extends AppCompatActivity {
  @BindView(R.id.company_toolbar)
  public Toolbar toolbar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_company);
    ButterKnife.bind(this);

    Timber.tag(CompanyActivity.class.getSimpleName());
    setSupportActionBar(toolbar);
    // The toolbar was just made the action bar, so this call does not return null.
    getSupportActionBar().setTitle("Company Target");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Every item goes back first; the superclass result is then returned unchanged.
    onBackPressed();
    return super.onOptionsItemSelected(item);
  }
}
