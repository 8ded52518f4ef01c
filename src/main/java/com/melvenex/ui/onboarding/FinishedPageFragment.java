/*
 * Shows one onboarding page made of a title, a body text and an image. A caller builds the
 * fragment through Companion.newInstance, which packs the three values into the argument bundle;
 * onCreateView reads them back, binds the views with ButterKnife and fills them, loading the image
 * through Glide.
 */
package com.melvenex.ui.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.melvenex.R;

public final class FinishedPageFragment extends Fragment {
    public static final Companion Companion = new Companion();
    @BindView(R.id.viewPageImage)
    public ImageView imageView;
    @BindView(R.id.viewPageTitle)
    public TextView titleView;
    @BindView(R.id.viewPageText)
    public TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each value keeps its default, null for the texts and 0 for the image, when the fragment
        // has no arguments; the keys must match the ones written in newInstance.
        String title = null;
        if (getArguments() != null) {
            title = requireArguments().getString("TITLE");
        }
        String text = null;
        if (getArguments() != null) {
            text = requireArguments().getString("TEXT");
        }
        int image = 0;
        if (getArguments() != null) {
            image = requireArguments().getInt("IMAGE");
        }
        View view = inflater.inflate(R.layout.fragment_finished_pages, container, false);
        // Fills the three bound view fields, so it has to run before they are used below.
        ButterKnife.bind(this, view);
        titleView.setText(title);
        textView.setText(text);
        Glide.with(imageView)
                .load(image)
                .into(imageView);
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public final FinishedPageFragment newInstance(String title, String text, int image) {
            FinishedPageFragment fragment = new FinishedPageFragment();
            Bundle args = new Bundle();
            args.putString("TITLE", title);
            args.putString("TEXT", text);
            args.putInt("IMAGE", image);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
