/*
 * Shows the signed-in user's account panel inside a drawer: views are bound with ButterKnife, then
 * onViewCreated subscribes to the activity's shared view model for public counters, private
 * counters and the user record, and to three Firebase Realtime Database nodes for phase-wide
 * totals. Most taps go through onClick, which starts an activity or asks the host to close the
 * drawer. Tapping the profile image opens a crop screen whose result reaches onActivityResult,
 * which decodes the file into profileBitmap and calls uploadProfilePhoto; that chains upload,
 * download URL lookup and saving the URL on the user. The phase label read once in onViewCreated
 * feeds the valuation labels, the dollar conversion and every progress-bar maximum.
 */
package com.melvenex.ui.main.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import butterknife.BindView
import butterknife.ButterKnife

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.tasks.Task
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.UploadTask
import com.melvenex.R
import com.melvenex.image.LevelValues
import com.melvenex.image.PhaseStore
import com.melvenex.auth.AuthManager
import com.melvenex.data.counter.RtdNodes
import com.melvenex.repository.UserDataViewModel
import com.melvenex.ui.main.activity.CompanyActivity
import com.melvenex.ui.main.activity.FollowsActivity
import com.melvenex.ui.main.activity.MainListActivity
import com.melvenex.ui.main.activity.PromoCodeActivity
import com.melvenex.ui.main.activity.SettingsActivity
import com.melvenex.ui.main.activity.UserQuestionsActivity
import com.melvenex.ui.main.activity.UserVotedQuestionsActivity
import com.melvenex.ui.money.WithdrawActivity
import com.melvenex.ui.onboarding.activity.OnboardingActivity
import com.melvenex.ui.util.ClickDebouncer
import com.melvenex.ui.util.NumberFormatUtils
import com.melvenex.ui.util.OnboardingStep
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.text.DecimalFormat

/**
 * The host activity must implement AccountFragmentInteractionListener; onAttach checks this.
 */
class AccountFragment : Fragment(), View.OnClickListener {

