// Stand-in for the rilixtech CountryCodePicker view (not served by any registry here): shows one country code and joins it to the registered number.
package com.rilixtech;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melvenex.R;

/** Shows "+code" for the country code set by app:ccp_defaultCode (1 when unset). */
public class CountryCodePicker extends TextView {
  private final int countryCode;
  private TextView phoneNumberView;

  public CountryCodePicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.CountryCodePicker);
    countryCode = values.getInt(R.styleable.CountryCodePicker_ccp_defaultCode, 1);
    values.recycle();
    setText("+" + countryCode);
  }

  /** The view whose text getNumber reads. */
  public void registerPhoneNumberTextView(TextView textView) {
    phoneNumberView = textView;
  }

  /** "+", the country code and the digits of the registered view; null when none is registered. */
  public String getNumber() {
    if (phoneNumberView == null) {
      return null;
    }
    return "+" + countryCode + phoneNumberView.getText().toString().replaceAll("[^0-9]", "");
  }
}
