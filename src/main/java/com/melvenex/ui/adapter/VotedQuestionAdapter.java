/*
 * Lists the user's vote documents as question rows. Each bind takes the question uid from the vote
 * and reads that question from Firestore. When the question names videos, it also reads the first
 * video, and only then does the holder's bind fill the row. Each read checks that the holder still
 * shows the same position before touching it. The holder keeps the bound question, vote type and
 * video details so that a click can open QuestionDetailActivity with them and record the click in
 * the Realtime Database.
 */
package com.melvenex.ui.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.melvenex.R;
import com.melvenex.auth.AuthManager;
import com.melvenex.data.counter.RealtimeDatabaseWriter;
import com.melvenex.data.firestore.FirestoreQueries;
import com.melvenex.image.CategoryImages;
import com.melvenex.data.model.question.ModerationReason;
import com.melvenex.data.model.question.Question;
import com.melvenex.data.model.video.Video;
import com.melvenex.data.model.vote.Vote;
import com.melvenex.ui.main.activity.QuestionDetailActivity;
import com.melvenex.ui.util.ClickDebouncer;

import java.util.List;

public final class VotedQuestionAdapter extends RecyclerView.Adapter<VotedQuestionAdapter.VotedQuestionViewHolder> {

    /**
     * Vote documents, one per row; null until setSnapshots, and getItemCount is 0 while it is
     * null.
     */
    private List<? extends DocumentSnapshot> snapshots;
    /**
     * Pixel side of the square thumbnail area, and the width of the collapsed one.
     */
    private final int itemSize;

    public VotedQuestionAdapter(int itemSize) {
        this.itemSize = itemSize;
    }

