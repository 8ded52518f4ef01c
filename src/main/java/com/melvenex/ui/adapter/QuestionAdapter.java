/*
 * Feeds Firestore question documents into a RecyclerView, one item_question row per question.
 * setSnapshots filters the list through a PrivateDataFilter built from the user's private data,
 * caps the trending feed at ten questions, then redraws. setVotes and setVideoList supply maps
 * keyed by question id, and onBindViewHolder reads them to attach the user's vote and any video to
 * each row. QuestionViewHolder turns that data into texts, visibilities, a vote colour and a
 * thumbnail. On a tap it opens QuestionDetailActivity with the question's details and records the
 * click. The ranked flag, fixed at construction, decides whether rank numbers show and whether
 * expanded and selected id lists are accepted.
 */
package com.melvenex.ui.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.melvenex.R;
import com.melvenex.auth.AuthManager;
import com.melvenex.data.counter.RealtimeDatabaseWriter;
import com.melvenex.image.CategoryImages;
import com.melvenex.image.PrivateDataFilter;
import com.melvenex.viewmodel.QuestionRepository;
import com.melvenex.data.model.question.ModerationReason;
import com.melvenex.data.model.question.Question;
import com.melvenex.data.model.user.PrivateUserData;
import com.melvenex.data.model.video.Video;
import com.melvenex.data.model.vote.Vote;
import com.melvenex.ui.main.activity.QuestionDetailActivity;
import com.melvenex.ui.util.ClickDebouncer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {

    /**
     * Null until the first setSnapshots, which makes getItemCount report zero; onBindViewHolder
     * reads it by position.
     */
    private List<? extends DocumentSnapshot> questions;
    /**
     * Vote snapshots keyed by question id. The map starts empty, so lookups before setVotes return
     * null and rows show no vote.
     */
    private Map<String, ? extends DocumentSnapshot> votes = new HashMap<>();
    /**
     * Stored only by setSelectedIds, and only when the adapter is ranked.
     */
    private List<String> selectedIds = new ArrayList<>();
    private List<String> expandedIds = new ArrayList<>();
    /**
     * Video snapshots keyed by question id, replaced as a whole by setVideoList; a question with
     * no entry gets a collapsed image area.
     */
    private Map<String, ? extends DocumentSnapshot> videos = new HashMap<>();
    private final QuestionRepository.ListType feedType;
    /**
     * Fixed at construction; it controls rank display and whether setExpandedIds and
     * setSelectedIds take effect.
     */
    private final boolean ranked;
    private PrivateDataFilter filter;
    /**
     * Side length of the image area: it is the width in both states, and also the height when a
     * video thumbnail is shown.
     */
    private final int itemSize;
    public static final QuestionAdapter.Companion Companion = new QuestionAdapter.Companion();

    /**
     * For an unranked adapter the call is ignored: the list is not stored and no redraw happens.
     */
    public final void setExpandedIds(List<String> value) {
        if (this.ranked) {
            this.expandedIds = value;
            this.notifyDataSetChanged();
        }

    }

    /**
     * Same rule as setExpandedIds: the call does nothing unless the adapter is ranked.
     */
    public final void setSelectedIds(List<String> value) {
        if (this.ranked) {
            this.selectedIds = value;
            this.notifyDataSetChanged();
        }

    }

    @Override
    public QuestionAdapter.QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question, parent, false);
        return new QuestionAdapter.QuestionViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public List<DocumentSnapshot> filterSnapshots(List<DocumentSnapshot> snapshots, PrivateUserData userData) {
        // Each call replaces the filter with one built from the given private data. A null
        // userData throws NullPointerException before any snapshot is touched.
        this.filter = new PrivateDataFilter(Objects.requireNonNull(userData));

        // Walk backwards so removals don't shift the indices still to be visited.
        int index;
        for(index = snapshots.size() - 1; index >= 0; --index) {
            // A snapshot that maps to no Question throws here instead of being dropped.
            Question question = snapshots.get(index).toObject(Question.class);
            if (!this.filter.isQuestionAllowed(Objects.requireNonNull(question))) {
                // The caller's list is changed in place, and that same list is returned.
                snapshots.remove(index);
            }
        }

        // The trending feed shows at most ten questions.
        if (this.feedType == QuestionRepository.ListType.TRENDING && snapshots.size() > 10) {
            // Example: 14 allowed snapshots leave subList(10, 14), four items, to clear, so
            // indices 0 to 9 remain. Other feed types are not capped.
            snapshots.subList(10, snapshots.size()).clear();
        }

        return snapshots;
    }

    public void setSnapshots(List<DocumentSnapshot> snapshots, PrivateUserData userData) {
        this.questions = this.filterSnapshots(snapshots, userData);
        // Every update redraws the whole list instead of signalling changes to single items.
        this.notifyDataSetChanged();
    }

    public void setVotes(Map<String, ? extends DocumentSnapshot> votes) {
        this.votes = votes;
        this.notifyDataSetChanged();
    }

    public void setVideoList(Map<String, ? extends DocumentSnapshot> videos) {
        this.videos = videos;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.questions != null ? this.questions.size() : 0;
    }

    public QuestionAdapter(boolean ranked, QuestionRepository.ListType feedType, int itemSize) {
        this.ranked = ranked;
        this.feedType = feedType;
        this.itemSize = itemSize;
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        DocumentSnapshot snapshot = this.questions.get(position);
        Question question = snapshot.toObject(Question.class);
        String questionId = snapshot.getId();
        // If the document cannot be turned into a Question, bind is not called and the holder is
        // left as it was.
        if (question != null) {
            Vote vote = null;
            // Vote and video are both optional: a missing map entry leaves them null, which bind
            // reads as no vote and no video.
            DocumentSnapshot voteSnapshot = this.votes.get(questionId);
            if (voteSnapshot != null) {
                vote = voteSnapshot.toObject(Vote.class);
            }

            DocumentSnapshot videoSnapshot = this.videos.get(questionId);
            Video video = null;
            String videoSnapshotId = null;
            if (videoSnapshot != null) {
                video = videoSnapshot.toObject(Video.class);
                videoSnapshotId = videoSnapshot.getId();
            }

            holder.bind(question, snapshot.getId(), vote, video, videoSnapshotId);
        }

    }

    /**
     * Holds one row's views and the state the click handler needs; bind must run before a click so
     * that questionId and question are set.
     */
    public final class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout.LayoutParams collapsedParams;
        private String questionId;
        private Question question;
        private boolean hasFeed;
        private int voteIndex;
        private boolean hasVideo;
        private String videoUrl;
        private String videoSnapshotId;
        private String thumbnailUrl;
        @BindView(R.id.nsfw_button)
        public Button mNSFWButton;
        @BindView(R.id.sub_category_button)
        public Button mSubCategoryButton;
        @BindView(R.id.tv_question_category)
        public TextView mTvCategory;
        @BindView(R.id.tv_question_type)
        public TextView mTvType;
        @BindView(R.id.tv_question_poyo_image)
        public ImageView mIvPoyo;
        @BindView(R.id.tv_question_rank)
        public TextView mTvRank;
        @BindView(R.id.iv_question_image)
        public ImageView mIvQuestionImage;
        @BindView(R.id.tv_question_item_content)
        public TextView mTvContent;
        @BindView(R.id.tv_question_item_author)
        public TextView mTvAuthor;
        @BindView(R.id.tv_question_item_user_vote)
        public TextView mTvVote;
        @BindView(R.id.tv_question_item_user_vote_card)
        public CardView mTvVoteCard;
        @BindView(R.id.tv_question_id)
        public TextView mTvId;
        @BindView(R.id.tv_question_item_created)
        public TextView mTvCreated;
        @BindView(R.id.tv_test_question_item_feed)
        public TextView mTvFeed;
        @BindView(R.id.pb_test_question_item_feed)
        public ProgressBar mPb;
        @BindView(R.id.main_item_card)
        public CardView mMainCard;
        private LinearLayout.LayoutParams expandedParams;

        public final void bind(Question question, String questionId, Vote vote, Video video, String videoSnapshotId) {
            // Every per-row field is reset first because holders are recycled. Without this, a row
            // with no video or vote could reuse the previous question's values.
            this.questionId = questionId;
            this.question = question;
            this.hasFeed = true;
            this.voteIndex = -1;
            this.hasVideo = false;
            this.videoUrl = null;
            this.videoSnapshotId = null;
            this.thumbnailUrl = null;
            this.hasVideo = video != null;
            if (this.hasVideo) {
                this.videoSnapshotId = videoSnapshotId;
                this.videoUrl = video.getVideo_url();
                this.thumbnailUrl = video.getThumbnail_url();
            }

            this.mTvType.setText(String.format("%s, %s", String.valueOf(this.question.getType()), this.question.getCategory()));
            String categoryLabel = null;
            String category = this.question.getCategory();
            if (category != null) {
                // Double underscores must be replaced before single ones. For example,
                // "food__drink_shop" becomes "food & drink shop", while the reverse order would
                // turn "__" into two spaces.
                categoryLabel = category.replace("__", " & ").replace("_", " ");
            }

            this.mTvCategory.setText(categoryLabel);
            CategoryImages.loadCategoryImage(this.mIvPoyo, false, this.question.getCategory());
            if (this.question.getTags() != null) {
                List<String> tags = this.question.getTags();
                if (tags.contains(ModerationReason.NSFW.toString())) {
                    // The button shows only when the tags list holds the NSFW reason.
                    this.mNSFWButton.setVisibility(View.VISIBLE);
                } else {
                    this.mNSFWButton.setVisibility(View.GONE);
                }
            } else {
                this.mNSFWButton.setVisibility(View.GONE);
            }

            // The rank is one more than the adapter position, so the first row shows 1.
            int rank = this.getAdapterPosition() + 1;
            if (this.mTvRank != null) {
                if (QuestionAdapter.this.ranked) {
                    this.mTvRank.setVisibility(View.VISIBLE);
                    this.mTvRank.setText("" + rank);
                } else {
                    this.mTvRank.setVisibility(View.GONE);
                    // Once this field is nulled, the null check above makes every later bind of
                    // this holder skip the rank block.
                    this.mTvRank = null;
                }
            }

            if (vote != null) {
                String votedOption;
                // voteIndex records the choice for the detail screen. It is 0, with option A's
                // text and background, when getVote is true, and 1, with option B's, otherwise. It
                // stays -1 when there is no vote.
                if (vote.getVote()) {
                    this.voteIndex = 0;
                    votedOption = this.question.getOption_A();
                    this.mTvVote.setBackgroundResource(R.drawable.button_a);
                } else {
                    this.voteIndex = 1;
                    votedOption = this.question.getOption_B();
                    this.mTvVote.setBackgroundResource(R.drawable.button_b);
                }

                this.mTvVote.setText(votedOption);
                this.mTvVoteCard.setVisibility(View.VISIBLE);
            } else {
                this.mTvVoteCard.setVisibility(View.GONE);
            }

            this.mTvContent.setText(this.question.getContent());
            this.mTvAuthor.setText(String.format("Author: %s", this.question.getAuthor_uid()));
            this.mTvId.setText(String.format("Question id: %s", questionId));
            Timestamp created = this.question.getCreated();
            // The question must carry a created timestamp; a null one throws here.
            this.mTvCreated.setText(created.toDate().toString());
            // Fresh layout params are built on each bind from the adapter's itemSize.
            this.initLayoutParams();
            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(this.itemView.getContext());
            // With a video, the image becomes an itemSize square that shows a spinning placeholder
            // until Glide loads the thumbnail. Without one, its height drops to zero and any
            // pending or shown Glide image is cleared, so a recycled row does not show the
            // previous thumbnail.
            if (this.hasVideo) {
                this.mIvQuestionImage.setLayoutParams(this.expandedParams);
                circularProgressDrawable.setStrokeWidth(5.0F);
                circularProgressDrawable.setCenterRadius(30.0F);
                circularProgressDrawable.start();
                Glide.with(this.itemView).load(this.thumbnailUrl).placeholder(circularProgressDrawable).into(this.mIvQuestionImage);
            } else {
                this.mIvQuestionImage.setLayoutParams(this.collapsedParams);
                Glide.with(this.itemView).clear(this.mIvQuestionImage);
                circularProgressDrawable.stop();
            }

        }

        @Override
        public void onClick(View v) {
            // The click is debounced first, then the detail screen opens, and only after that is
            // the click recorded against the question and the current user id.
            ClickDebouncer.debounceClick(v);
            if (this.hasFeed) {
                this.openDetail(this.questionId, this.voteIndex);
                String userId = AuthManager.getUserId();
                RealtimeDatabaseWriter.addClick(this.questionId, userId);
            } else {
                Toast.makeText(v.getContext(), "No more feed available for this question.", Toast.LENGTH_LONG).show();
            }

        }

        /**
         * Passes what the detail screen needs from the last bind, including voteIndex (-1, 0 or 1)
         * and the video fields, which stay null for a question without a video. Promoted is always
         * false from here.
         */
        private void openDetail(String questionId, int voteIndex) {
            Intent detailIntent = new Intent(this.itemView.getContext(), QuestionDetailActivity.class);
            detailIntent.putExtra(QuestionDetailActivity.EXTRA_QUESTION_UID, questionId);
            detailIntent.putExtra(QuestionDetailActivity.EXTRA_AUTHOR_UID, this.question.getAuthor_uid());
            detailIntent.putExtra(QuestionDetailActivity.EXTRA_PROMOTED, false);
            detailIntent.putExtra(QuestionDetailActivity.EXTRA_VOTED, voteIndex);
            detailIntent.putExtra(QuestionDetailActivity.EXTRA_QUESTION_CONTENT, this.question.getContent());
            detailIntent.putExtra(QuestionDetailActivity.EXTRA_IS_VIDEO, this.hasVideo);
            detailIntent.putExtra(QuestionDetailActivity.EXTRA_VIDEO_URL, this.videoUrl);
            detailIntent.putExtra(QuestionDetailActivity.EXTRA_VIDEO_UID, this.videoSnapshotId);
            this.itemView.getContext().startActivity(detailIntent);
        }

        public QuestionViewHolder(View itemView) {
            super(itemView);
            // Views are bound before the listener is set, and the whole row is the click target.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        private void initLayoutParams() {
            // The collapsed version keeps the width but has zero height, which hides the image
            // without removing it from the layout.
            this.expandedParams = new LinearLayout.LayoutParams(QuestionAdapter.this.itemSize, QuestionAdapter.this.itemSize);
            this.collapsedParams = new LinearLayout.LayoutParams(QuestionAdapter.this.itemSize, 0);
        }
    }

    /**
     * Has no members; because the constructor is private, the only instance is the static
     * Companion field.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
