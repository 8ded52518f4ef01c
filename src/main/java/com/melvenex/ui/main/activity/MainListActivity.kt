/*
 * Runs the main screen: a horizontal category strip over a swappable question-list container, an
 * account drawer, a search box with hits, and a floating button that opens question creation only
 * when the user's vote counters allow it. onCreate binds the views, shows a touch-blocking
 * progress overlay until the database reports a connection, and starts LiveData observers and a
 * Firestore listener whose results land in shared fields such as privateUserData and the counter
 * fields. Those fields are read later by the button handler and the location listener. Opening a
 * question, from a search hit or a dynamic link, chains a question fetch, an optional video fetch
 * and a vote fetch before QuestionDetailActivity starts. pendingOperation is set before each
 * DialogBox is shown, so the dialog callback knows what a confirm means.
 */
package com.melvenex.ui.main.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.airbnb.lottie.LottieAnimationView
import com.algolia.instantsearch.core.helpers.Searcher
import com.algolia.instantsearch.ui.helpers.InstantSearch
import com.algolia.instantsearch.ui.views.SearchBox
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.firestore.GeoPoint
import com.google.firebase.firestore.ListenerRegistration
import com.melvenex.R
import com.melvenex.auth.AuthManager
import com.melvenex.data.firestore.FirestoreListeners
import com.melvenex.data.firestore.FirestoreQueries
import com.melvenex.data.counter.RealtimeDatabaseWriter
import com.melvenex.viewmodel.QuestionRepository.ListType
import com.melvenex.data.model.counters.UserCounters
import com.melvenex.data.model.question.BaseQuestion
import com.melvenex.data.model.question.PromotedQuestion
import com.melvenex.data.model.question.Question
import com.melvenex.data.model.question.QuestionTopic
import com.melvenex.data.model.user.PrivateUserData
import com.melvenex.data.model.video.Video
import com.melvenex.data.model.vote.Vote
import com.melvenex.ui.adapter.CategoryAdapter
import com.melvenex.ui.algolia.AlgoliaHits
import com.melvenex.ui.dialogbox.DialogBox
import com.melvenex.ui.main.fragment.AccountFragment
import com.melvenex.ui.main.fragment.MainListFragment
import com.melvenex.ui.main.fragment.QuestionsFragment
import com.melvenex.ui.money.ShoppingActivity
import com.melvenex.ui.onboarding.activity.OnboardingActivity
import com.melvenex.ui.util.BirthdayUtils
import com.melvenex.ui.util.ClickDebouncer
import com.melvenex.ui.util.LocationFormatter
import com.melvenex.ui.util.NetworkUtils
import com.melvenex.ui.util.OnboardingStep
import com.melvenex.ui.util.SpacingItemDecoration
import timber.log.Timber
import com.melvenex.repository.UserDataViewModel

import java.util.Date

import org.json.JSONException
import org.json.JSONObject

/**
 * Takes category taps from CategoryAdapter, drawer-close requests from AccountFragment and button
 * presses from DialogBox, so those three components call back into this activity.
 */
