/*
 * Concrete binding for the question list item. mapBindings walks the inflated tree once and fills
 * a 14-slot array, and the private constructor casts those slots into the base class fields. A
 * single dirty bit drives rebinding: invalidateAll sets it and requests a rebind, and
 * executeBindings reads and clears it under the lock before acting on tvQuestionContent. No
 * variables or observable fields are involved, so setVariable stores nothing and onFieldChange
 * reports no change.
 */
package com.melvenex.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvenex.R;

/**
 * Binds item_hits. Only tvQuestionContent gets a bound value, and every other view is exposed
 * as-is.
 */
public class QuestionItemBindingImpl extends QuestionItemBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts includedLayouts;

  /**
   * Maps each view id to its slot in the bindings array. For example, tv_question_category maps to
   * 5, and bindings[5] is passed to the base constructor as category. Slots 0 and 1, the root and
   * tvQuestionContent, are not in this map because mapBindings finds them by the binding tags the
   * layout gives them.
   */
  @Nullable
  private static final SparseIntArray viewIdsMap;

  static {
    includedLayouts = null;
    viewIdsMap = new SparseIntArray();
      viewIdsMap.put(R.id.question_head,2);
      viewIdsMap.put(R.id.tv_question_rank,3);
      viewIdsMap.put(R.id.tv_question_poyo_image,4);
      viewIdsMap.put(R.id.tv_question_category,5);
      viewIdsMap.put(R.id.tv_question_sub_category,6);
      viewIdsMap.put(R.id.nsfw_button,7);
      viewIdsMap.put(R.id.tv_question_id,8);
      viewIdsMap.put(R.id.tv_question_type,9);
      viewIdsMap.put(R.id.tv_question_item_author,10);
      viewIdsMap.put(R.id.iv_question_image,11);
      viewIdsMap.put(R.id.tv_question_item_created,12);
      viewIdsMap.put(R.id.tv_question_item_user_vote,13);
    }

  @NonNull
  private final androidx.cardview.widget.CardView rootView;

  /**
   * Starts with every bit set, so the binding counts as pending even before the constructor calls
   * invalidateAll. invalidateAll then narrows the value to 0x1.
   */
  private long dirtyFlags = -1l;

  public QuestionItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 14 is the array size: slot 0 for the root, plus slots 1 to 13. It must be larger than the
    // highest index in viewIdsMap, which is 13.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, includedLayouts, viewIdsMap));
  }


  private QuestionItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (com.melvenex.ui.algolia.AlgoliaThumbnail) bindings[11]
        , (com.melvenex.ui.algolia.AlgoliaNsfw) bindings[7]
        , (android.widget.LinearLayout) bindings[2]
        , (com.melvenex.ui.algolia.AlgoliaCategory) bindings[5]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[1]
        , (com.melvenex.ui.algolia.AlgoliaCreated) bindings[12]
        , (com.melvenex.ui.algolia.AlgoliaVote) bindings[13]
        , (com.melvenex.ui.algolia.AlgoliaPoyo) bindings[4]
        , (android.widget.TextView) bindings[3]
        , (com.melvenex.ui.algolia.AlgoliaSubCategory) bindings[6]
        , (android.widget.TextView) bindings[9]
        );
    this.rootView = (androidx.cardview.widget.CardView) bindings[0];
    // Clearing the tags that mapBindings read leaves the views' tags free once binding is set up.
    // setRootTag then ties this binding to the root view, and invalidateAll runs last so the first
    // bind happens.
    this.rootView.setTag(null);
    this.tvQuestionContent.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1l;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit counts as pending, including the all-ones start value.
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Nothing is stored because this binding has no variable field. Any id and any value,
    // including null, yield true.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and clearing the flags inside the lock means an invalidateAll that races with this
    // method sets the bit again and requests another rebind, so the invalidation is not lost.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // 0x1 is the only flag. It is set at construction and by each invalidateAll, so the call below
    // runs on the first bind and again after every full invalidation.
    if ((dirtyFlags & 0x1l) != 0) {
          // Passes tvQuestionContent and the attribute name "content" to the library's
          // BindingHelper, with every other argument null.
          com.algolia.instantsearch.ui.databinding.BindingHelper.bindAttribute(this.tvQuestionContent, "content", null, null, null, null,
            null, null);
    }
  }
}
