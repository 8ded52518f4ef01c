package com.melvenex.ui.algolia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.algolia.instantsearch.ui.views.AlgoliaHitView;
import com.bumptech.glide.Glide;

import org.json.JSONObject;

public final class AlgoliaThumbnail extends AppCompatImageView implements AlgoliaHitView {

    public AlgoliaThumbnail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds the given search hit to this view.
     *
     * @param result the hit to show
     */
    @Override
    public void onUpdateView(JSONObject result) {

        String thumbnailUrl = result.optString("thumbnail_url");

        // The null check never fires for optString; an empty URL is what takes the hidden branch.
        if(thumbnailUrl != null && !"".equals(thumbnailUrl)) {

            int width = getWidth();

            // Height is set to the current width to make a square; before the first layout the
            // width is 0, so the square is set again once the view has been laid out. The parent
            // must accept LinearLayout params.
            setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
            if (width == 0) {
                post(() -> setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getWidth())));
            }

            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(this.getContext());

            circularProgressDrawable.setStrokeWidth(5f);
            circularProgressDrawable.setCenterRadius(30f);
            // Started before it is handed over so it spins while the image loads.
            circularProgressDrawable.start();

            Glide.with(this).load(thumbnailUrl).placeholder(circularProgressDrawable).into(this);

            this.setVisibility(View.VISIBLE);

        }else {
            // Height 0 together with GONE keeps a hit without a thumbnail from leaving a gap.
            setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

            Glide.with(this).clear(this);

            this.setVisibility(View.GONE);

        }
    }
}