    companion object {
        /**
         * Gives the fragment an empty arguments Bundle; nothing in this class reads from it.
         */
        fun create(): AccountFragment {
            return AccountFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * Implemented by the host activity; onCloseDrawer is called from the close button and when no
     * user record exists.
     */
    interface AccountFragmentInteractionListener {
        fun onCloseDrawer()
    }

    @BindView(R.id.username)
    lateinit var mTvUserName: TextView
    @BindView(R.id.user_level)
    lateinit var mTvUserLevel: TextView
    @BindView(R.id.profile_image)
    lateinit var mIvProfileImage: ImageView
    /**
     * Nullable rather than lateinit, so the failure paths can use safe calls while the start and
     * success paths use !!.
     */
    @BindView(R.id.progress_bar)
    @JvmField
    var progressBar: ProgressBar? = null
    @BindView(R.id.revenue_progress)
    lateinit var mRevenuePb: RoundCornerProgressBar
    @BindView(R.id.tama_rewarded_progress)
    lateinit var mTamaRewardedPb: RoundCornerProgressBar
    @BindView(R.id.user_count_progress)
    lateinit var mUserCountPb: RoundCornerProgressBar
    @BindView(R.id.tama_to_dollar)
    lateinit var mTamaToDollar: TextView
    @BindView(R.id.ib_close_drawer)
    lateinit var mIbCloseDrawer: ImageButton
    @BindView(R.id.revenue)
    lateinit var mTvRevenue: TextView
    @BindView(R.id.valuation)
    lateinit var mTvValuation: TextView
    @BindView(R.id.company_image)
    lateinit var mIvCompanyImage: ImageView
    @BindView(R.id.feed_to_tama_rate)
    lateinit var mTvFeedToTama: TextView
    @BindView(R.id.tama_to_dollar_rate)
    lateinit var mTvTamaToDollar: TextView
    @BindView(R.id.phase_value)
    lateinit var mTvPhaseValue: TextView
    @BindView(R.id.total_user_number)
    lateinit var mTvTotalUserNumber: TextView
    @BindView(R.id.tama_rewarded)
    lateinit var mTvTamaRewarded: TextView
    @BindView(R.id.promo_code)
    lateinit var mTvPromoCode: TextView
    @BindView(R.id.tama_user_amount)
    lateinit var mTvTamaAmount: TextView
    @BindView(R.id.followers_count)
    lateinit var mTvNumFollowers: TextView
    @BindView(R.id.following_count)
    lateinit var mTvNumFollowing: TextView
    @BindView(R.id.poyo_user_count)
    lateinit var mTvNumPoyo: TextView
    @BindView(R.id.vote_user_count)
    lateinit var mTvNumVotes: TextView
    @BindView(R.id.feed_user_amount)
    lateinit var mTvFeedAmount: TextView
    @BindView(R.id.money_value)
    lateinit var mTvMoneyValue: TextView

    @BindView(R.id.poyo_button)
    lateinit var mBtnPoyo: CardView
    @BindView(R.id.vote_button)
    lateinit var mBtnVote: CardView
    @BindView(R.id.money_button)
    lateinit var mBtnMoney: CardView
    @BindView(R.id.company_button)
    lateinit var mBtnCompany: CardView
    @BindView(R.id.promo_button)
    lateinit var mBtnPromoCode: RelativeLayout
    @BindView(R.id.settings_button)
    lateinit var mBtnSettings: RelativeLayout

    @BindView(R.id.followers_button)
    lateinit var mBtnFollowers: LinearLayout
    @BindView(R.id.following_button)
    lateinit var mBtnFollowing: LinearLayout


    /**
     * Shadows Fragment's own context property inside this class and holds the value given to
     * onAttach; later code dereferences it with !!.
     */
    private var context: Context? = null
    /**
     * Shadows Fragment's activity property; Intents in onClick and the Glide call use this copy.
     */
    private var activity: FragmentActivity? = null
    private var userRepository: UserDataViewModel? = null
    private var listener: AccountFragmentInteractionListener? = null
    private var userUid: String? = null
    /**
     * Written by onActivityResult after a crop and read by uploadProfilePhoto, which requires it
     * to be non-null.
     */
    private var profileBitmap: Bitmap? = null
    private var photoUri: Uri? = null

    /**
     * Phase label from PhaseStore; bindCompanyValuation parses it as a Double, and LevelValues
     * reads it for multipliers and maxima.
     */
    private var phase: String? = null




    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_account, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the crop activity are handled; any other request code is ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val uri = result.uri
                    photoUri = uri
                    try {
                        // The crop result's URI is treated as a local file, so its path goes
                        // straight to decodeFile; !! throws if the URI or its path is null.
                        profileBitmap = BitmapFactory.decodeFile(uri?.path!!)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // Called right after decoding, so the upload reads the bitmap just stored.
                    uploadProfilePhoto()
                }
                // A failed crop only logs its error and starts no upload.
                CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE ->
                    result.error.printStackTrace()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
        activity = getActivity()
        // The cast throws ClassCastException if the host does not implement the interface, and it
        // is rethrown with a clearer message.
        listener = try {
            getActivity() as AccountFragmentInteractionListener?
        } catch (e: ClassCastException) {
            throw ClassCastException("Host Activity must implement AccountFragmentInteractionListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read again each time the view is created; it keys all three observers and the storage
        // path for the photo.
        userUid = AuthManager.getUserId()

        // Obtained through MainListActivity, so this fragment shares the activity's view model
        // instead of owning one.
        userRepository = MainListActivity.obtainUserViewModel(getActivity())
        // context!! relies on onAttach having run; phase!! then requires PhaseStore to return a
        // label.
        phase = PhaseStore.getPhaseLabel(context!!)
        bindCompanyValuation(phase!!)

        mTvPhaseValue.text = String.format("Phase %s", phase)

        // bind user counters
        userRepository!!
            .observeCounter(userUid)
            .observe(viewLifecycleOwner) { userCounters ->
                userCounters.apply {
                    mTvNumFollowers.text  = num_followers.toString()
                    mTvNumFollowing.text  = num_following.toString()
                    val qCount = num_questions
                    val vCount = num_votes
                    val sCount = num_poyo_sold
                    // Shows questions over the larger of two balances. Example: 12 questions, 50
                    // votes and 3 sold give max(12 - 3, 50 / 10 - 3) = max(9, 2), so the text is
                    // "12 / 9".
                    mTvNumPoyo.text = "$qCount / ${maxOf(qCount - sCount, (vCount / 10) - sCount)}"
                    mTvNumVotes.text = vCount.toString()
                }
            }

        // bind private user counters
        userRepository!!
            .observeSecondaryCounter(userUid)
            .observe(viewLifecycleOwner) { privateCounters ->
                privateCounters.apply {
                    mTvMoneyValue.text = NumberFormatUtils.formatCurrency(current_cash)
                    mTvTamaAmount.text = tama.toString()
                    // Parses the text just set back into a Double, so tama must print as a plain
                    // number. Example: 250 tama at a multiplier of 0.02 gives 5.0, shown as
                    // "$5.00".
                    val tamaValue = mTvTamaAmount.text.toString().toDouble() * LevelValues.multiplierFor(this@AccountFragment.phase)
                    mTamaToDollar.text = DecimalFormat("$0.00").format(tamaValue)
                    mTvFeedAmount.text = feed.toString()
                }
            }

        // A null user is sent to onboarding at the FINISHEDPHONE step and the drawer is closed;
        // otherwise the profile fields are filled in.
        userRepository!!.getUserLiveSecond(userUid).observe(viewLifecycleOwner) { user ->
            if (user == null) {
                val intent = Intent(getContext(), OnboardingActivity::class.java).apply {
                    putExtra("ONBOARDING", OnboardingStep.FINISHEDPHONE)
                }
                startActivity(intent)
                listener!!.onCloseDrawer()
            } else    {
                mTvUserLevel.text = user.user_level
                mTvUserName.text = user.username
                mTvPromoCode.text = user.promo_code
                // picture_uri is the field onUploadComplete writes after a photo upload; when it
                // is set, the picture is loaded circle-cropped.
                if (user.picture_uri != null) {
                    // Uses the activity captured in onAttach, so it must still be attached when
                    // the user record arrives.
                    Glide.with(activity!!)
                        .load(user.picture_uri)
                        .apply(RequestOptions().circleCrop())
                        .into(mIvProfileImage)
                } else {
                    // Pick a color for the username
                    val color = ColorGenerator.MATERIAL.getColor(
                        user.username
                    )

                    // Build the drawable for the user's initial
                    val drawableBuilder = TextDrawable.builder()
                        .beginConfig()
                        .withBorder(4)
                        .endConfig()
                        .round()

                    // Grab the very first character of the username, convert to String
                    val initial = user.username?.get(0)?.toString()

                    // Generate the drawable
                    val textDrawable = drawableBuilder.build(initial, color)

                    // Set it on the profile image
                    mIvProfileImage.setImageDrawable(textDrawable)

                }
            }
        }

        // The listed buttons and the close icon all use this fragment's onClick; the profile image
        // gets its own lambda below.
        mBtnFollowers.setOnClickListener(this)

        mBtnFollowing.setOnClickListener(this)
        mBtnPoyo.setOnClickListener(this)
        mBtnVote.setOnClickListener(this)
        mBtnMoney.setOnClickListener(this)
        mBtnCompany.setOnClickListener(this)
        mBtnPromoCode.setOnClickListener(this)
        mBtnSettings.setOnClickListener(this)
        mIbCloseDrawer.setOnClickListener(this)
        // start(context, this) sends the crop result back to this fragment's onActivityResult. The
        // oval shape with a 1:1 ratio gives a square crop for the round avatar.
        mIvProfileImage.setOnClickListener { v ->
            ClickDebouncer.debounceClick(v)
            CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setAspectRatio(1, 1)
                .start(context!!, this)
        }
    }


    /**
     * Debounces first, then maps the view id to an Intent. The close icon returns early after
     * notifying the host, and unknown ids return without starting anything.
     */
    override fun onClick(v: View) {
        ClickDebouncer.debounceClick(v)
        var intent: Intent? = null
        when (v.id) {
            R.id.poyo_button    -> intent = Intent(activity, UserQuestionsActivity::class.java)
            R.id.vote_button    -> intent = Intent(activity, UserVotedQuestionsActivity::class.java)
            R.id.money_button -> intent = Intent(activity, WithdrawActivity::class.java)
            R.id.company_button -> intent = Intent(activity, CompanyActivity::class.java)
            R.id.promo_button   -> intent = Intent(activity, PromoCodeActivity::class.java)
            R.id.followers_button -> {
                intent = Intent(activity, FollowsActivity::class.java).apply {
                    // false opens the followers list and true, below, opens the following list,
                    // using the same activity.
                    putExtra(FollowsActivity.queryFollowingKey, false)
                }
            }
            R.id.following_button -> {
                intent = Intent(activity, FollowsActivity::class.java).apply {
                    putExtra(FollowsActivity.queryFollowingKey, true)
                }
            }
            R.id.ib_close_drawer -> {
                listener!!.onCloseDrawer()
                return
            }
            R.id.settings_button -> intent = Intent(activity, SettingsActivity::class.java)
            else -> return
        }
        // Reached only when a branch above assigned an Intent.
        startActivity(intent)
    }


    /**
     * Requires profileBitmap and userUid to be non-null. Every upload writes to user_photos/<uid>
     * at JPEG quality 50, replacing any earlier photo at that path.
     */
    private fun uploadProfilePhoto() {
        progressBar!!.visibility = View.VISIBLE

        // Upload image to Firebase Cloud Storage
        val photoRef = FirebaseStorage.getInstance().reference.child("user_photos")
            .child(userUid!!)
        val baos = ByteArrayOutputStream()
        profileBitmap!!.compress(Bitmap.CompressFormat.JPEG, 50, baos)
        // continueWithTask turns the upload into a download-URL task. The failure listener hides
        // the spinner, and the complete listener runs on success and failure alike, so a failed
        // upload triggers both handlers.
        photoRef.putBytes(baos.toByteArray())
            .continueWithTask { task -> getDownloadUrl(task) }
            .addOnFailureListener { e -> onUploadFailed(e) }
            .addOnCompleteListener { task -> onUploadComplete(task) }
    }

    private fun bindCompanyValuation(phase: String) {
        // Get data from phases
        val valPhase = phase.toDouble()
        // name of valuation
        val phaseName: String = PhaseStore.phaseName(phase)

        mTvValuation.text = phaseName

        mIvCompanyImage.setImageDrawable(requireContext().getDrawable(PhaseStore.phaseIconRes(phase)))

        // Each phase step cuts the rate tenfold. Example: phase 2 gives 1 / (0.01 × 100) = 1.0,
        // and phase 3 gives 1 / (0.01 × 1000) = 0.1.
        val feedToTama = 1 / (0.01 * Math.pow(10.0, valPhase))

        mTvFeedToTama.text = NumberFormatUtils.formatTwoPlaces(feedToTama)

        // Reads the field this.phase rather than the parameter; onViewCreated passes the same
        // value to both.
        mTvTamaToDollar.text = String.format("$%s", LevelValues.multiplierFor(this.phase))

        // Get total num of users
        RtdNodes.getReference("total_users").addValueEventListener(object : ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {}
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // The node must hold a whole number, because the cast to Long throws for any other
                // value.
                val totalUsers = dataSnapshot.value as Long
                val totalUsersText: String = NumberFormatUtils.formatNumber(totalUsers)
                mTvTotalUserNumber.text = totalUsersText

                //  set total participant progress bar
                val maxUserNumber: Long = PhaseStore.phaseThreshold(phase)
                // The bar's maximum is the user threshold for the current phase, so its fill shows
                // progress toward that threshold.
                mUserCountPb.max = maxUserNumber.toFloat()
                mUserCountPb.progress = totalUsers.toFloat()
            }
        })

        // get reference to total tama of all users
        RtdNodes.getReference("tama").addValueEventListener(object : ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // The database may return a number as Long or Double, so both are accepted; a
                // missing node or any other type counts as 0.0.
                val totalTama: Double = if (dataSnapshot.value is Long) {
                    (dataSnapshot.value as Long).toDouble()
                }
                else if (dataSnapshot.value is Double){
                    dataSnapshot.value as Double
                } else {
                    0.0
                }
                // Rounded only for the label; the progress bar below gets the unrounded value.
                val totalTamaText: String = NumberFormatUtils.formatNumber(Math.round(totalTama))
                mTvTamaRewarded.text = totalTamaText

                //  set total tama progress bar
                val maxTamaAmount: Long = LevelValues.amountFor(this@AccountFragment.phase)
                mTamaRewardedPb.max = maxTamaAmount.toFloat()
                mTamaRewardedPb.progress = totalTama.toFloat()
            }
        })

