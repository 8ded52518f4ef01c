/*
 * Lists a question's answer options, each showing its text and its share of all votes as a whole
 * percent. The constructor sums every answer's vote count once, and each holder reads that total
 * through getTotalVotes. The option the user voted for, given as voteIndex, is drawn with a
 * bordered background. The adapter keeps the SnappingRecyclerView it is attached to and uses it
 * when the last row is bound.
 */
package com.melvenex.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvenex.R;
import com.melvenex.data.model.answer.Answer;
import com.melvenex.ui.util.SnappingRecyclerView;

import java.util.ArrayList;

public final class AnswersAdapter extends RecyclerView.Adapter<AnswersAdapter.ItemViewHolder> {

  private final ArrayList<Answer> answers;
  /**
   * Fixed after construction, so changes made to the answers list later do not update it.
   */
  private float totalVotes;
  private final int voteIndex;
  /**
   * Set in onAttachedToRecyclerView and used in onBindViewHolder.
   */
  private SnappingRecyclerView recyclerView;
  public static final float getTotalVotes(AnswersAdapter adapter) {
    return adapter.totalVotes;
  }



  @Override
  public void onBindViewHolder(ItemViewHolder holder, int position) {
    Answer answer = this.answers.get(position);
    holder.bind(this.voteIndex, answer);
    if (position == this.getItemCount() - 1) {
      this.recyclerView.scrollToPosition(-1);
    }

  }

  @Override
  public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer, parent, false);
    return new ItemViewHolder(view);
  }

  @Override
  public int getItemCount() {

    return this.answers.size();
  }

  /**
   * Stable ids are on, so each answer is known by its initial position rather than by the
   * default no-id value that every row would share.
   */
  @Override
  public long getItemId(int position) {
    return this.answers.get(position).getInitial_position();
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    // The cast throws ClassCastException if the adapter is set on a RecyclerView that is not a
    // SnappingRecyclerView.
    this.recyclerView = (SnappingRecyclerView)recyclerView;
  }

  public  final class ItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.answer_button)
    public ConstraintLayout mContainerVotedOption;
    @BindView(R.id.tv_voted_content)
    public TextView mTvVotedOption;
    @BindView(R.id.tv_voted_percent)
    public TextView mTvVotedCounts;

    /**
     * Prints no decimals and rounds half up. For example, 3 votes out of 8 gives 37.5 and prints
     * 38%. A zero total prints 0% instead of dividing by zero, and the default locale sets the
     * digits.
     */
    private final String calculatePercent(double votes, double totalVotes) {
      return String.format("%.0f%%", totalVotes == 0.0D?0.0D:votes / totalVotes * 100);
    }

    public final void bind(int voteIndex, Answer answer) {
      mTvVotedOption.setText( answer.getContent());
      mTvVotedCounts.setText( this
          .calculatePercent(answer.getVote_count(), getTotalVotes( AnswersAdapter.this)));

      // Initial positions 0 to 9 map onto five styles, a to e, and positions five apart share a
      // style. The voted option gets the _border variant, so voteIndex 6 with an answer at
      // position 1 gives button_b_border. Any other position sets no background, so a reused row
      // keeps the one it had.
      switch(answer.getInitial_position()) {
          case 0:
          case 5:
              if (voteIndex != 0 && voteIndex != 5) {
                  mContainerVotedOption.setBackgroundResource(R.drawable.button_a);
              } else  {
                  mContainerVotedOption.setBackgroundResource(R.drawable.button_a_border);

              }
              break;
          case 1:
          case 6:
              if (voteIndex != 1 && voteIndex != 6) {
                  mContainerVotedOption.setBackgroundResource(R.drawable.button_b);
              } else  {
                  mContainerVotedOption.setBackgroundResource(R.drawable.button_b_border);

              }
              break;
          case 2:
          case 7:
              if (voteIndex != 2 && voteIndex != 7) {
                  mContainerVotedOption.setBackgroundResource(R.drawable.button_c);
              } else  {
                  mContainerVotedOption.setBackgroundResource(R.drawable.button_c_border);
              }
              break;
          case 3:
          case 8:
              if (voteIndex != 3 && voteIndex != 8) {
                  mContainerVotedOption.setBackgroundResource(R.drawable.button_d);
              } else  {
                  mContainerVotedOption.setBackgroundResource(R.drawable.button_d_border);

              }
              break;
          case 4:
          case 9:
              if (voteIndex != 4 && voteIndex != 9) {
                  mContainerVotedOption.setBackgroundResource(R.drawable.button_e);
              } else  {
                  mContainerVotedOption.setBackgroundResource(R.drawable.button_e_border);
              }
              break;
      }

    }

    public ItemViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

  }

  /**
   * setHasStableIds throws once observers are registered, so it runs here, before the adapter is
   * set on a list.
   */
  public AnswersAdapter(int voteIndex, ArrayList<Answer> answers) {
    super();
    this.voteIndex = voteIndex;
    this.answers = answers;
    this.setHasStableIds(true);
      for (Answer answer : answers) {
          this.totalVotes += answer.getVote_count();
      }

  }

}
