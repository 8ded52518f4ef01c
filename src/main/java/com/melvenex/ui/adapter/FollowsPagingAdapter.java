/*
 * Shows a list of users, each read from a Firestore DocumentSnapshot and converted to Follows on
 * every bind. Tapping a row opens that user's profile. Tapping the status button passes the user
 * id and Follows to the FollowActionListener and shows the row's progress bar, which stays until
 * the row is bound again. setItems replaces the whole list and rebinds the rows, which also clears
 * any progress bars still showing.
 */
package com.melvenex.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.google.firebase.firestore.DocumentSnapshot;
import com.melvenex.R;
import com.melvenex.data.model.user.Follows;
import com.melvenex.ui.main.activity.AuthorInfoActivity;
import com.melvenex.ui.main.activity.QuestionDetailActivity;

import java.util.List;

public class FollowsPagingAdapter extends RecyclerView.Adapter<FollowsPagingAdapter.FollowsViewHolder> {

    /**
     * Null until setItems is first called. Until then getItemCount reports 0, so no row is bound
     * and no click reads from the list.
     */
    private List<DocumentSnapshot> items;
    private FollowActionListener listener;

    public class FollowsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.follow_profile_image)
        ImageView mProfilePic;
        @BindView(R.id.tv_test_follow_item_username)
        TextView mUserName;
        @BindView(R.id.tv_test_follow_item_status)
        Button mFollowStatus;
        @BindView(R.id.pb_test_follow)
        ProgressBar mPb;

        FollowsViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * While loading, the spinner shows and the row ignores taps. bind always ends with
         * setLoaded(true), so a new bind both hides the spinner and restores the row click.
         */
        private void setLoaded(boolean isLoaded) {
            mPb.setVisibility(isLoaded? View.GONE: View.VISIBLE);
            itemView.setOnClickListener(isLoaded? this: null);
        }

        private void onFollowStatusClicked(View v) {
            // The position is read at click time, so the snapshot matches the row even after items
            // shift. A row being removed or rebound has no position, and the tap is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            DocumentSnapshot document = items.get(getAdapterPosition());
            String userId = document.getId();
            Follows follows = document.toObject(Follows.class);
            // The listener runs before the spinner appears, and nothing here hides the spinner
            // again. Only a later bind of this row calls setLoaded(true), such as the rebind that
            // setItems triggers.
            listener.onFollowStatusChanged(userId, follows);
            setLoaded(false);
        }

        private void setStatusClickListener(Button btn) {
            // Set again on every bind. The lambda reads the position at tap time, so reusing the
            // holder for another row needs no extra state.
            btn.setOnClickListener(v -> onFollowStatusClicked(v));
        }

        void bind(Follows follow) {
            setStatusClickListener(mFollowStatus);
            mUserName.setText(follow.getUsername());

            if (follow.getPicture_uri() != null) {
                Glide
                        .with(mProfilePic.getContext())
                        .load(follow.getPicture_uri())
                        .apply(new RequestOptions().circleCrop())
                        .into(mProfilePic);
            } else {
                // charAt(0) throws on an empty username.
                int color = ColorGenerator.MATERIAL.getColor(follow.getUsername());
                TextDrawable drawable = TextDrawable.builder().beginConfig()
                        .withBorder(4)
                        .endConfig()
                        .round()
                        .build(String.valueOf(follow.getUsername().charAt(0)), color);

                mProfilePic.setImageDrawable(drawable);
            }

            // is_following is read as a field, not through a getter, and it sets both the button's
            // text and its background.
            if (follow.is_following) {
                mFollowStatus.setText(R.string.following);
                mFollowStatus.setBackgroundResource(R.drawable.button_a);
            } else {
                mFollowStatus.setText(R.string.follow_back);
                mFollowStatus.setBackgroundResource(R.drawable.button_b);

            }

            setLoaded(true);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            DocumentSnapshot document = items.get(getAdapterPosition());
            String userId = document.getId();

            Intent intent = new Intent(v.getContext(), AuthorInfoActivity.class);
            intent.putExtra(QuestionDetailActivity.EXTRA_AUTHOR_UID, userId);
            v.getContext().startActivity(intent);
        }


    }

    public interface FollowActionListener {
        public void onFollowStatusChanged(String userId, Follows follows);
    }

    public FollowsPagingAdapter(FollowActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull FollowsViewHolder holder, int position) {
        Follows follow = items.get(position).toObject(Follows.class);
        holder.bind(follow);
    }

    @NonNull
    @Override
    public FollowsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        boolean shouldAttachToParentImmediately = false;
        View view = inflater.inflate(R.layout.item_follow, parent, shouldAttachToParentImmediately);
        return new FollowsViewHolder(view);
    }

    public void setItems(List<DocumentSnapshot> items) {
        this.items = items;
        // notifyDataSetChanged rebinds every visible row, because the new list gives no per-item
        // changes.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null? items.size(): 0;
    }
}
