/*
 * Makes a text span that, when tapped, opens its URL through an ACTION_VIEW intent started from
 * the given OnboardingFragment. It keeps the default link drawing but turns off the underline.
 */
package com.melvenex.ui.onboarding;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class LinkSpan extends ClickableSpan {
	final String url ;
	final OnboardingFragment fragment;

	LinkSpan(String url, OnboardingFragment fragment) {
		this.url = url;
		this.fragment = fragment;
	}

	@Override
	public void onClick(View widget) {
		Intrinsics.checkNotNullParameter(widget, "widget");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		fragment.startActivity(intent);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		Intrinsics.checkNotNullParameter(ds, "ds");
		super.updateDrawState(ds);
		// The underline is removed after the superclass has applied the link colour, so the colour
		// stays.
		ds.setUnderlineText(false);
	}
}
