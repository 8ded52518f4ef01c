/*
 * Lets the signed-in user redeem another user's promo code and share their own code as a short
 * invite link. onCreate binds the views, observes the current user to fill currentUser and
 * promoCode, pre-fills the input from the launching intent, and wires a text watcher and both
 * buttons. A click on Enter starts a chain of asynchronous Firestore callbacks. setupEnterButton
 * checks the user's own invites, findHost looks up the owner of the code and that owner's invites,
 * and redeemWithHost fetches the pair's invite record and writes the invite. promoCode is shared
 * state: the observer stores the user's own code there, Enter overwrites it with the typed text,
 * and both the lookup and the invite link read it.
 */
package com.melvenex.ui.main.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.melvenex.R;
import com.melvenex.auth.AuthManager;
import com.melvenex.data.firestore.FirestoreQueries;
import com.melvenex.data.firestore.FirestoreWriter;
import com.melvenex.repository.UserDataViewModel;
import com.melvenex.data.model.user.User;
import com.melvenex.ui.util.ButtonStyler;

import timber.log.Timber;

public final class PromoCodeActivity extends AppCompatActivity {
   @BindView(R.id.et_promo_code) public EditText mEditText;
   @BindView(R.id.btn_enter_promo_code) public Button mPromoCodeButton;
   @BindView(R.id.invite_button) public ImageButton mInviteButton;
   @BindView(R.id.promo_code_progressbar) public ProgressBar mProgressBar;
   @BindView(R.id.promo_code_toolbar) public Toolbar mToolbar;
   /**
    * Single instance through which shareInvite is reached from the link callback; Companion's
    * constructor is private, so this is the only one.
    */
   public static final PromoCodeActivity.Companion Companion = new PromoCodeActivity.Companion();
   private UserDataViewModel viewModel;
   private String userId;
   /**
    * Latest user emitted by the observer in onCreate; it stays null until the first emission and
    * is passed to FirestoreWriter.inviteUser as the invitee.
    */
   private User currentUser;
   /**
    * Code from the extra_invited_promo_code extra, possibly null; it pre-fills the input and
    * decides the initial state of the Enter button.
    */
   private String invitedPromoCode;
   private String promoCode;
   private Context appContext;
   private ButtonStyler buttonHelper;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_promo_code);
      ButterKnife.bind(this);
      // The toolbar has to be installed as the support action bar before getSupportActionBar can
      // return it for the empty title and the up arrow below.
      this.setSupportActionBar(this.mToolbar);
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setTitle("");
      }

      actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      this.mProgressBar.setVisibility(View.GONE);
      this.appContext = this.getApplicationContext();
      this.buttonHelper = new ButtonStyler();
      ButtonStyler styler = this.buttonHelper;
      // Starts disabled; the length check after the text is pre-filled decides the final state.
      styler.disableButton(this.appContext, this.mPromoCodeButton, "Enter");
      this.invitedPromoCode = this.getIntent().getStringExtra("extra_invited_promo_code");
      this.viewModel = new ViewModelProvider(this).get(UserDataViewModel.class);
      this.userId = AuthManager.getUserId();
      // Runs on every emission while the activity is at least started; a null promo_code leaves
      // the earlier value of promoCode in place rather than clearing it.
      this.viewModel.getUserLiveSecond(this.userId).observe(this, user -> {
         this.currentUser = user;
         if (user.getPromo_code() != null) {
            this.promoCode = user.getPromo_code();
         }

      });
      // The text is set before the watcher is attached, so the watcher never sees the pre-filled
      // code and the check below has to set the button state itself.
      this.mEditText.setText(this.invitedPromoCode);
      this.addInputWatcher(this.mEditText);
      this.setupEnterButton(this.mPromoCodeButton);
      // only codes longer than nine characters can be entered
      if (this.invitedPromoCode != null && this.invitedPromoCode.length() > 9) {
         // A ten-character invited code enables Enter here; a nine-character one, or no extra at
         // all, leaves it disabled.
         styler.enableButton(this.appContext, this.mPromoCodeButton, "Enter");
      } else {
         styler.disableButton(this.appContext, this.mPromoCodeButton, "Enter");
      }

      this.mInviteButton.setOnClickListener(view -> {
         // The progress bar stays up until the link request completes, whatever its outcome.
         this.mProgressBar.setVisibility(View.VISIBLE);
         Uri link = Uri.parse("https://invites.example/?invite/" + this.promoCode);
         // Builds a short dynamic link around the invite URL, taking the domain prefix and Android
         // package from string resources, with minimum version 1 and a preview title, image and
         // description; the result arrives asynchronously in the completion listener.
         FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(link).setDomainUriPrefix(this.getString(R.string.DOMAIN_PREFIX)).setAndroidParameters((new DynamicLink.AndroidParameters.Builder(this.getString(R.string.ANDROID_PARAMETERS))).setMinimumVersion(1).build()).setSocialMetaTagParameters((new DynamicLink.SocialMetaTagParameters.Builder()).setTitle(this.getString(R.string.app_name)).setImageUrl(Uri.parse("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/invite_promo_code.png?alt=media&token=YOUR_STORAGE_TOKEN")).setDescription("Gamified Q&A where you earn company shares!  Use my code and get 50 Feed! Promo code: " + this.promoCode).build()).buildShortDynamicLink().addOnCompleteListener(task -> {
            this.mProgressBar.setVisibility(View.GONE);

            try {
               if (task.isSuccessful()) {
                  // On success the short link's string form becomes the body of the share chooser.
                  Companion.shareInvite(this, String.valueOf(task.getResult().getShortLink()));
               } else {
                  Timber.e("Short Link Error : %s", task.getException().getMessage());
               }
            } catch (Exception e) {
               // Exceptions thrown while reading the task, for example by getResult or
               // getException, are logged here instead of reaching the caller.
               Timber.e("Error while create dynamic link : %s", e.toString());
            }

         });
      });
   }

   /**
    * Re-evaluates the Enter button on every edit with the same rule as onCreate: length 10 or more
    * enables it and 9 or fewer disables it, so deleting one character from a ten-character code
    * disables it again.
    */
   private final void addInputWatcher(EditText view) {
      view.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 9) {
               buttonHelper.enableButton(appContext, mPromoCodeButton, "Enter");
            } else {
               buttonHelper.disableButton(appContext, mPromoCodeButton, "Enter");
            }

         }

         @Override
         public void afterTextChanged(Editable editable) {
         }
      });
   }

   private final void setupEnterButton(Button button) {
      button.setOnClickListener(view -> {
         this.mProgressBar.setVisibility(View.VISIBLE);
         // The typed text replaces promoCode, so the host lookup and any later invite link both
         // use what was entered.
         this.promoCode = this.mEditText.getText().toString();
         // a code can only be redeemed when this user has no invites yet
         FirestoreQueries.fetchPromoCodeInvites(this.userId, invites -> {
            if (invites.isEmpty()) {
               // The progress bar stays visible here; findHost hides it once its user query
               // succeeds.
               this.findHost();
            } else {
               this.mProgressBar.setVisibility(View.GONE);
               Toast.makeText(this.appContext, "Invite code has already been used.", Toast.LENGTH_LONG).show();
            }

         });
      });
   }

   @Override
   public boolean onSupportNavigateUp() {
      // Closes the screen when the toolbar up arrow is pressed.
      this.finish();
      return false;
   }

   /**
    * Finds users whose promo code matches promoCode and, for each match, checks the host's invite
    * count and that the host is not the current user before redeeming. The count checks run
    * asynchronously, one per match, so every matching document leads to its own redemption or
    * message.
    */
   private final void findHost() {
      FirestoreQueries.searchUsersByPromoCode(this.promoCode, task -> {
         if (task.isSuccessful() && task.getResult() != null) {
            this.mProgressBar.setVisibility(View.GONE);

            for (QueryDocumentSnapshot document : task.getResult()) {
               if (document.exists()) {
                  // The document id serves as the host's user id, both for the invite lookup and
                  // for the comparison with userId.
                  String hostUid = document.getId();
                  FirestoreQueries.fetchPromoCodeInvites(hostUid, hostInvites -> {
                     // a host that already has more than nine invites takes no more
                     if (hostInvites.size() <= 9) {
                        // Reached with up to nine existing host invites, so a host holding nine
                        // still accepts this one and a host holding ten is refused.
                        String hostName = String.valueOf(document.get("username"));
                        User hostUser = document.toObject(User.class);
                        // A code that matches the user's own document is refused, since a user
                        // cannot act as their own host.
                        if (!hostUid.equals(this.userId)) {
                           this.redeemWithHost(hostUid, hostName, hostUser);
                        } else {
                           Toast.makeText(this.appContext, "Nice try... but you can't use your own code.", Toast.LENGTH_LONG).show();
                        }
                     } else {
                        Toast.makeText(this.appContext, "The host has reached the maximum amount of promo codes.", Toast.LENGTH_LONG).show();
                     }

                  });
               }
            }

            // Runs right after the loop, before any per-host callback; with no matching user the
            // loop does nothing and this toast is the only feedback.
            if (task.getResult().isEmpty()) {
               Toast.makeText(this.appContext, "Hmm...something is wrong. Please check the code or the connection.", Toast.LENGTH_LONG).show();
            }
         }

      });
   }

   /**
    * Fetches the invite record between this user and the host and, only if that task succeeds,
    * writes the invite through FirestoreWriter.inviteUser with both users; its callback shows the
    * reward toast naming the host and closes the screen.
    */
   private final void redeemWithHost(final String hostUid, final String hostName, final User hostUser) {
      FirestoreQueries.fetchPromoCodeInvite(this.userId, hostUid, task -> {
         if (task.isSuccessful()) {
            FirestoreWriter.inviteUser(true, hostUid, hostUser, this.userId, this.currentUser, result -> {
               Toast.makeText(this.appContext, "Congrats!  Here's 30 Feed courtesy of " + hostName, Toast.LENGTH_LONG).show();
               this.finish();
            });
         } else {
            // A failed fetch keeps the user on the screen with a generic message so they can try
            // again.
            Toast.makeText(this.appContext, "Hmm...something is wrong. Please check the code or the connection.", Toast.LENGTH_LONG).show();
         }

      });
   }

   /**
    * Holds a helper callable without an activity field; its private constructor leaves the static
    * Companion field as the only instance.
    */
   public static final class Companion {
      private Companion() {
      }

      /**
       * Wraps a plain-text ACTION_SEND intent, with an empty subject and the invite text as body,
       * in a chooser titled Send invite to; the context must be able to start activities, and the
       * activity passes itself.
       */
      public final void shareInvite(Context context, String inviteText) {
         Intent intent = new Intent(Intent.ACTION_SEND);
         intent.setType("text/plain");
         intent.putExtra(Intent.EXTRA_SUBJECT, "");
         intent.putExtra(Intent.EXTRA_TEXT, inviteText);
         context.startActivity(Intent.createChooser(intent, "Send invite to"));
      }
   }
}