    /**
     * The holder is an inner class so that initLayoutParams can read the adapter's itemSize.
     */
    public final class VotedQuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_question_rank)
        public TextView mTvRank;
        @BindView(R.id.tv_question_category)
        public TextView mTvCategory;
        @BindView(R.id.sub_category_button)
        public Button mSubCategoryButton;
        @BindView(R.id.nsfw_button)
        public Button mNSFWButton;
        @BindView(R.id.iv_question_image)
        public ImageView mIvQuestionImage;
        @BindView(R.id.tv_question_type)
        public TextView mTvType;
        @BindView(R.id.tv_question_poyo_image)
        public ImageView mIvPoyo;
        @BindView(R.id.tv_question_item_content)
        public TextView mTvContent;
        @BindView(R.id.tv_question_item_author)
        public TextView mTvAuthor;
        @BindView(R.id.tv_question_item_user_vote)
        public TextView mTvVote;
        @BindView(R.id.tv_question_id)
        public TextView mTvId;
        @BindView(R.id.tv_question_item_created)
        public TextView mTvCreated;

        private Question question;
        private String authorUid;
        private String questionUid;
        /**
         * -1 until bind sets it; 0 for a vote whose getVote() is true and 1 otherwise. It reaches
         * the detail screen as EXTRA_VOTED.
         */
        private int voteType;
        private boolean hasVideo;
        /**
         * videoUrl, videoUid and thumbnailUrl stay null unless the last bind had a video.
         */
        private String videoUrl;
        private String videoUid;
        private String thumbnailUrl;
        private LinearLayout.LayoutParams squareLayoutParams;
        private LinearLayout.LayoutParams collapsedLayoutParams;

        public VotedQuestionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);

            initLayoutParams();
        }

        // Square image area for video thumbnails, zero height when there is no video
        private void initLayoutParams() {

            // With an itemSize of 300, the image area is 300 by 300 for a video row and 300 by 0
            // otherwise.
            squareLayoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
            collapsedLayoutParams = new LinearLayout.LayoutParams(itemSize, 0);

        }

        /**
         * Reads author, content and video fields left by the last bind, so it relies on bind
         * having run for this holder; onClick checks that it has.
         */
        private void openDetail(String questionUid, int voteType) {
            Intent intent = new Intent(itemView.getContext(), QuestionDetailActivity.class);
            intent.putExtra(QuestionDetailActivity.EXTRA_QUESTION_UID, questionUid);
            intent.putExtra(QuestionDetailActivity.EXTRA_AUTHOR_UID, authorUid);
            // Rows from this list are always sent as not promoted.
            intent.putExtra(QuestionDetailActivity.EXTRA_PROMOTED, false);
            intent.putExtra(QuestionDetailActivity.EXTRA_VOTED, voteType);
            intent.putExtra(QuestionDetailActivity.EXTRA_QUESTION_CONTENT, question.getContent());
            intent.putExtra(QuestionDetailActivity.EXTRA_IS_VIDEO, hasVideo);
            intent.putExtra(QuestionDetailActivity.EXTRA_VIDEO_URL, videoUrl);
            intent.putExtra(QuestionDetailActivity.EXTRA_VIDEO_UID, videoUid);

            itemView.getContext().startActivity(intent);
        }

        /**
         * Clears all per-row state first, so a holder recycled from a video row does not carry the
         * old URL into a row without one. Text, category and date come from the vote, while the
         * author and tags come from the question. vote must be non-null, and onQuestionLoaded
         * checks that before either of its paths calls here.
         */
        public final void bind(Question question, String questionUid, Vote vote, Video video, String videoUid) {
            this.question = question;
            this.questionUid = questionUid;
            this.authorUid = question.getAuthor_uid();
            this.voteType = -1;
            this.hasVideo = false;
            this.videoUrl = null;
            this.videoUid = null;
            this.thumbnailUrl = null;

            this.hasVideo = (video != null);
            if (hasVideo) {
                this.videoUrl = video.getVideo_url();
                this.videoUid = videoUid;
                this.thumbnailUrl = video.getThumbnail_url();
            }

            CategoryImages.loadCategoryImage(this.mIvPoyo, false, vote.getQuestion_category());
            mTvContent.setText(vote.getQuestion_content());
            mTvCreated.setText(String.format("Voted on: %s", vote.getCreated().toDate()));
            // Category keys use "__" for " & " and "_" for spaces
            String category = vote.getQuestion_category();
            if(category != null) {
                // The order matters: "Food__Drink" becomes "Food & Drink", whereas replacing "_"
                // first would give "Food  Drink" with two spaces.
                category = category.replace("__", " & ");
                category = category.replace("_", " ");
            }
            mTvCategory.setText(category);

            if(question.getTags() != null) {
                // Tags containing the NSFW moderation name show the badge. Null or other tags hide
                // it, which also resets a recycled row.
                if (question.getTags().contains(ModerationReason.NSFW.toString())) {
                    mNSFWButton.setVisibility(View.VISIBLE);
                } else {
                    mNSFWButton.setVisibility(View.GONE);
                }
            } else {
                mNSFWButton.setVisibility(View.GONE);
            }

            CircularProgressDrawable progressDrawable = new CircularProgressDrawable(itemView.getContext());
            if (hasVideo) {
                mIvQuestionImage.setLayoutParams(squareLayoutParams);
                // The spinner fills the square area until Glide delivers the thumbnail and
                // replaces it.
                progressDrawable.setStrokeWidth(5f);
                progressDrawable.setCenterRadius(30f);
                progressDrawable.start();
                Glide.with(itemView)
                        .load(video.getThumbnail_url())
                        .placeholder(progressDrawable)
                        .into(mIvQuestionImage);
            } else {
                mIvQuestionImage.setLayoutParams(collapsedLayoutParams);
                // Clearing cancels any load still pending from the holder's previous row, so that
                // row's thumbnail cannot land in this one.
                Glide.with(itemView).clear(mIvQuestionImage);
                progressDrawable.stop();
            }

            // A true vote gets the button_a background and type 0; a false vote gets button_b and
            // type 1.
            if (vote.getVote()) {
                mTvVote.setBackgroundResource(R.drawable.button_a);
                voteType = 0;
            } else {
                mTvVote.setBackgroundResource(R.drawable.button_b);
                voteType = 1;
            }
            mTvVote.setText(vote.getVote_content());

        }

        @Override
        public void onClick(View v) {
            // The debounce runs on every click, before the check below.
            ClickDebouncer.debounceClick(v);
            // A row whose question has not been read yet has nothing to open.
            if (question == null) return;
            openDetail(questionUid, voteType);
            String userId = AuthManager.getUserId();
            // The click is recorded only for a bound row, and only after the detail screen has
            // been started.
            RealtimeDatabaseWriter.addClick(questionUid, userId);
        }

    }

    /**
     * If the read gives no question or the vote is null, the row stays unfilled. A question with
     * video uids triggers a second read for the first uid only. The position taken here, after the
     * first check has passed, guards the video read in the same way.
     */
    private static void onQuestionLoaded(Vote vote, VotedQuestionViewHolder holder, String questionUid, Task<DocumentSnapshot> task) {
        DocumentSnapshot questionSnapshot = task.getResult();
        Question question = questionSnapshot != null ? questionSnapshot.toObject(Question.class) : null;
        if (vote != null && question != null) {
            if (question.getVideo_uids() != null && !question.getVideo_uids().isEmpty()) {
                List<String> videoUids = question.getVideo_uids();
                String videoUid = videoUids.get(0);
                int position = holder.getAdapterPosition();
                FirestoreQueries.fetchVideo(videoUid, (videoTask) -> {
                    // A holder recycled to another row meanwhile is left to that row's bind.
                    if (holder.getAdapterPosition() == position) {
                        onVideoLoaded(holder, question, questionUid, vote, videoUid, videoTask);
                    }
                });

            } else {
                // With no videos, the row is filled at once and its image area is collapsed.
                holder.bind(question, questionUid, vote, null, null);
            }

        }
    }

    /**
     * For a video document that does not exist, toObject yields null, and bind then treats the row
     * as having no video.
     */
    private static void onVideoLoaded(VotedQuestionViewHolder holder, Question videoQuestion, String questionUid, Vote vote, String videoUid, Task<DocumentSnapshot> videoTask) {
        Video video = videoTask.getResult().toObject(Video.class);
        holder.bind(videoQuestion, questionUid, vote, video, videoUid);
    }

    @Override
    public VotedQuestionAdapter.VotedQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question, parent, false);
        return new VotedQuestionAdapter.VotedQuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VotedQuestionAdapter.VotedQuestionViewHolder holder, int position) {
        // The vote document supplies the question uid. The question itself is read again on every
        // bind, and a holder recycled to another row before the read returns is left to that
        // row's bind.
        DocumentSnapshot snapshot = snapshots.get(position);
        // toObject gives null for a document that does not exist, and the question uid is then
        // null as well.
        Vote vote = snapshot.toObject(Vote.class);
        String questionUid = vote != null ? vote.getQuestion_uid() : null;

        FirestoreQueries.fetchQuestion(questionUid, (task) -> {
            if (holder.getAdapterPosition() == position) onQuestionLoaded(vote, holder, questionUid, task);
        });

    }

    @Override
    public int getItemCount() {
        return snapshots != null ? snapshots.size() : 0;
    }

    /**
     * Replaces the list as given and redraws every row, which reads each visible question again.
     */
    public final void setSnapshots(List<? extends DocumentSnapshot> snapshots) {
        this.snapshots = snapshots;
        this.notifyDataSetChanged();
    }

}