        // get reference to revenue
        RtdNodes.getReference("revenue").addValueEventListener(object : ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val revenue: Double = if (dataSnapshot.value is Long) {
                    (dataSnapshot.value as Long).toDouble()
                }
                else if (dataSnapshot.value is Double){
                    dataSnapshot.value as Double
                } else {
                    0.0
                }
                val revenueText: String = NumberFormatUtils.formatNumber(Math.round(revenue))
                // The first $ is a literal dollar sign and the second starts the template, giving
                // text such as "$1,234" (the digits depend on formatNumber).
                mTvRevenue.text = "$$revenueText"

                //  set revenue progress bar
                val maxRevenueAmount = (100000000 * LevelValues.multiplierFor(this@AccountFragment.phase)).toLong()
                mRevenuePb.max = maxRevenueAmount.toFloat()
                mRevenuePb.progress = revenue.toFloat()
            }
        })
    }

    /**
     * Rethrowing the upload's exception fails the continuation task, so the failure and complete
     * listeners both see the error.
     */
    private fun getDownloadUrl(task: Task<UploadTask.TaskSnapshot>): Task<Uri>? {
        return if (task.isSuccessful) {
            task.result?.storage?.downloadUrl
        } else {
            throw task.exception!!
        }
    }

    /**
     * Only hides the spinner; the error message is shown by onUploadComplete.
     */
    private fun onUploadFailed(e: Exception) {
        progressBar?.visibility = View.GONE
    }

    /**
     * On success, the current user is taken from the repository, given the new download URL in
     * picture_uri, and saved under userUid.
     */
    private fun onUploadComplete(task: Task<Uri>) {
        if (task.isSuccessful) {
            val downloadUri: Uri? = task.result
            val downloadUrl = downloadUri?.toString()
            val user = userRepository!!.getUser()
            user.picture_uri = downloadUrl
            userRepository!!.saveUser(user, userUid)
            progressBar!!.visibility = View.GONE
        } else {
            // Shows the exception's message, which is "null" in the text when the task carries no
            // exception.
            Toast.makeText(
                getContext(), "upload failed: " +
                        task.exception?.message, Toast.LENGTH_SHORT
            ).show()
            progressBar?.visibility = View.GONE
        }
    }

}
