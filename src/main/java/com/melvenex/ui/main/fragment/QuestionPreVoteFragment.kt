/*
 * Shows one question before the user votes and collects the vote, for both promoted and ordinary
 * questions, chosen by a flag in the arguments. onViewCreated attaches LiveData observers for the
 * question, the favorite state, the user's private data and the user's counters. Their callbacks
 * fill fields such as question, privateUserData and feedCount, which a later vote click checks. A
 * vote click passes a chain of checks (gender, then location with its permission flow, then feed
 * balance for ordinary questions) before submitVote writes through the view model and waits for
 * this question's vote entry to report progress to the host. All dialogs share one callback, and
 * pendingDialogAction, set just before each dialog is shown, tells that callback what the buttons
 * mean.
 */
package com.melvenex.ui.main.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.GeoPoint
import com.melvenex.R
import com.melvenex.viewmodel.QuestionRepository.ListType
import com.melvenex.auth.AuthManager
import com.melvenex.data.firestore.FirestoreWriter
import com.melvenex.image.CategoryImages
import com.melvenex.data.model.counters.PrivateUserCounters
import com.melvenex.data.model.counters.PromotedQuestionCounters
import com.melvenex.data.model.question.BaseQuestion
import com.melvenex.data.model.question.PromotedQuestion
import com.melvenex.data.model.question.Question
import com.melvenex.data.model.user.Favorites
import com.melvenex.data.model.user.PrivateUserData
import com.melvenex.data.model.vote.Vote
import com.melvenex.repository.PromotedQuestionViewModel
import com.melvenex.repository.QuestionViewModel
import com.melvenex.repository.UserDataViewModel
import com.melvenex.ui.callbacks.ResultListener
import com.melvenex.ui.dialogbox.DialogBox
import com.melvenex.ui.main.activity.QuestionDetailActivity
import com.melvenex.ui.onboarding.activity.OnboardingActivity
import com.melvenex.ui.util.ClickDebouncer
import com.melvenex.ui.util.LocationFormatter
import com.melvenex.ui.util.NetworkUtils
import com.melvenex.ui.util.OnboardingStep
import timber.log.Timber

/**
 * Allows user to vote on a question
 */