class MainListActivity : AppCompatActivity(), CategoryAdapter.OnItemClickListener,
    AccountFragment.AccountFragmentInteractionListener,
    DialogBox.OnDialogBoxButtonClickListener {

    private lateinit var mFirebaseAnalytics: FirebaseAnalytics

    /**
     * Built in createLocationListener during onCreate. It is passed to requestSingleUpdate after a
     * permission grant or on resume, and removed in onPause.
     */
    private lateinit var locationListener: LocationListener
    private lateinit var locationManager: LocationManager
    /**
     * Its accuracy is set to NO_REQUIREMENT just before each single-update request, so any
     * provider may supply the fix.
     */
    private lateinit var criteria: Criteria
    /**
     * Registration for the private_user_data document listener; null means no listener is
     * attached. onPause removes it and sets it to null, and onResume registers again only while it
     * is null.
     */
    private var mPrivateUserListener: ListenerRegistration? = null

    /**
     * Set just before a DialogBox is shown. onDialogBoxButtonClicked acts only on "GENDER" and
     * "LOCATION", so the other values set here ("" and "count") make a confirm do nothing.
     */
    private var pendingOperation: String? = null
    /**
     * Kept so onDestroy can detach the same listener from the same reference. connected holds the
     * latest reported state, which the delayed reconnect check reads.
     */
    private var connectedRef: DatabaseReference? = null
    private var connectedListener: ValueEventListener? = null
    private var connected = false

    /**
     * Filled for one question at a time: openQuestion resets these, a successful video fetch sets
     * them, and loadVotes copies them into the detail intent.
     */
    private var hasVideo: Boolean = false
    private var isMinor: Boolean = false
    private var videoUrl: String? = null
    private var thumbnailUrl: String? = null
    private var videoUid: String? = null

    /**
     * ButterKnife.bind in onCreate assigns this and the other bound views; touching any of them
     * before that call throws UninitializedPropertyAccessException.
     */
    @BindView(R.id.rv_main_category)
    lateinit var mCategoryRv: RecyclerView

    @BindView(R.id.toolbar_main)
    lateinit var mToolbar: Toolbar
    @BindView(R.id.btn_toolbar_profile_pic)
    lateinit var mIbProfilePic: ImageButton
    @BindView(R.id.btn_toolbar_shop)
    lateinit var mIbShopping: ImageButton

    @BindView(R.id.fab)
    lateinit var mFab: FloatingActionButton
    @BindView(R.id.fab_main_vote_count)
    lateinit var mFabVoteCount: TextView
    @BindView(R.id.hits)
    lateinit var mHits: AlgoliaHits
    @BindView(R.id.search_box)
    lateinit var mSearchBox: SearchBox
    @BindView(R.id.drawer_main)
    lateinit var mDrawerLayout: DrawerLayout

    @BindView(R.id.progress_cover)
    lateinit var mProgressCover: FrameLayout
    @BindView(R.id.progress_poyo)
    lateinit var mProgressPoyo: LottieAnimationView

    /**
     * Created in setupSearch during onCreate and destroyed in onDestroy.
     */
    private lateinit var searcher: Searcher
    private lateinit var userViewModel: UserDataViewModel
    private lateinit var mUserId: String

    /**
     * Latest private_user_data snapshot, or null until the first delivery or when the snapshot
     * does not map. The location listener and setCityFromLocation change this object in place
     * before it is saved through the view model.
     */
    private var privateUserData: PrivateUserData? = null

    /**
     * Written by updateCounters from the counter LiveData. The button handler reads them to choose
     * between a progress message and AddQuestionActivity.
     */
    private var mQuestions: Int = 0
    private var mAvailablePoyos: Int = 0
    private var mVotesLeft: Int = 0

    private lateinit var mAdapter: CategoryAdapter

    companion object Factory {
        fun obtainUserViewModel(activity: FragmentActivity?): UserDataViewModel {
            // The activity-scoped provider gives this activity and its fragments the same
            // UserDataViewModel. A null activity throws.
            return ViewModelProvider(activity!!).get(UserDataViewModel::class.java)
        }
    }

    /**
     * Loads the profile picture from the user LiveData into the toolbar button and makes that
     * button toggle the drawer. Emissions with a null user or a null picture_uri leave the current
     * image in place.
     */
    private fun observeUser() {
        userViewModel.getUserLiveSecond(mUserId)
            .observe(this, androidx.lifecycle.Observer { user ->
                if (user != null && user.picture_uri != null) {
                    // Glide is given the application context here, so the load is not tied to this
                    // activity's lifecycle; circleCrop makes the image round.
                    val thumbnail: RequestBuilder<Drawable> =
                        Glide.with(applicationContext).load(user.picture_uri)
                            .apply(RequestOptions().circleCrop())

                    thumbnail.into(mIbProfilePic)
                }
            })

        mIbProfilePic.setOnClickListener { view ->
            val open = mDrawerLayout.isDrawerOpen(GravityCompat.START)
            if (open) {
                mDrawerLayout.closeDrawer(GravityCompat.START)
            } else {
                mDrawerLayout.openDrawer(GravityCompat.START)
            }
        }
    }

    /**
     * Watches the Realtime Database ".info/connected" path, which reports whether this client is
     * connected. A true value hides the overlay that onCreate showed. A false value schedules a
     * check 10 seconds later, and Wi-Fi is reconnected only if the state is still false then. Each
     * false delivery schedules its own check.
     */
    private fun listenConnection() {
        // Listen to connectedRef to check if user is in a bad connection.
        connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected")
        connectedListener = connectedRef!!.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val value = snapshot.getValue(Boolean::class.java)
                connected = value!!
                if (connected) {
                    Timber.d("connected")
                    hideProgress()
                } else {
                    Timber.d("not connected")
                    // A Handler built with no arguments uses the current thread's Looper; this
                    // callback runs on the main thread, so the delayed check runs there too.
                    val handler = Handler()
                    handler.postDelayed(
                        {
                            if (!connected) {
                                NetworkUtils.reconnectWifi(applicationContext)
                            }
                        }, 10000
                    ) //time in milisecond
                }
            }

            override fun onCancelled(error: DatabaseError) {
                Timber.w("Listener was cancelled")
            }
        })
    }

    /**
     * Does nothing when fine location is already granted. Otherwise it either shows a rationale
     * dialog, whose confirm makes the request in onDialogBoxButtonClicked, or requests at once.
     * Both paths use request code 99, which onRequestPermissionsResult matches.
     */
    private fun requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                this@MainListActivity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Permission is not granted
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this@MainListActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                val dialog: DialogBox =
                    DialogBox.FACTORY.newInstance("Location is required to proceed.", 0, true, "PROCEED", "CANCEL")
                // Set before show() so that a confirm on this dialog is routed to the permission
                // request.
                pendingOperation = "LOCATION"
                dialog.show(supportFragmentManager, DialogBox::class.java.simpleName)
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                    this@MainListActivity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    99
                )
            }
        }
    }

    /**
     * Recomputes isMinor on each emission of the user LiveData. For example, an age of 16 sets it
     * true and an age of 17 sets it false. With a null birthday the previous value stays, which
     * starts as false.
     */
    private fun observePrivateData() {
        userViewModel.getUserLive(mUserId).observe(this, androidx.lifecycle.Observer { user ->
            val birthday: Date? = user.birthday
            birthday?.let { data ->
                val age = BirthdayUtils.INSTANCE.calculateAge(data)
                isMinor = age < 17
            }

            // Runs on every emission, even when birthday is null, so the hits view always has the
            // current flag.
            mHits.setUnderageEnabled(isMinor)
        })
    }

    /**
     * Undoes showProgress. Clearing FLAG_NOT_TOUCHABLE lets the window accept touches again.
     */
    private fun hideProgress() {
        mProgressCover.visibility = View.GONE
        mProgressPoyo.visibility = View.GONE
        mProgressPoyo.clearAnimation()
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Puts a new AccountFragment in the drawer container. onCreate calls this only on a fresh
     * start, because the fragment manager restores the existing fragment after recreation.
     */
    private fun showAccountFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_account_fragment, AccountFragment.create()).commit()
    }

    /**
     * pendingOperation is set to "GENDER" before the dialog shows, so a confirm opens onboarding
     * at the gender step.
     */
    private fun requestGender() {
        pendingOperation = "GENDER"
        val dialog = DialogBox.FACTORY.newInstance(
            "Gender information is required.",
            0, true, "Proceed", "Cancel"
        )
        dialog.show(supportFragmentManager, DialogBox::class.java.simpleName)

    }

    /**
     * FLAG_NOT_TOUCHABLE stops the whole window from taking touches until hideProgress runs, which
     * happens when the connection listener reports true.
     */
    private fun showProgress() {
        mProgressCover.visibility = View.VISIBLE
        mProgressPoyo.visibility = View.VISIBLE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    /**
     * Only a confirm acts, and pendingOperation is not cleared here, so it keeps its value until
     * the next dialog sets it.
     */
    override fun onDialogBoxButtonClicked(confirmed: Boolean, cancelled: Boolean) {
        if (confirmed) {
            when (pendingOperation) {
                "GENDER" -> {
                    val intent = Intent(this, OnboardingActivity::class.java)
                    intent.putExtra("ONBOARDING", OnboardingStep.GENDER)
                    startActivity(intent)
                }
                "LOCATION" -> {
                    // Uses the same request code 99 as requestLocationPermission, so the result
                    // reaches the same branch of onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(
                        this@MainListActivity,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        99
                    )
                }
            }

        }
    }

    /**
     * Called by AccountFragment to close the drawer that holds it.
     */
    override fun onCloseDrawer() {
        mDrawerLayout.closeDrawer(GravityCompat.START)
    }

    /**
     * Uses only a fix that arrives while privateUserData is loaded and has no location. The fix
     * becomes a GeoPoint, fills the city if it is empty, is saved and triggers the reward. Because
     * the location is now set in memory, later fixes pass the guard no more. The status and
     * provider callbacks are left empty.
     */
    fun createLocationListener() {
        locationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                if (privateUserData != null && privateUserData!!.location == null) {
                    val latitude = location.getLatitude()
                    val longitude = location.getLongitude()

                    val geopoint = GeoPoint(latitude, longitude)
                    privateUserData!!.location = geopoint
                    // Runs before the save so that a city derived from this point is stored
                    // together with the location.
                    setCityFromLocation(geopoint)
                    userViewModel.savePrivateUserData(privateUserData, mUserId)
                    showLocationReward()
                }
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
            }

            override fun onProviderEnabled(provider: String) {
            }

            override fun onProviderDisabled(provider: String) {
            }
        }
    }

    /**
     * Clearing pendingOperation makes a confirm on the reward dialog do nothing. The count update
     * and the message both use the same 10, and the null second label gives a one-button dialog.
     */
    fun showLocationReward() {
        pendingOperation = ""
        QuestionDetailActivity.provideQuestionViewModel(this, ListType.PROMOTED).updateCount(
            applicationContext,
            mUserId,
            10,
            "LOCATION_REWARD"
        )
        DialogBox.FACTORY.newInstance(
            getString(R.string.message_feed_reward, 10),
            0,
            false, getString(R.string.button_cool), null
        ).show(
            supportFragmentManager, DialogBox::class.java.simpleName
        )
    }

    /**
     * Fills the city only when it is null or empty, so an existing city is kept. It expects
     * privateUserData to be non-null, and geoPoint to be non-null whenever the city is empty.
     */
    fun setCityFromLocation(geoPoint: GeoPoint?) {
        if (privateUserData!!.city == null || privateUserData!!.city == "") {
            val cityName =
                LocationFormatter.formatLocation(geoPoint!!.latitude, geoPoint.longitude, applicationContext)
            privateUserData!!.city = cityName
        }
    }

    /**
     * Fetches the current user's vote on the question and then starts QuestionDetailActivity. If
     * the fetch fails, the error is logged and nothing opens. The video fields set by openQuestion
     * travel in the same intent.
     */
    private fun loadVotes(promoted: Boolean, questionUid: String) {
        FirestoreQueries.fetchVote(promoted, questionUid, mUserId) { task ->
            if (!task.isSuccessful) {
                Timber.e(task.exception, "Failed to get votes")
                return@fetchVote
            }

            val voteRecord = task.result!!
            val numVotes = voteRecord.documents.size
            val intent = Intent(this, QuestionDetailActivity::class.java)
            intent.putExtra(QuestionDetailActivity.EXTRA_QUESTION_UID, questionUid)
            intent.putExtra(QuestionDetailActivity.EXTRA_PROMOTED, promoted)
            intent.putExtra(QuestionDetailActivity.EXTRA_IS_VIDEO, hasVideo)
            intent.putExtra(QuestionDetailActivity.EXTRA_VIDEO_URL, videoUrl)
            intent.putExtra(QuestionDetailActivity.EXTRA_VIDEO_UID, videoUid)

            // Only the first vote document is read. The question content extra is set only in this
            // branch; when there is no vote, EXTRA_VOTED is -1.
            if (numVotes > 0) {
                val vote: Vote? =
                    voteRecord.documents[0].toObject(Vote::class.java)

                // 1 when the stored vote is false, 0 when true, -1 when there is no vote
                intent.putExtra(
                    QuestionDetailActivity.EXTRA_VOTED,
                    if (vote != null) (if (!vote.vote) 1 else 0) else -1
                )
                intent.putExtra(
                    QuestionDetailActivity.EXTRA_QUESTION_CONTENT,
                    vote?.question_content
                )

            } else {
                intent.putExtra(QuestionDetailActivity.EXTRA_VOTED, -1)
            }

            startActivity(intent)
        }
    }

    /**
     * With the drawer open, Back only closes it; otherwise the default Back handling runs.
     */
    override fun onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            mDrawerLayout.closeDrawer(GravityCompat.START)
        else
            super.onBackPressed()
    }

    /**
     * Order matters here: views are bound before use, and the overlay is shown before
     * listenConnection so the first true value can hide it. mUserId and userViewModel are set
     * before every observer and listener that reads them. The location fields are built before the
     * permission result or onResume can use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_list)

        // bind components
        ButterKnife.bind(this)

        // Set up the toolbar
        setSupportActionBar(this@MainListActivity.mToolbar)

        // Only on a fresh start; after recreation the fragment manager has already restored the
        // account fragment.
        if (savedInstanceState == null) {
            showAccountFragment()
        }
        showProgress()
        listenConnection()

        mUserId = AuthManager.getUserId()
        userViewModel = obtainUserViewModel(this)

        observePrivateData()

        // Each counter emission goes through updateCounters, which sets the fields and the look of
        // the floating button.
        userViewModel.observeCounter(mUserId).observe(this, androidx.lifecycle.Observer { data ->
            updateCounters(data)
        })

        // Listen for changes in user private data
        mPrivateUserListener =
            FirestoreListeners.instance.listenForDocument(
                "private_user_data",
                mUserId
            ) { snapshot, error ->
                if (error != null) {
                    Timber.e(error, "Listen failed")
                    return@listenForDocument
                }

                if (snapshot != null) {
                    privateUserData = snapshot.toObject(PrivateUserData::class.java)

                    privateUserData?.let {
                        if (it.city == null) {
                            requestLocationPermission()
                        }

                    }
                }
            }

        createLocationListener()

        criteria = Criteria()
        // Acquire a reference to the system Location Manager
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        observeUser()

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        setupSearch()
        setupFab()

        // Set up the RecyclerView
        mCategoryRv.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        // Initialize adapter
        mAdapter = CategoryAdapter(arrayOf<Any>(*QuestionTopic.values()))
        mAdapter.setOnItemClickListener(this)
        mCategoryRv.adapter = mAdapter

        val topMargin: Int =
            this@MainListActivity.resources.getDimensionPixelSize(R.dimen.category_margin)
        val spacingItemDecoration: SpacingItemDecoration =
            SpacingItemDecoration(topMargin, 0)
        mCategoryRv.addItemDecoration(spacingItemDecoration)
        // With motion event splitting disabled, a single touch stream goes to one child, so two
        // categories cannot be pressed at the same time.
        mCategoryRv.setMotionEventSplittingEnabled(false)

        // Set MainListFragment as the default data holder.
        val mainListFragment = MainListFragment()
        // The main list is the default content of the list container until a category tap replaces
        // it.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_main_list, mainListFragment, null).commit()


        // The click is debounced before ShoppingActivity starts, so quick repeated taps do not
        // stack several copies.
        mIbShopping.setOnClickListener { view ->
            ClickDebouncer.debounceClick(view)
            startActivity(Intent(this, ShoppingActivity::class.java))
        }

        // If there is a registered dynamic link, get the necessary data from
        // the link and use it to take the user where it should.
        handleDynamicLinks()
    }

    /**
     * Wires the Algolia hits list and search box. A tapped hit's objectID opens that question as
     * not promoted and records a click; a JSONException is only printed. Submitting a query makes
     * the hits fill the space and searches. Clearing the text shrinks the hits to their content,
     * empties them and resets the helper. setSearchOnEmptyString(false) stops an empty query from
     * searching.
     */
    private fun setupSearch() {
        searcher = Searcher.create(
            "YOUR_ALGOLIA_APP_ID",
            "YOUR_ALGOLIA_SEARCH_API_KEY",
            getString(R.string.algolia_index)
        )

        mHits.setOnItemClickListener { recyclerView, position, view ->
            ClickDebouncer.debounceClick(view)

            val item: JSONObject = mHits.get(position)

            // Obtain Id and open question.
            try {
                val questionUid: String = item.get("objectID").toString()

                openQuestion(false, questionUid)
                RealtimeDatabaseWriter.addClick(questionUid, mUserId)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        val helper = InstantSearch(this, searcher)
        helper.registerWidget(mHits)
        helper.enableProgressBar()
        helper.setSearchOnEmptyString(false)

        // With focusable set to false, the box does not take focus on its own when the screen
        // opens.
        mSearchBox.setFocusable(false)
        mSearchBox.setQueryRefinementEnabled(true)
        mSearchBox.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                mHits.setLayoutParams(
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                )

                helper.search(query)
                // Returning false here and in onQueryTextChange leaves the SearchView's default
                // handling in place.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {

                if (newText.length == 0) {
                    mHits.setLayoutParams(
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    )
                    mHits.clear()
                    helper.reset()
                }

                return false
            }
        })
    }

    /**
     * The floating button checks, in order: network, then loaded private data, then whether gender
     * and city are both set (if so the vote allowance decides the result), then a missing gender,
     * then a missing location. The last branch is reached with a location set and no city, so it
     * derives the city from the stored point and saves. The analytics bundle is reused across
     * clicks.
     */
    private fun setupFab() {
        val bundle: Bundle = Bundle()

        mFab.setOnClickListener { view ->
            if (NetworkUtils.isNetworkAvailable(applicationContext)) {
                // Until the listener has delivered privateUserData, a tap does nothing.
                if (privateUserData == null) return@setOnClickListener
                if (privateUserData!!.gender != null && privateUserData!!.city != null) {
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "question_fab_button")
                    mFirebaseAnalytics.logEvent("new_question_clicked", bundle)

                    // Check if user has voted on 10 questions since last time question was added
                    if (mAvailablePoyos <= 0) {
                        // mVotesLeft is 0 only before updateCounters has run, because it then
                        // always lies in 1..10. So this branch covers counters that have not
                        // arrived, and the message shows 10.
                        if (mQuestions == 0 && mVotesLeft == 0) {
                            mVotesLeft = 10
                        }
                        val number: Int = mVotesLeft

                        // The value chooses the message. For example, 27 votes give mVotesLeft 3,
                        // the "almost there" text with 3. 14 votes give 6, the "Complete 6 more
                        // votes" text. 20 votes give 10, the fixed ten-vote text.
                        val message: String = if (number == 10) {
                            String.format("Complete 10 votes and you'll get a Poyo!", number)
                        } else if (number in 1..5) {
                            String.format(
                                "You're almost there!  %s more votes and you'll get a new Poyo.",
                                number
                            )
                        } else {
                            String.format("Complete %s more votes and you'll get a Poyo!", number)
                        }

                        val dialog: DialogBox =
                            DialogBox.FACTORY.newInstance(message, 0, false, "OK", null)
                        // "count" matches no case in onDialogBoxButtonClicked, so pressing OK only
                        // closes the dialog.
                        pendingOperation = "count"
                        dialog.show(supportFragmentManager, DialogBox::class.java.simpleName)

                    } else if (mAvailablePoyos > 0) {
                        // Start question activity
                        startActivity(Intent(this, AddQuestionActivity::class.java))
                    }
                } else if (privateUserData!!.gender == null) {
                    requestGender()
                } else if (privateUserData!!.location == null) {
                    requestLocationPermission()
                } else if (!(privateUserData!!.location == null) || !(privateUserData!!.city == null)) {

                    setCityFromLocation(privateUserData!!.location)
                    userViewModel.savePrivateUserData(privateUserData, mUserId)
                }

            } else {
                Toast.makeText(applicationContext, "No internet...", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Each tap replaces the list container's fragment. Position 0 brings back a new
     * MainListFragment; any other position opens a category list for the adapter item at that
     * position.
     */
    override fun onItemClick(view: View?, position: Int) {
        val fragmentManager: FragmentManager = supportFragmentManager

        if (position == 0) fragmentManager.beginTransaction()
            .replace(R.id.container_main_list, MainListFragment(), null).commit() else {
            val fragment: QuestionsFragment =
                QuestionsFragment.companion.newInstance(ListType.CATEGORY, mAdapter.getItem(position))
            fragmentManager.beginTransaction().replace(R.id.container_main_list, fragment)
                .commit()
        }
    }

    /**
     * Detaches the connection listener registered in onCreate and releases the searcher.
     */
    override fun onDestroy() {
        super.onDestroy()

        // The connection listener added in onCreate goes with this activity.
        connectedRef?.removeEventListener(connectedListener!!)
        searcher.destroy()
    }

    /**
     * Removes the private data listener so it stops delivering while paused; onResume registers it
     * again because the field is null. Location updates are removed behind the same permission
     * check used when they are requested.
     */
    override fun onPause() {
        super.onPause()
        if (mPrivateUserListener != null) {
            mPrivateUserListener?.remove()
            mPrivateUserListener = null
        }

        // Stops location updates
        if (ContextCompat.checkSelfPermission(
                this@MainListActivity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {

            locationManager.removeUpdates(locationListener)
        }
    }

    /**
     * Handles only request code 99. On a grant it asks for one location fix, which goes to
     * locationListener. The null Looper means the callback runs on the calling thread's Looper,
     * which is the main thread here.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            99 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The permission is checked again just before requestSingleUpdate, which needs
                    // the permission to be held at the moment of the call.
                    if (ContextCompat.checkSelfPermission(
                            this@MainListActivity,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {

                        criteria.accuracy = Criteria.NO_REQUIREMENT
                        locationManager.requestSingleUpdate(criteria, locationListener, null)
                    }
                }
            }
        }
    }


    /**
     * On a resume after onPause, registers the private data listener again. That listener asks for
     * a single fix directly whenever the loaded document has no location and permission is held.
     * On the first resume after onCreate, the listener from onCreate is still set, so nothing is
     * added.
     */
    override fun onResume() {
        super.onResume()

        if (connectedRef == null && connectedListener == null) {
            Timber.d("Connected Listener added")
        }

        if (mPrivateUserListener == null) {
            // Listen for changes in user private data
            mPrivateUserListener =
                FirestoreListeners.instance.listenForDocument(
                    "private_user_data",
                    mUserId
                ) { snapshot, error ->
                    if (error != null) {
                        Timber.e(error, "Listen failed")
                        return@listenForDocument
                    }

                    if (snapshot != null) {
                        privateUserData = snapshot.toObject(PrivateUserData::class.java)

                        privateUserData?.let {
                            if (it.location == null) {
                                if (ContextCompat.checkSelfPermission(
                                        this,
                                        Manifest.permission.ACCESS_FINE_LOCATION
                                    ) == PackageManager.PERMISSION_GRANTED
                                ) {

                                    criteria.accuracy = Criteria.NO_REQUIREMENT
                                    locationManager.requestSingleUpdate(
                                        criteria,
                                        locationListener,
                                        null
                                    )

                                }
                            }
                        }

                    }
                }
        }


    }

    /**
     * Sets the three counter fields from the stored counts and switches the floating button
     * between two looks. With no allowance it shows the accent tint, no icon and a progress text.
     * With an allowance it shows the primary tint and the poyo icon, with the text hidden.
     */
    private fun updateCounters(userCounters: UserCounters) {
        mQuestions = userCounters.num_questions
        // Each 10 votes earn one allowance, and every question posted or Poyo sold uses one up.
        // For example, 27 votes, 1 question and 0 sold gives 2 - 1 = 1. A negative result counts
        // as none left.
        mAvailablePoyos = (userCounters.num_votes / 10) - (userCounters.num_questions + userCounters.num_poyo_sold)
        // Lies in 1..10. For example, 27 votes give 10 - 7 = 3 and the text reads 7/10; 20 votes
        // give 10 and the text reads 0/10.
        mVotesLeft = 10 - (userCounters.num_votes % 10)
        val votesRemains: String =
            (10 - mVotesLeft).toString() + "/" + 10
        if (mAvailablePoyos <= 0) {
            mFab.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.colorAccent
                )
            )
            mFab.setImageDrawable(null)
            mFabVoteCount.visibility = View.VISIBLE
            mFabVoteCount.text = votesRemains
        } else {
            mFab.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.colorPrimary
                )
            )
            mFab.setImageDrawable(
                ContextCompat.getDrawable(
                    applicationContext,
                    R.drawable.white_poyo
                )
            )
            // INVISIBLE rather than GONE keeps the text's space in the layout while it is hidden.
            mFabVoteCount.visibility = View.INVISIBLE
        }
    }

    // Opens invite links and shared question links.
    private fun handleDynamicLinks() {
        // Runs once per onCreate on the intent that started the activity. A missing link does
        // nothing, and a failed lookup is only logged.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                var deepLink: String? = null

                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.link.toString()
                }

                if (deepLink != null) {
                    // Splitting on "[/]" gives the same pieces as the split on "/" below. The
                    // scheme, the empty piece from the double slash and the host fill indices 0 to
                    // 2, and the ?invite or ?share marker sits at index 3. So index 4 holds the
                    // promo code or question uid, and index 5 holds the promoted flag.
                    val segments: Array<String> = deepLink.split("[/]".toRegex()).toTypedArray()

                    if (deepLink.contains("/?invite/")) {
                        // Deep Link is for invite friends

                        val inviteArray: Array<String> =
                            deepLink.split("/".toRegex()).toTypedArray()
                        val promoCode: String = inviteArray[4]

                        val intent: Intent =
                            Intent(
                                this@MainListActivity,
                                PromoCodeActivity::class.java
                            )
                        intent.putExtra("extra_invited_promo_code", promoCode)
                        startActivity(intent)

                    } else if (deepLink.contains("/?share/")) {
                        // Deep Link is for shared question
                        // Deep link {...questionUid}
                        val questionUid: String = segments[4]
                        // toBoolean is true only for "true" in any letter case, so any other text
                        // opens the question as not promoted.
                        val promoted: Boolean = segments[5].toBoolean()

                        openQuestion(promoted, questionUid)
                    }
                }
            }
            .addOnFailureListener(this) { e -> Timber.w(e, "getDynamicLink:onFailure") }
    }

    /**
     * Open the question and then redirect user to the corresponding activity to show the question
     * details.
     *
     * @param questionUid - The ID of a question that is about to be shown.
     */
    private fun openQuestion(promoted: Boolean, questionUid: String) {
        // Clears the previous question's video data, so loadVotes never sends another question's
        // video.
        hasVideo = false
        videoUrl = null
        thumbnailUrl = null
        videoUid = null

        // The collection and model class both follow promoted. A failed fetch, a missing document
        // or one that does not map leaves question null, and nothing opens.
        FirestoreQueries.fetchDocument(if (promoted) "promoted_questions" else "questions", questionUid) { questionTask ->
            // A failed fetch opens nothing, like a missing question.
            val documentSnapshot = if (questionTask.isSuccessful) questionTask.result else null
            val question: BaseQuestion? = documentSnapshot?.toObject(
                if (promoted) PromotedQuestion::class.java else Question::class.java)
            question?.let {
                // Handle question videos, if there are any
                if (!it.video_uids.isNullOrEmpty()) {
                    // Only the last uid in video_uids is fetched, and the same index later
                    // supplies videoUid.
                    val lastIndex: Int = it.video_uids!!.size - 1
                    FirestoreQueries.fetchVideo(it.video_uids!![lastIndex]) { videoTask ->
                        val videoDocumentSnapshot = if (videoTask.isSuccessful) videoTask.result else null
                        val videoModel = videoDocumentSnapshot?.toObject(Video::class.java)
                        videoModel?.let { video ->
                            videoUrl = video.video_url
                            thumbnailUrl = video.thumbnail_url
                            videoUid = it.video_uids!![lastIndex]

                            hasVideo = true
                        }

                        // loadVotes runs only after the video fetch returns, so the intent carries
                        // the video fields. It still runs when the video fetch fails or its
                        // document does not map to a Video, with hasVideo left false.
                        loadVotes(promoted, questionUid)
                    }
                } else {
                    loadVotes(promoted, questionUid)
                }
            }

        }
    }
}
