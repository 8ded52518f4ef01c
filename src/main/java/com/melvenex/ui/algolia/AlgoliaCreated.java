package com.melvenex.ui.algolia;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.algolia.instantsearch.ui.views.AlgoliaHitView;
import com.google.firebase.Timestamp;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlgoliaCreated extends AppCompatTextView implements AlgoliaHitView {
    public AlgoliaCreated(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds the given search hit to this view.
     *
     * @param result the hit to show
     */
    @Override
    public void onUpdateView(JSONObject result) {

        try {
            // The created field holds a seconds count and a nanosecond part, read separately below.
            JSONObject timestamp = result.getJSONObject("created");

            // If created or either key is missing, JSONException is thrown, logged below, and the
            // view keeps its previous text.
            Timestamp ts = new Timestamp(timestamp.getLong("_seconds"), timestamp.getInt("_nanoseconds"));

            // Formatted in the device's default locale and time zone, so the same hit can read
            // differently across devices.
            String formattedDate = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss").format(ts.toDate());

            setText(formattedDate);
        }catch (JSONException e){
            e.printStackTrace();
        }

    }
}