class QuestionPreVoteFragment : Fragment(),
    DialogBox.OnDialogBoxButtonClickListener {

    /**
     * The views are bound by ButterKnife.bind in onCreateView, so they are lateinit and must not
     * be read before the view is inflated.
     */
    @BindView(R.id.button_a)
    lateinit var mBtnVoteA: Button

    @BindView(R.id.button_b)
    lateinit var mBtnVoteB: Button

    @BindView(R.id.buttons)
    lateinit var mButtons: LinearLayout

    @BindView(R.id.favorite_button)
    lateinit var mFavoriteButton: ImageButton

    @BindView(R.id.iv_detail_poyo)
    lateinit var mIvPoyo: ImageView

    @BindView(R.id.progress_bar)
    lateinit var mProgressBar: ProgressBar

    @BindView(R.id.speech_bubble)
    lateinit var mSpeechBubble: ConstraintLayout

    @BindView(R.id.tv_speech_bubble_content)
    lateinit var mTvContent: TextView

    @BindView(R.id.tv_speech_bubble_footer)
    lateinit var mTvFooter: TextView

    @BindView(R.id.question_text)
    lateinit var mTvQuestion: Button

    @BindView(R.id.tv_speech_bubble_title)
    lateinit var mTvTitle: TextView

    /**
     * appContext, hostActivity and the view models are set in onAttach and onViewCreated, and
     * later code dereferences them with !!, so those callbacks must run before any click handler.
     */
    private var appContext: Context? = null
    private var favoritesViewModel: QuestionViewModel? = null
    private var questionRepository: PromotedQuestionViewModel? = null
    private var userRepository: UserDataViewModel? = null
    private var fragmentManager: FragmentManager? = null
    private var privateUserData: PrivateUserData? = null
    private var hostActivity: FragmentActivity? = null
    private var refreshListener: RefreshInterface? = null
    private var locationManager: LocationManager? = null
    private var locationListener: LocationListener? = null
    private var analytics: FirebaseAnalytics? = null
    private var resultListener: ResultListener? = null

    /**
     * questionId and isPromoted come from the arguments written by newInstance, and userId comes
     * from AuthManager; each is read once in onViewCreated.
     */
    private var userId: String? = null
    private var questionId: String? = null
    private var isPromoted = false
    private var promotedQuestion: PromotedQuestion? = null
    private var question: Question? = null
    private var imageUri: String? = null
    /**
     * siteUrl is set only for promoted questions and may have a scheme prefixed in
     * onQuestionLoaded. A non-null value decides whether the reward dialog offers a link.
     */
    private var siteUrl: String? = null
    private var authorUid: String? = null
    private var isFavorite = false
    /**
     * feedReward is copied from the promoted question's feed_reward and shown in the reward
     * dialog. feedCount is the user's own balance, and an ordinary vote is allowed only while it
     * is above zero.
     */
    private var feedReward = 0
    private var feedCount = 0

    /**
     * dataLoaded becomes true after the first question callback and is one of the conditions
     * onVoteClicked checks. voteStarted stops the "no feed" dialog from appearing after this
     * screen has already submitted a vote.
     */
    private var dataLoaded = false
    private var voteStarted = false

    /**
     * pendingDialogAction holds the meaning of the dialog now showing ("GENDER", "LOCATION",
     * "PERMISSION", "LINK" or empty), and onDialogBoxButtonClicked branches on it.
     */
    private var pendingDialogAction: String? = null

    /**
     * Requires the host activity to implement both ResultListener and RefreshInterface and throws
     * ClassCastException otherwise. ResultListener is checked with an is-test, RefreshInterface
     * with a cast inside try.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostActivity = activity
        if (activity is ResultListener) {
            resultListener = activity as ResultListener
        } else {
            throw ClassCastException("Host activity must implement DetailHostActivityListener")
        }
        try {
            refreshListener = activity as RefreshInterface
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement RefreshInterface")
        }
    }

    /**
     * Binds the views and shows the progress bar; showLoading(false) means "not loaded yet". The
     * bar stays up until onQuestionLoaded hides it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_detail_prevote, container, false)
        ButterKnife.bind(this, view)
        dataLoaded = false
        showLoading(false)

        return view
    }

    /**
     * Stops location updates so the listener stops receiving fixes once the fragment leaves its
     * activity, and drops the refresh callback.
     */
    override fun onDetach() {
        refreshListener = null
        locationManager?.run {
            locationListener?.run {
                removeUpdates(this)
            }
        }
        super.onDetach()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        // Code 99 matches the requestPermissions calls in requestLocation and in the LOCATION
        // dialog branch. Only the first result is checked because a single permission is
        // requested. A grant asks for one location fix, and a denial points the user to app
        // settings.
        if (requestCode == 99) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLastLocation()
            } else {
                showPermissionDialog()
            }
        }
    }

    /**
     * All observers use viewLifecycleOwner, so they detach when the view is destroyed. The
     * question, favorite and user streams may call back in any order, which is why onVoteClicked
     * re-checks dataLoaded and privateUserData.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        appContext = context
        val activity = hostActivity!!

        locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        fragmentManager = parentFragmentManager

        analytics = FirebaseAnalytics.getInstance(appContext!!)

        // A fragment built without newInstance has no arguments and fails here with
        // UnsupportedOperationException.
        val arguments = arguments ?: throw UnsupportedOperationException("Arguments was null")
        userId = AuthManager.getUserId()
        questionId = arguments.getString(QuestionDetailActivity.EXTRA_QUESTION_UID)
        isPromoted = arguments.getBoolean(QuestionDetailActivity.EXTRA_PROMOTED)
        pendingDialogAction = ""

        // Promoted questions show the sponsor title and feed footer and hide the favorite button.
        // The chosen list type also selects which view model the activity provides.
        val listType =
            if (isPromoted) {
                mTvTitle.visibility = View.VISIBLE
                mTvFooter.visibility = View.VISIBLE
                mFavoriteButton.visibility = View.GONE
                ListType.PROMOTED
            } else {
                ListType.MAIN
            }
        questionRepository = QuestionDetailActivity.provideQuestionViewModel(activity, listType)

        questionRepository!!.fetchPromotedCounters(isPromoted, questionId)
            .observe(viewLifecycleOwner, { onQuestionLoaded(it) })

        // The icon is first drawn in the unpressed state, because isFavorite starts false, and
        // onFavoriteLoaded switches it when a favorite document exists.
        updateFavoriteIcon()
        favoritesViewModel = ViewModelProvider(this).get(QuestionViewModel::class.java)
        favoritesViewModel!!.fetchQuestion(userId!!, questionId!!)
            .observe(viewLifecycleOwner, { onFavoriteLoaded(it) })
        mFavoriteButton.setOnClickListener { view -> onFavoriteClicked(view) }

        userRepository = QuestionDetailActivity.provideUserViewModel(hostActivity)
        userRepository!!.run {
            getUserLive(userId).observe(viewLifecycleOwner, { onUserDataLoaded(it) })
            observeSecondaryCounter(userId)
                .observe(viewLifecycleOwner, { onUserCountersLoaded(it) })
        }

        // Button A reports vote index 0 and button B index 1; onVoteClicked turns index 0 into
        // isVoteA.
        setupVoteButton(mBtnVoteA, 0)
        setupVoteButton(mBtnVoteB, 1)
    }

    /**
     * A promoted snapshot maps to PromotedQuestion, and it also gets a custom image, an optional
     * site link and a live counter observer. An ordinary snapshot maps to Question and gets a
     * category image or a plain text layout. dataLoaded is set and the spinner hidden even when
     * the snapshot is null or maps to no object.
     */
    private fun onQuestionLoaded(documentSnapshot: DocumentSnapshot?) {

        if (isPromoted) {
            val question = documentSnapshot?.toObject(PromotedQuestion::class.java)
            if (question != null) {
                promotedQuestion = question
                bindQuestion(promotedQuestion!!)

                mSpeechBubble.visibility = View.VISIBLE
                mButtons.visibility = View.VISIBLE

                siteUrl = question.site_url
                imageUri = question.image_uri
                authorUid = question.author_uid

                // A null or empty image URI falls back to the default promoted category image.
                if (imageUri != null && "" != imageUri) {
                    Glide.with(this)
                        .load(imageUri)
                        .apply(RequestOptions().circleCrop())
                        .into(mIvPoyo)
                } else {
                    CategoryImages.loadCategoryImage(mIvPoyo, true, null)
                }

                if (siteUrl != null) {
                    if (!siteUrl!!.startsWith("http")) {
                        siteUrl = "http://$siteUrl"
                    }
                    mIvPoyo.setOnClickListener { view -> openSiteUrl(view) }
                }

                // Counters are observed only after promotedQuestion is set, because
                // onPromotedCountersLoaded dereferences it with !!.
                observeCounters()
            }
        } else {
            val question = documentSnapshot?.toObject(Question::class.java)
            if (question != null) {
                this.question = question
                authorUid = question.author_uid

                bindQuestion(this.question!!)
                // A question with at least one video uid hides the speech bubble and image and
                // shows the content on mTvQuestion instead. An empty or null list uses the normal
                // bubble with the category image.
                if (question.video_uids != null && question.video_uids!!.size > 0) {
                    mSpeechBubble.visibility = View.INVISIBLE
                    mIvPoyo.visibility = View.INVISIBLE
                    mTvQuestion.visibility = View.VISIBLE
                    mTvQuestion.text = question.content
                } else {
                    mSpeechBubble.visibility = View.VISIBLE
                    CategoryImages.loadCategoryImage(mIvPoyo, false, question.category)
                }

                mButtons.visibility = View.VISIBLE
            }
        }

        dataLoaded = true
        showLoading(true)
    }

    /**
     * Logs the click to analytics and Firestore before opening the URL in an external viewer.
     */
    private fun openSiteUrl(view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        trackLinkClick(userId, questionId, authorUid)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(siteUrl)
        startActivity(intent)
    }

    /**
     * Only a present document changes state. A missing one leaves isFavorite as it is, so this
     * callback never clears the flag.
     */
    private fun onFavoriteLoaded(documentSnapshot: DocumentSnapshot) {
        val favorite = documentSnapshot.toObject(Favorites::class.java)
        if (favorite != null) {
            isFavorite = true
            updateFavoriteIcon()
        }
    }

    /**
     * Offline, nothing is written and isFavorite is not toggled; only the connection toast
     * appears. Online, the flag flips first and then decides the write. Adding submits the whole
     * question, and removing only updates the flag. The button is hidden for promoted questions,
     * so question here is the ordinary Question.
     */
    private fun onFavoriteClicked(view: View) {
        var message: String?
        if (NetworkUtils.isNetworkAvailable(appContext!!)) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            isFavorite = !isFavorite
            if (isFavorite) {
                // add as favorite
                favoritesViewModel!!.submitQuestion(
                    userId!!, questionId!!, question, isFavorite, false
                )
                message = "Question is saved as a favorite!"
            } else {
                favoritesViewModel!!.setFlag(userId!!, questionId!!, isFavorite)
                updateFavoriteIcon()
                message = "Question is unsaved!"
            }
        } else {
            message = "Please make sure you're connected to the internet."
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Each user-data update builds a fresh location listener object. Because of this, any path
     * that reaches requestLastLocation with privateUserData non-null also has a listener.
     */
    private fun onUserDataLoaded(data: PrivateUserData?) {
        privateUserData = data
        createLocationListener()
    }

    /**
     * feedCount is the balance that gates votes on ordinary questions in onVoteClicked.
     */
    private fun onUserCountersLoaded(privateUserCounters: PrivateUserCounters) {
        feedCount = privateUserCounters.feed.toInt()
    }

    /**
     * The parameter is inverted against visibility: true hides the bar and false shows it.
     */
    private fun showLoading(isLoaded: Boolean) {
        val visibility = if (isLoaded) View.GONE else View.VISIBLE
        mProgressBar.visibility = visibility
    }

    private fun notifyRefresh() {
        refreshListener!!.refresh()
    }

    private fun bindQuestion(post: BaseQuestion) {
        mTvContent.text = post.content
        mBtnVoteA.text = post.option_A
        mBtnVoteB.text = post.option_B
    }

    /**
     * The click lambda captures the button so a promoted vote can restyle the exact button that
     * was pressed.
     */
    private fun setupVoteButton(button: Button, vote: Int) {
        button.visibility = View.VISIBLE
        button.setOnClickListener { view -> onVoteClicked(vote, button, view) }
    }

    /**
     * Checks run in a fixed order: missing gender opens the onboarding dialog, then a missing
     * location starts the location flow, and only with both present is a vote sent. After a
     * location request this click ends, and the user has to tap again once the fix is saved. For
     * example, with gender set, location set and feedCount 0, an ordinary question shows the
     * no-feed dialog instead of voting.
     */
    private fun onVoteClicked(vote: Int, button: Button, view: View) {
        ClickDebouncer.debounceClick(view)
        showLoading(false)

        // A vote needs network, a finished question load and the user's private data. Otherwise
        // the progress bar is hidden again and the user is asked to retry.
        if (NetworkUtils.isNetworkAvailable(appContext!!) && dataLoaded && privateUserData != null) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            if (privateUserData!!.gender == null) {
                showLoading(true)
                showGenderDialog()
            } else if (privateUserData!!.location == null) {
                Toast.makeText(context, "Checking location", Toast.LENGTH_LONG).show()
                requestLocation()
            } else if (privateUserData!!.gender != null && privateUserData!!.location != null) {
                // A location saved earlier without a city gets one derived from its coordinates
                // and stored before the vote, so the vote carries a filled-in city.
                if (privateUserData!!.city.isNullOrEmpty()) {
                    val location = privateUserData!!.location!!
                    val city = LocationFormatter.formatLocation(
                        location.latitude, location.longitude, context
                    )
                    privateUserData!!.city = city
                    userRepository!!.savePrivateUserData(privateUserData, userId)
                }

                val isVoteA = vote == 0

                // Promoted votes do not check the user's own feed balance, and the chosen button
                // keeps a border matching its option.
                if (isPromoted) {
                    submitVote(isVoteA)
                    when (vote) {
                        0 -> button.setBackgroundResource(R.drawable.button_a_border)
                        1 -> button.setBackgroundResource(R.drawable.button_b_border)
                        else -> return
                    }
                } else {
                    if (feedCount > 0) {
                        submitVote(isVoteA)
                    } else {
                        showNoFeedLeftDialog()
                    }
                }
            }
        } else {
            showLoading(true)
            Toast.makeText(
                context,
                "Loading... Please make sure you're connected to the internet",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * A fix is used only while privateUserData exists and has no location. Only missing fields are
     * filled, so a city already stored is kept, and the save goes through the user view model.
     */
    private fun createLocationListener() {
        locationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                if (privateUserData != null && privateUserData!!.location == null) {
                    val latitude = location.latitude
                    val longitude = location.longitude
                    val geoPoint = GeoPoint(latitude, longitude)
                    val city = LocationFormatter.formatLocation(latitude, longitude, context)
                    if (privateUserData!!.location == null || privateUserData!!.city == null) {
                        privateUserData!!.run {
                            if (this.location == null) {
                                this.location = geoPoint
                            }
                            if (this.city == null) {
                                this.city = city
                            }
                        }
                        userRepository!!.savePrivateUserData(privateUserData, userId)
                    }
                }
            }

            override fun onProviderEnabled(provider: String) {}
            override fun onProviderDisabled(provider: String) {}
            override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
        }
    }

    /**
     * Used by both the image click and the "Learn more" dialog button. The Firestore callback only
     * logs whether the write succeeded.
     */
    private fun trackLinkClick(userId: String?, questionId: String?, authorUid: String?) {
        val eventParams = Bundle()
        eventParams.putString(FirebaseAnalytics.Param.ITEM_NAME, "product_site_click")

        analytics!!.logEvent("product_link_clicked", eventParams)

        FirestoreWriter.addLinkClick(
            userId, questionId, authorUid
        ) { task -> onLinkTracked(task) }
    }

    private fun onLinkTracked(task: Task<*>) {
        if (task.isSuccessful) {
            Timber.i("Link click added")
        } else {
            Timber.i("Link click wasn't added")
        }
    }

    /**
     * Each dialog stores pendingDialogAction, and onDialogBoxButtonClicked branches on it. The target
     * fragment routes the button callback back here.
     */
    private fun showGenderDialog() {
        // The existing "Proceed" path of this dialog finishes the host and opens onboarding at the
        // gender step.
        pendingDialogAction = "GENDER"
        val dialogBox = DialogBox.FACTORY.newInstance(
            "Gender information is required.", 0, true, "Proceed", "Cancel"
        )
        dialogBox.setTargetFragment(this, 0)
        dialogBox.show(fragmentManager!!, DialogBox::class.java.simpleName)
    }

    private fun showLocationDialog() {
        // Shown when Android asks for a permission rationale. "Proceed" then requests the
        // permission with code 99.
        pendingDialogAction = "LOCATION"
        val dialogBox = DialogBox.FACTORY.newInstance(
            "Location is required to proceed.", 0, true, "Proceed", "Cancel"
        )
        dialogBox.setTargetFragment(this, 0)
        dialogBox.show(fragmentManager!!, DialogBox::class.java.simpleName)
    }

    private fun showPermissionDialog() {
        // Shown after a denial. "Ok" opens this app's system settings page, where the permission
        // can be granted by hand.
        pendingDialogAction = "PERMISSION"
        val dialogBox = DialogBox.FACTORY.newInstance(
            "Please turn on the location permission in the app settings.",
            0,
            true,
            "Ok",
            "Cancel"
        )
        dialogBox.setTargetFragment(this, 0)
        dialogBox.show(fragmentManager!!, DialogBox::class.java.simpleName)
    }

    /**
     * pendingDialogAction is empty, so the only button falls through to the else branch and
     * finishes the host activity.
     */
    private fun showNoFeedDialog() {
        pendingDialogAction = ""
        val message = getString(R.string.message_feed_none)
        val ok = getString(R.string.button_ok)
        val dialogBox = DialogBox.FACTORY.newInstance(message, 0, false, ok, null)
        dialogBox.setTargetFragment(this, 0)
        dialogBox.show(fragmentManager!!, DialogBox::class.java.simpleName)
    }

    /**
     * Empty action, so pressing the button finishes the host activity once the reward has been
     * shown.
     */
    private fun showFeedRewardDialog(feedReward: Int) {
        pendingDialogAction = ""
        val message = getString(R.string.message_feed_reward, feedReward)
        val cool = getString(R.string.button_cool)
        val dialogBox = DialogBox.FACTORY.newInstance(message, 0, false, cool, null)
        dialogBox.setTargetFragment(this, 0)
        dialogBox.show(fragmentManager!!, DialogBox::class.java.simpleName)
    }

    private fun showFeedRewardLinkDialog(feedReward: Int) {
        // "Cool" is the first button and finishes the host through the else branch. "Learn more"
        // is the second button and reaches the LINK branch, which opens siteUrl.
        pendingDialogAction = "LINK"
        val message = getString(R.string.message_feed_reward, feedReward)
        val cool = getString(R.string.button_cool)
        val learnMore = "Learn more"
        val dialogBox = DialogBox.FACTORY.newInstance(message, 0, true, cool, learnMore)
        dialogBox.setTargetFragment(this, 0)
        dialogBox.show(fragmentManager!!, DialogBox::class.java.simpleName)
    }

    /**
     * Shown when an ordinary question is voted on with feedCount at zero; its only button finishes
     * the host through the else branch.
     */
    private fun showNoFeedLeftDialog() {
        pendingDialogAction = ""
        val message = getString(R.string.user_has_no_feed)
        val ok = getString(R.string.button_ok)
        val dialogBox = DialogBox.FACTORY.newInstance(message, 0, false, ok, null)
        dialogBox.setTargetFragment(this, 0)
        dialogBox.show(fragmentManager!!, DialogBox::class.java.simpleName)
    }

    /**
     * Fills the footer from the question's reward and the counter's remaining feed. For example,
     * reward 5 and remaining 3 read "5 Feed per vote, 3 Feed left". A null counter prints "null"
     * for the remaining part. Remaining 0 before any vote here shows the no-feed dialog, whose
     * button closes the screen.
     */
    private fun onPromotedCountersLoaded(counters: PromotedQuestionCounters?) {
        val remaining = counters?.feed_remaining
        val reward = promotedQuestion!!.feed_reward
        feedReward = reward.toInt()
        mTvFooter.text = String.format("%s Feed per vote, %s Feed left", reward, remaining)
        if (remaining != null && remaining == 0 && !voteStarted) {
            showNoFeedDialog()
        }
    }

    private fun updateFavoriteIcon() {
        val drawableId =
            if (isFavorite) R.drawable.ic_favorite_pressed else R.drawable.ic_favorite_unpressed
        mFavoriteButton.setBackgroundResource(drawableId)
    }

    /**
     * Reached only from the promoted branch of onQuestionLoaded, after promotedQuestion is set.
     */
    private fun observeCounters() {
        questionRepository!!.getPromotedCounter(
            questionId,
            true
        ).observe(viewLifecycleOwner, { onPromotedCountersLoaded(it) })
    }

    /**
     * Without fine-location permission this does nothing. With it, one fix of any accuracy is
     * delivered to locationListener on the calling thread's looper, because the looper argument is
     * null.
     */
    private fun requestLastLocation() {
        if (ContextCompat.checkSelfPermission(
                appContext!!, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val criteria = Criteria()
            criteria.accuracy = Criteria.NO_REQUIREMENT
            locationManager!!.requestSingleUpdate(criteria, locationListener!!, null)
        }
    }

    /**
     * Without permission, shows a rationale dialog when Android asks for one. Otherwise it
     * requests the permission; a denial shows the settings dialog. With permission, it asks for
     * one location fix and hides the progress bar.
     */
    private fun requestLocation() {
        if (ContextCompat.checkSelfPermission(
                appContext!!, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    hostActivity!!, Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                showLocationDialog()
            } else {
                requestPermissions(
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    99
                )
            }
        } else {
            requestLastLocation()
            showLoading(true)
        }
    }

    // Vote

    private fun submitVote(isVoteA: Boolean) {
        // Disabling both buttons at the start keeps a second tap from sending another vote.
        // voteStarted suppresses the no-feed dialog when the counter drops afterwards.
        voteStarted = true
        mBtnVoteA.isEnabled = false
        mBtnVoteB.isEnabled = false

        // The promoted path shows the reward dialog and asks the host to refresh right after the
        // write is issued, without waiting for a result. The ordinary path only writes and waits
        // for the vote map.
        if (isPromoted) {
            questionRepository!!.votePromoted(
                promotedQuestion, questionId, userId, isVoteA, privateUserData, null
            )
            showLoading(true)
            if (siteUrl != null) {
                showFeedRewardLinkDialog(feedReward)
            } else {
                showFeedRewardDialog(feedReward)
            }
            notifyRefresh()
        } else {
            questionRepository!!.voteOnQuestion(
                question, questionId, authorUid, userId, isVoteA, privateUserData, null
            )
        }

        // Both paths then watch the shared vote map until it holds an entry for this question.
        questionRepository!!.getQuestionVotes()
            .observe(viewLifecycleOwner, { onVoteMapUpdated(it) })
    }

    /**
     * As soon as the map contains this question's key, the observer is removed so progress is
     * reported at most once. A stored vote of true is reported as 0 and false as 1.
     */
    private fun onVoteMapUpdated(questionVoteMap: Map<String, DocumentSnapshot>) {
        if (questionVoteMap.containsKey(questionId)) {
            questionRepository!!.getQuestionVotes().removeObservers(viewLifecycleOwner)

            val vote = questionVoteMap[questionId]?.toObject(Vote::class.java)
            if (vote != null) {
                resultListener!!.onProgress(if (!vote.vote) 1 else 0)
            }
        }
    }

    /**
     * positiveButtonClicked is the first button passed to DialogBox.
     */
    override fun onDialogBoxButtonClicked(positiveButtonClicked: Boolean, negativeButtonClicked: Boolean) {
        if (positiveButtonClicked) {
            // GENDER finishes the host before opening onboarding at the gender step. PERMISSION
            // opens this app's system settings page. LOCATION requests the permission, whose
            // answer comes to onRequestPermissionsResult. Every other action finishes the host.
            when (pendingDialogAction) {
                "GENDER" -> {
                    val intent = Intent(hostActivity, OnboardingActivity::class.java)
                    intent.putExtra("ONBOARDING", OnboardingStep.GENDER)
                    hostActivity!!.finish()
                    startActivity(intent)
                    return
                }
                "PERMISSION" -> {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", requireContext().packageName, null)
                    intent.data = uri
                    startActivity(intent)
                }
                "LOCATION" -> {
                    requestPermissions(
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        99
                    )
                }
                else -> hostActivity!!.finish()
            }
        } else if (pendingDialogAction == "LINK") {
            // siteUrl can be null here only if the LINK action was not set by the reward-link
            // dialog, which requires a URL. The toast then replaces the navigation.
            if (siteUrl == null) {
                Toast.makeText(context, "Hm.. can't seem to access the link.", Toast.LENGTH_LONG)
                    .show()
                return
            }

            trackLinkClick(userId, questionId, authorUid)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(siteUrl)
            startActivity(intent)
        }
    }

    /**
     * Implemented by the host activity and called after a promoted vote is submitted.
     */
    interface RefreshInterface {
        fun refresh()
    }

    companion object {
        /**
         * Both arguments are read back in onViewCreated. A null questionId is stored as given, but
         * onViewCreated later dereferences it with !! when fetching the favorite.
         */
        fun newInstance(questionId: String?, isPromoted: Boolean): QuestionPreVoteFragment {
            val fragment = QuestionPreVoteFragment()
            val args = Bundle()
            args.putString(QuestionDetailActivity.EXTRA_QUESTION_UID, questionId)
            args.putBoolean(QuestionDetailActivity.EXTRA_PROMOTED, isPromoted)
            fragment.arguments = args
            return fragment
        }
    }
}
