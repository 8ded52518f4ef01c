/*
 * Finds each view of the inflated chat layout by id, casts it, and stores it in the matching
 * public field of ChatFragment; unbind later sets all of those fields to null.
 * Utils.findRequiredViewAsType throws when an id is missing or the view has a different type, so
 * layout and field types must agree.
 */
package com.melvenex.ui.main.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvenex.R;

public final class ChatFragment_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind; null marks the bindings as already released.
   */
  private ChatFragment target;

  @UiThread
  public ChatFragment_ViewBinding(ChatFragment target, View source) {
    this.target = target;

    // Each lookup passes a field description that is used in the error message if the view is
    // missing or mistyped.
    target.mChatLayout = Utils.findRequiredViewAsType(source, R.id.chat_fragment, "field 'mChatLayout'", ConstraintLayout.class);
    target.mChatAuthorLayout = Utils.findRequiredViewAsType(source, R.id.chat_question_author, "field 'mChatAuthorLayout'", ConstraintLayout.class);
    target.mChatMessagesLayout = Utils.findRequiredViewAsType(source, R.id.chat_layout, "field 'mChatMessagesLayout'", ConstraintLayout.class);
    target.mIvAuthorAvatar = Utils.findRequiredViewAsType(source, R.id.iv_chat_author_avatar, "field 'mIvAuthorAvatar'", ImageView.class);
    target.mTvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_chat_author, "field 'mTvAuthor'", TextView.class);
    target.mTvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_chat_question, "field 'mTvQuestion'", TextView.class);
    target.mSrlMessages = Utils.findRequiredViewAsType(source, R.id.srl_message_list, "field 'mSrlMessages'", SwipeRefreshLayout.class);
    target.mRvMessages = Utils.findRequiredViewAsType(source, R.id.rv_message_list, "field 'mRvMessages'", RecyclerView.class);
    target.mEtNewMessage = Utils.findRequiredViewAsType(source, R.id.et_chat_new_message, "field 'mEtNewMessage'", EditText.class);
    target.mIvAddMessageBtn = Utils.findRequiredViewAsType(source, R.id.btn_chat_add_message, "field 'mIvAddMessageBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared here, so the fragment keeps no view
    // references after unbind.
    target.mChatLayout = null;
    target.mChatAuthorLayout = null;
    target.mChatMessagesLayout = null;
    target.mIvAuthorAvatar = null;
    target.mTvAuthor = null;
    target.mTvQuestion = null;
    target.mSrlMessages = null;
    target.mRvMessages = null;
    target.mEtNewMessage = null;
    target.mIvAddMessageBtn = null;
  }
}
