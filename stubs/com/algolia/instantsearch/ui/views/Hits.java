// Stand-in for Algolia InstantSearch Android 1.x's Hits widget (not served): a list of the hits,
// each shown in the data-bound layout named by the itemLayout attribute.
package com.algolia.instantsearch.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.algolia.instantsearch.core.model.AlgoliaResultsListener;
import com.algolia.instantsearch.core.model.SearchResults;
import com.algolia.instantsearch.ui.databinding.BindingHelper;
import com.algolia.instantsearch.ui.utils.ItemClickSupport;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Hits extends RecyclerView implements AlgoliaResultsListener {
    private final int layoutId;
    private final List<JSONObject> hits = new ArrayList<>();
    private final HitsAdapter adapter = new HitsAdapter();
    private ItemClickSupport.OnItemClickListener itemClickListener;

    public Hits(Context context, AttributeSet attrs) {
        super(context, attrs);
        int itemLayout = 0;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("itemLayout".equals(attrs.getAttributeName(i))) {
                itemLayout = attrs.getAttributeResourceValue(i, 0);
            }
        }
        layoutId = itemLayout;
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
    }

    public void setOnItemClickListener(ItemClickSupport.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void clear() {
        hits.clear();
        adapter.notifyDataSetChanged();
    }

    public JSONObject get(int position) {
        return hits.get(position);
    }

    @Override
    public void onResults(SearchResults results, boolean isLoadingMore) {
        if (!isLoadingMore) hits.clear();
        for (int i = 0; i < results.hits.length(); i++) {
            JSONObject hit = results.hits.optJSONObject(i);
            if (hit != null) hits.add(hit);
        }
        adapter.notifyDataSetChanged();
    }

    /** Hands the hit to every AlgoliaHitView of the item. */
    private static void updateHitViews(View view, JSONObject hit) {
        if (view instanceof AlgoliaHitView) ((AlgoliaHitView) view).onUpdateView(hit);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) updateHitViews(group.getChildAt(i), hit);
        }
    }

    private final class HitsAdapter extends Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewDataBinding binding = DataBindingUtil.inflate(
                    LayoutInflater.from(parent.getContext()), layoutId, parent, false);
            // Runs the layout's bindings now, so the bound views are known before the first hit.
            binding.executePendingBindings();
            return new ViewHolder(binding.getRoot()) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            JSONObject hit = hits.get(position);
            for (Map.Entry<Integer, String> bound : BindingHelper.getBindings().entrySet()) {
                View view = holder.itemView.findViewById(bound.getKey());
                if (view instanceof TextView) ((TextView) view).setText(hit.optString(bound.getValue()));
            }
            updateHitViews(holder.itemView, hit);
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(Hits.this, holder.getAdapterPosition(), v);
                }
            });
        }

        @Override
        public int getItemCount() {
            return hits.size();
        }
    }
}
