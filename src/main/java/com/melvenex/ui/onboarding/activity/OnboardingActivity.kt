/*
 * Runs the app's sign-up and log-in screens. An intent extra picks the first step, and each
 * fragment reports back through onStepAction, onStep or the login and name callbacks; these build
 * the next fragment with createFragment and show it with or without a back stack entry. Entered
 * values such as email, password, username, names, phone number and the current screen live in
 * companion fields, so they persist across fragment swaps. The loaded User and its id are instance
 * fields filled by view model observers. Accounts are created through Firebase Auth, then recorded
 * with the Realtime Database and Firestore writers together with a reward count. A listener on the
 * connection info path keeps a progress cover up until the device is online, and onDestroy removes
 * it.
 */
package com.melvenex.ui.onboarding.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import butterknife.BindView
import butterknife.ButterKnife
import com.airbnb.lottie.LottieAnimationView
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.melvenex.R
import com.melvenex.admin.AdminActivity
import com.melvenex.viewmodel.QuestionRepository.ListType
import com.melvenex.auth.AuthManager
import com.melvenex.auth.AuthManager.AuthCallback
import com.melvenex.data.counter.RealtimeDatabaseWriter
import com.melvenex.data.counter.RtdWriter
import com.melvenex.data.firestore.FirestoreQueries
import com.melvenex.data.firestore.FirestoreWriter
import com.melvenex.image.IdGenerator
import com.melvenex.data.model.counters.PrivateUserCounters
import com.melvenex.data.model.user.PrivateUserData
import com.melvenex.data.model.user.User
import com.melvenex.repository.PromotedQuestionViewModel
import com.melvenex.repository.UserDataViewModel
import com.melvenex.ui.dialogbox.DialogBox
import com.melvenex.ui.dialogbox.DialogBox.OnDialogBoxButtonClickListener
import com.melvenex.ui.main.activity.MainListActivity
import com.melvenex.ui.main.activity.QuestionDetailActivity
import com.melvenex.ui.main.activity.SettingsActivity
import com.melvenex.ui.onboarding.BirthdayFragment
import com.melvenex.ui.onboarding.CityFragment
import com.melvenex.ui.onboarding.EmailFragment
import com.melvenex.ui.onboarding.FinishedFragment
import com.melvenex.ui.onboarding.GenderFragment
import com.melvenex.ui.onboarding.LogInEmailFragment
import com.melvenex.ui.onboarding.LogInEmailFragment.LoginListener
import com.melvenex.ui.onboarding.LogInPhoneFragment
import com.melvenex.ui.onboarding.NameFragment
import com.melvenex.ui.onboarding.NameFragment.NameChosenListener
import com.melvenex.ui.onboarding.OnboardingFragment
import com.melvenex.ui.onboarding.PasswordFragment
import com.melvenex.ui.onboarding.PhoneNumberFragment
import com.melvenex.ui.onboarding.SudoUsernameFragment
import com.melvenex.ui.onboarding.UsernameFragment
import com.melvenex.ui.onboarding.VerifyPhoneFragment
import com.melvenex.ui.onboarding.callbacks.OnboardingCallback
import com.melvenex.ui.onboarding.callbacks.StepCallback
import com.melvenex.ui.util.NetworkUtils
import com.melvenex.ui.util.OnboardingStep
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import timber.log.Timber
import java.util.UUID

/**
 * Implementing the callbacks interfaces for onboarding
 */
class OnboardingActivity : AppCompatActivity(), LoginListener, NameChosenListener,
    StepCallback, OnboardingCallback, OnDialogBoxButtonClickListener {
    @JvmField
    @BindView(R.id.onboarding_progress_bar)
    var mProgressBar: ProgressBar? = null

    /**
     * Full-screen cover that showProgress makes visible and hideProgress hides once the database
     * reports a connection.
     */
    @JvmField
    @BindView(R.id.progress_cover)
    var mProgressCover: FrameLayout? = null

    /**
     * Lottie animation shown on top of the cover while waiting; hideProgress also clears its
     * animation.
     */
    @JvmField
    @BindView(R.id.progress_poyo)
    var mProgressPoyo: LottieAnimationView? = null

    /**
     * Tama counter text, written by updateCounters when counter data arrives on the gender screen.
     */
    @JvmField
    @BindView(R.id.tama_amount)
    var mTama: TextView? = null

    /**
     * Feed counter text. Several steps write "2" or "5" here directly instead of waiting for the
     * counter to update in the database.
     */
    @JvmField
    @BindView(R.id.feed_amount)
    var mFeed: TextView? = null

    /**
     * The fragment most recently built by createFragment. Callbacks cast it to the fragment class
     * they expect for their step, so it must still be that step's fragment when they run.
     */
    private var currentFragment: Fragment? = null

    // Instance fields: in the companion, Context's getUser()/getUserId() would hide these names.
    private var user: User? = null

    // The ID of this user
    private var userId: String? = null

    /**
     * showGenderReward does nothing while this is false. claimGenderReward sets it only after it
     * has started the counter observer and the count update.
     */
    private var genderRewardPending = false

    /**
     * View model that saveNewUser uses to send the onboarding reward count.
     */
    private var rewardSender: PromotedQuestionViewModel? = null

    /**
     * Several methods reassign this to the view model from QuestionDetailActivity or
     * MainListActivity. Methods that use it with !! depend on one of those assignments having run
     * first.
     */
    private var userViewModel: UserDataViewModel? = null

    /**
     * Connection status variables
     */
    private var connectionRef: DatabaseReference? = null

    /**
     * Listener returned by addValueEventListener. It is kept together with connectionRef so that
     * onDestroy can detach it.
     */
    private var connectionListener: ValueEventListener? = null

    /**
     * Latest value reported for the connection path. The delayed retry check reads it when it
     * fires.
     */
    private var connected = false

    /**
     * Set once the onboarding has been completed by the user. Back presses are ignored afterwards.
     */
    private var onboardingDone = false

    /**
     * The steps run in order: bind views, cover the screen, start watching the connection, load
     * the user, then show the first fragment and attach screen-specific observers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        // Must run before showProgress, because showProgress dereferences the bound views with !!.
        ButterKnife.bind(this)
        // Reset for every new instance, so a reward claimed by a previous instance cannot trigger
        // the dialog.
        genderRewardPending = false

        // Show loading
        showProgress()
        // The cover and the touch block stay in place until the first connected value of true
        // arrives.
        observeConnection()
        // provideUserViewModel returns the activity-scoped UserDataViewModel, so this call and the
        // next one read from the same instance.
        user = provideUserViewModel(this).user
        // privateUserData is a companion field, so this overwrites whatever an earlier instance
        // left there.
        privateUserData = provideUserViewModel(this).privateUserData

        //Fragment Manager for the onboarding process
        val intentOnboarding = intent.getSerializableExtra("ONBOARDING") as OnboardingStep?
        currentScreen = intentOnboarding
        // Without the "ONBOARDING" extra, no fragment is shown and currentScreen stays null.
        if (intentOnboarding != null) {
            createFragment(intentOnboarding)
            // The first screen gets no back stack entry, so pressing back on it goes straight to
            // the default back handling.
            showFragmentNoBackStack(currentFragment, currentScreen)
        }
        // Load the user's data for the gender and username screens
        if (currentScreen == OnboardingStep.GENDER) {
            // The gender screen needs the signed-in user's id to save private data and to claim
            // the reward under it.
            userId = AuthManager.getUserId()
            userViewModel = QuestionDetailActivity.provideUserViewModel(this)
            // Each emission replaces the companion privateUserData. onStep's GENDER branch later
            // saves that value.
            userViewModel!!.getUserLive(userId).observe(this,
                Observer { userData: PrivateUserData? -> privateUserData = userData })
            // observeCounters checks privateUserData now, so counters appear only if the view
            // model already had private data at this point.
            observeCounters()
        } else if (currentScreen == OnboardingStep.USERNAME || currentScreen == OnboardingStep.SUDO_USERNAME) {
            // The username screens need the loaded User, and SUDO_USERNAME reads the current
            // username from it as the sudo username.
            userId = AuthManager.getUserId()
            userViewModel = MainListActivity.obtainUserViewModel(this)
            // The loaded User replaces the instance field; onUsernameChanged and
            // onSudoUsernameChanged save it after changing it.
            userViewModel!!.getUserLiveSecond(userId)
                .observe(this, Observer { loadedUser: User? -> user = loadedUser })
        }
    }

    /**
     * Private method to hide the progress animation
     */
    private fun hideProgress() {
        // Undoes showProgress. Clearing FLAG_NOT_TOUCHABLE lets touches reach the window again.
        mProgressCover!!.visibility = View.GONE
        mProgressPoyo!!.visibility = View.GONE
        mProgressPoyo!!.clearAnimation()
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Monitors Firebase Realtime database to determine whether users' devices are connected to the
     * internet or not. Connection status will be saved in a variable.
     */
    private fun observeConnection() {
        // ".info/connected" is the Realtime Database path that reports, as a boolean, whether this
        // client is connected to the server.
        connectionRef = FirebaseDatabase.getInstance().getReference(".info/connected")
        connectionListener = connectionRef!!.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // The listener stays attached, so every later change also comes through here. A
                // true value hides the cover, even one arriving after a false.
                connected = snapshot.getValue(Boolean::class.java)!!
                if (connected) {
                    Timber.d("connected")
                    hideProgress()
                } else {
                    Timber.d("not connected")
                    // After 10000 ms, that is 10 seconds, retryConnectionCheck looks at connected
                    // again. Only if the device is still offline does it ask NetworkUtils to
                    // reconnect wifi.
                    Handler().postDelayed(
                        { retryConnectionCheck(this@OnboardingActivity) },
                        10000L
                    )
                }
            }

            override fun onCancelled(error: DatabaseError) {
                // Only logged; connected keeps its last value and the cover stays as it was.
                Timber.w("Listener was cancelled")
            }

            /**
             * Method to check the connection again to ensure that the device is connected
             * to the internet
             *
             */
            private fun retryConnectionCheck(activity: OnboardingActivity) {
                // Reads the field when the delayed check fires, not the value it had when the
                // check was posted.
                if (!activity.connected) {
                    NetworkUtils.reconnectWifi(activity.applicationContext)
                }
            }
        })
    }

    /**
     * Private method to show the progress animation with the poyo images
     *
     */
    private fun showProgress() {
        // FLAG_NOT_TOUCHABLE stops the window from receiving touches, so nothing can be tapped
        // while loading; hideProgress clears it.
        mProgressCover!!.visibility = View.VISIBLE
        mProgressPoyo!!.visibility = View.VISIBLE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    /**
     * The name may be an email or a username, and nothing happens if either argument is null. Each
     * exit path must hide the fragment's progress bar and clear the touch block.
     */
    override fun login(name: String?, pass: String?) {
        if (name != null && pass != null) {
            // Start loading
            val emailFragment = currentFragment as LogInEmailFragment
            emailFragment.mProgressBar!!.visibility = View.VISIBLE
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
            // Stored in companion fields because the async callbacks in loginWithEmail read
            // username after this method returns.
            username = name
            password = pass
            // An "@" selects direct email sign-in; without one the name is looked up as a username
            // to find its email.
            if (name.contains("@")) {
                // If AuthManager.isValidEmail rejects the address, only the spinner and touch
                // block are removed.
                if (AuthManager.isValidEmail(
                        username!!,
                        applicationContext
                    ) && username != null
                ) {
                    loginWithEmail(username, password)
                } else {
                    emailFragment.mProgressBar!!.visibility = View.GONE
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                }
            } else {
                // Asks RtdWriter.findAuthUser about the name under the key "username". A null
                // result means no match; otherwise each child is read for an "email" entry.
                RtdWriter.findAuthUser(username, "username", object : ValueEventListener {
                    override fun onDataChange(dataSnapshot: DataSnapshot) {
                        Timber.d("In onDataChange/login")
                        // No matching record: the user is told, and loading stops without an
                        // attempt to sign in.
                        if (dataSnapshot.value == null) {
                            Toast.makeText(
                                this@OnboardingActivity,
                                "This user does not exist in the database", Toast.LENGTH_SHORT
                            ).show()

                            // Stop loading
                            val emailFragment = currentFragment as LogInEmailFragment
                            emailFragment.mProgressBar!!.visibility = View.GONE
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        } else {
                            // Each returned child with an email starts its own sign-in with the
                            // typed password.
                            for (userData in dataSnapshot.children) {
                                Timber.d("In onDataChange/login looping through snapshot")
                                val email = userData.child("email").value as String?
                                Timber.d("In onDataChange/login email: %s", email)
                                // onStep's USERID branch passes an empty email to createAuthUser
                                // for accounts without one. Such accounts land in the else branch
                                // and are sent to phone log-in.
                                if (email != null && email != "") {
                                    loginWithEmail(
                                        email,
                                        password
                                    )
                                } else {
                                    Toast.makeText(
                                        this@OnboardingActivity,
                                        "This user has no email. Please log in with your phone number.",
                                        Toast.LENGTH_SHORT
                                    ).show()

                                    // Stop loading
                                    val emailFragment =
                                        currentFragment as LogInEmailFragment
                                    emailFragment.mProgressBar!!.visibility = View.GONE
                                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                                }
                            }
                        }
                    }

                    // A cancelled query only logs and stops loading; the user gets no message.
                    override fun onCancelled(databaseError: DatabaseError) {
                        Timber.e("In onDataChange/login error: %s", databaseError.message)
                        val emailFragment = currentFragment as LogInEmailFragment
                        emailFragment.mProgressBar!!.visibility = View.GONE
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    }
                })
            }
        }
    }

    /**
     * Signs in with the email and password and saves the user's instance id. Then opens the
     * admin activity for the master accounts and the main list for everyone else.
     */
    private fun loginWithEmail(email: String?, pass: String?) {
        // The email may be the one found by the username lookup, while username keeps the typed
        // value. For a direct email log-in, username is therefore the email string.
        AuthManager.signInWithEmail(email, pass, object : AuthCallback {
            override fun onSuccess() {
                // Needs the User from the activity's view model to be non-null at this point.
                user!!.username = username
                userId = AuthManager.getUserId()
                // AuthManager.saveUserWithInstanceId gets the signed-in uid before any screen
                // change.
                AuthManager.saveUserWithInstanceId(userId!!)
                val emailFragment = currentFragment as LogInEmailFragment
                emailFragment.mProgressBar!!.visibility = View.GONE
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                // If it is the masterfarmer or mastertester, bring them to admin activity
                // Otherwise, bring them to mainlist activity
                val intent: Intent
                // Two fixed usernames go to AdminActivity. Everyone else first calls loadUser and
                // then opens the main list.
                if (username != "masterfarmer" && username != "mastertester") {
                    loadUser()
                    Toast.makeText(
                        applicationContext, "$username logged in!",
                        Toast.LENGTH_LONG
                    ).show()
                    intent = Intent(applicationContext, MainListActivity::class.java)
                } else {
                    Toast.makeText(
                        applicationContext, "$username logged in!",
                        Toast.LENGTH_LONG
                    ).show()
                    intent = Intent(applicationContext, AdminActivity::class.java)
                }
                // finish removes this activity, so back from the next screen does not return to
                // log-in.
                startActivity(intent)
                finish()
            }

            // Any sign-in error produces the same password hint; e and errorCode are not
            // inspected.
            override fun onFailure(e: Exception, errorCode: Int) {
                // Stop loading
                val emailFragment = currentFragment as LogInEmailFragment
                emailFragment.mProgressBar!!.visibility = View.GONE
                Toast.makeText(
                    this@OnboardingActivity,
                    "Something went wrong... Please check your password.", Toast.LENGTH_SHORT
                ).show()
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        })
    }

    /**
     * Observes the logged in user and gives it a user id if it has none
     */
    fun loadUser() {
        // Each emission of the user, keyed by userId, is passed to ensureUserId. The observer
        // follows this activity's lifecycle.
        userViewModel = QuestionDetailActivity.provideUserViewModel(this)
        userViewModel!!.getUserLiveSecond(userId).observe(
            this, Observer { loadedUser: User? ->
            ensureUserId(this, loadedUser)
        }
        )
    }

    /**
     * Retrieves secondary user information and displays it on the widget. In onboarding
     * this information is limited to tama and feed
     */
    private fun observeCounters() {
        // Attaches the counter observer only when private data was present at the call; otherwise
        // the tama and feed texts are never filled.
        if (privateUserData != null) {
            userViewModel!!.observeSecondaryCounter(userId).observe(
                this, Observer { counters: PrivateUserCounters ->
                updateCounters(this, counters)
            }
            )
        }
    }

    /**
     * Creates the fragment for each screen of the onboarding process
     *
     */
    private fun createFragment(screen: OnboardingStep?) {
        // Only builds the fragment; the caller chooses how to show it. FINISHEDPHONE gives
        // UsernameFragment, FINISHEDEMAIL gives EmailFragment, and both FINISHEDPASSWORD and
        // USERID give FinishedFragment. Steps not listed, such as CANCEL, leave currentFragment as
        // it was.
        when (screen) {
            OnboardingStep.GENDER -> currentFragment = GenderFragment()
            OnboardingStep.BIRTHDAY -> currentFragment = BirthdayFragment()
            OnboardingStep.LOCATION -> currentFragment = CityFragment()
            OnboardingStep.FINISHEDPHONE -> currentFragment =
                UsernameFragment()
            OnboardingStep.FINISHEDEMAIL -> currentFragment =
                EmailFragment()
            OnboardingStep.FINISHEDPASSWORD -> currentFragment = FinishedFragment()
            OnboardingStep.PHONENOANIM, OnboardingStep.PHONENUMBER -> currentFragment =
                PhoneNumberFragment()
            OnboardingStep.PHONEVERIFICATION, OnboardingStep.LOGINPHONEVERIFICATION -> currentFragment =
                VerifyPhoneFragment()
            OnboardingStep.ONBOARDING -> currentFragment = OnboardingFragment()
            OnboardingStep.PASSWORD -> currentFragment = PasswordFragment()
            OnboardingStep.NAME -> currentFragment = NameFragment()
            OnboardingStep.LOGINWITHPHONE -> currentFragment =
                LogInPhoneFragment()
            OnboardingStep.LOGINWITHEMAIL -> currentFragment = LogInEmailFragment()
            OnboardingStep.EMAILNOANIM, OnboardingStep.EMAIL -> currentFragment =
                EmailFragment()
            OnboardingStep.EMAILSETTING -> {
                // Editing mode is set on the new fragment before it is attached, so the fragment
                // must accept the call in that state.
                currentFragment = EmailFragment()
                (currentFragment as EmailFragment?)!!.enableEditingMode()
            }
            OnboardingStep.USERID -> currentFragment = FinishedFragment()
            OnboardingStep.USERNAME -> currentFragment = UsernameFragment()
            OnboardingStep.SUDO_USERNAME -> currentFragment = SudoUsernameFragment()
            else -> {
            }
        }
    }

    /**
     * Shows the tama and feed counters on the widget when the views are bound.
     *
     */
    private fun updateCounters(activity: OnboardingActivity, counters: PrivateUserCounters) {
        // Each text is written only if its view is bound; tama via toString and feed via a "%s"
        // format.
        if (activity.mTama != null) {
            activity.mTama!!.text = counters.tama.toString()
        }
        if (activity.mFeed != null) {
            activity.mFeed!!.text = String.format("%s", counters.feed)
        }
    }

    /**
     * Get a viewmodel between this activity and Firestore to talk about rewards
     * in terms of gender.
     * Shows the loading spinner while waiting for the transaction and observes
     * live updates regarding the rewards.
     */
    fun claimGenderReward() {
        // The spinner stays until showGenderReward hides it when a counter emission arrives.
        mProgressBar!!.visibility = View.VISIBLE
        userViewModel = QuestionDetailActivity.provideUserViewModel(this)
        // Each counter emission goes to showGenderReward, which reacts only once
        // genderRewardPending is true.
        userViewModel!!.observeSecondaryCounter(userId).observe(
            this, Observer { counters: PrivateUserCounters? ->
            showGenderReward(this, counters)
        }
        )
        // Adds 10 under "GENDER_REWARD" for userId. The reward dialog quotes the same 10, so the
        // two numbers must change together.
        QuestionDetailActivity
            .provideQuestionViewModel(this, ListType.PROMOTED)
            .updateCount(
                applicationContext, userId,
                10, "GENDER_REWARD"
            )
        genderRewardPending = true
    }

    /**
     * Handles the end of a step: saves the private data and claims the gender reward, shows the
     * location fragment, sets up the new account once the user id is set, or finishes on cancel.
     */
    override fun onStep(screen: OnboardingStep?) {
        // Stored in the companion, so onDialogBoxButtonClicked and onBackPressed see this step
        // later.
        currentScreen = screen
        when (currentScreen) {
            OnboardingStep.GENDER -> {
                // Save data to accounts under userId, then claim the gender reward
                userViewModel!!.savePrivateUserData(privateUserData, userId)
                claimGenderReward()
            }
            OnboardingStep.LOCATION -> {
                createFragment(currentScreen)
                showFragmentWithBackStack(currentFragment, currentScreen)
            }
            OnboardingStep.USERID -> {
                if (mFeed != null) {
                    // Shows the 5 feed reward at once; saveNewUser sends the matching count of 5.
                    mFeed!!.text = "5"
                }
                // Callers set user.user_id just before calling this step, in signUp for phone or
                // in onAccountCreated for email.
                pendingUserId = user!!.user_id
                val localUid: String
                val localUserId: String
                val localEmail: String
                // No email on the auth user means the phone sign-up path. An address is built from
                // the pending id, and a random password is stored and linked as an email
                // credential.
                if (AuthManager.getUserEmail() == null) {
                    email = "$pendingUserId@mail.example"
                    // A random password that only this device keeps; the email step reads it back
                    val linkPassword = UUID.randomUUID().toString()
                    // The key is LINK_PASSWORD_KEY plus the uid. The EMAILSETTING branch reads it
                    // back with AuthManager.getUserId(), so both must return the same uid.
                    PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString(LINK_PASSWORD_KEY + auth.uid, linkPassword).apply()
                    val credential: AuthCredential =
                        EmailAuthProvider.getCredential(email!!, linkPassword)
                    // Linking runs asynchronously; onCredentialLinked only reports the result, and
                    // the code below continues without waiting.
                    auth.currentUser?.linkWithCredential(credential)?.addOnCompleteListener(this) { task: Task<AuthResult> ->
                        onCredentialLinked(this, task) }
                    localUid = auth.uid!!
                    localUserId = pendingUserId!!
                    // The database record gets an empty email even though an address was just
                    // linked. The username log-in path reads that as having no email.
                    localEmail = ""
                } else {
                    email = AuthManager.getUserEmail()
                    localUid = auth.uid!!
                    localUserId = pendingUserId!!
                    localEmail = email!!
                }
                // The uid, the pending id and the email are written with RealtimeDatabaseWriter
                // before the Firestore user is added.
                RealtimeDatabaseWriter.createAuthUser(localUid, localUserId, localEmail)
                saveNewUser()
            }
            // Cancel ends the activity without setting a result.
            OnboardingStep.CANCEL -> finish()
            else -> {
            }
        }
    }

    /**
     * If initial user id set, updates current username with user_id
     * Saves newly created user to Firestore under current UID
     *
     */
    private fun saveNewUser() {
        // A pending id becomes the starting username, so a new account begins with username equal
        // to its generated id.
        if (pendingUserId != null) {
            user!!.username = pendingUserId
        }
        // A fresh promo code and level "Lv0" are set before the first write of the user.
        user!!.promo_code = IdGenerator.generateId()
        user!!.user_level = "Lv0"
        val uid = auth.uid
        // FirestoreWriter.addUser writes the User and the private data under the current auth uid.
        FirestoreWriter.addUser(user, uid, privateUserData)
        // currentScreen is USERID here, which builds FinishedFragment. The phone path replaces it
        // with UsernameFragment as soon as onStep returns.
        createFragment(currentScreen)
        // Matches the "5" shown on mFeed; a change to this amount also needs those texts changed.
        val firstReward = 5
        rewardSender = QuestionDetailActivity
            .provideQuestionViewModel(this, ListType.PROMOTED)
        rewardSender!!.updateCount(applicationContext, uid, firstReward, "ONBOARDING_REWARD")
        userViewModel = QuestionDetailActivity.provideUserViewModel(this)
        // Every counter emission calls onFeedRewarded, which shows whichever fragment is current
        // at that moment.
        userViewModel!!.observeSecondaryCounter(uid).observe(
            this, Observer { counters: PrivateUserCounters ->
            onFeedRewarded(this, counters)
        }
        )
    }

    /**
     * Changes text in feed field to 5 without waiting for firestore to update the field value,
     * then shows the current fragment.
     *
     */
    private fun onFeedRewarded(activity: OnboardingActivity, counters: PrivateUserCounters) {
        // Overwrites feed only on the received object, so the shown value is 5 no matter what the
        // database holds.
        counters.feed = 5L
        if (activity.mFeed != null) {
            activity.mFeed!!.text = "5"
        }
        // Shows activity.currentFragment under the currentScreen tag. On the phone path that is
        // the UsernameFragment tagged as USERID.
        showFragmentWithBackStack(activity.currentFragment, currentScreen)
    }

    /**
     * Once the gender reward has been claimed, hides the progress bar and shows the reward
     * dialog box.
     *
     */
    private fun showGenderReward(activity: OnboardingActivity, counters: PrivateUserCounters?) {
        // The counters are not read; the emission itself is taken as the sign that the claim went
        // through. The dialog has one button, and confirming it reaches onDialogBoxButtonClicked,
        // which finishes on the GENDER screen.
        if (activity.genderRewardPending) {
            activity.mProgressBar!!.visibility = View.GONE
            DialogBox.FACTORY.newInstance(
                activity.getString(R.string.message_feed_reward, 10),
                0, false, activity.getString(R.string.button_cool), null
            )
                .show(
                    activity.supportFragmentManager, DialogBox::class.java.simpleName
                )
        }
    }

    /**
     * Finishes the activity when the dialog box was confirmed on the gender or username screen.
     *
     */
    override fun onDialogBoxButtonClicked(positiveButtonClicked: Boolean, negativeButtonClicked: Boolean) {
        // Only a positive click without a negative one counts, and only on the gender or username
        // screen; otherwise the dialog just closes.
        if (positiveButtonClicked && !negativeButtonClicked) {
            if (currentScreen == OnboardingStep.GENDER || currentScreen == OnboardingStep.USERNAME) {
                finish()
            }
        }
    }

    /**
     * Stores the chosen name and shows the birthday fragment
     */
    override fun onNameChosen(firstName: String?, lastName: String?) {
        // Names are stored only when both are present, but the birthday screen is shown either
        // way.
        if (firstName != null && lastName != null) {
            OnboardingActivity.firstName = firstName
            OnboardingActivity.lastName = lastName
        }
        createFragment(OnboardingStep.BIRTHDAY)
        showFragmentWithBackStack(currentFragment, OnboardingStep.BIRTHDAY)
    }

    /**
     * Handles the value entered on a step: shows the next fragment or saves the value.
     * Finishes the activity on cancel or after logging in with a phone number.
     */
    override fun onStepAction(value: String?, screen: OnboardingStep?) {
        // Stored before branching, so every branch and later callbacks see the step that sent this
        // value.
        currentScreen = screen
        when (currentScreen) {
            // These steps need no value: build the fragment and slide it in with a back stack
            // entry.
            OnboardingStep.ONBOARDING, OnboardingStep.PASSWORD, OnboardingStep.NAME -> {
                createFragment(currentScreen)
                showFragmentWithBackStack(currentFragment, currentScreen)
            }
            // A null value first shows a LogInEmailFragment with a back stack entry, then replaces
            // it with a new one without a back stack entry. Other values end with a new fragment
            // shown without a back stack entry.
            OnboardingStep.LOGINWITHEMAIL -> {
                createFragment(currentScreen)
                if (value == null) {
                    showFragmentWithBackStack(currentFragment, currentScreen)
                    createFragment(currentScreen)
                    showFragmentNoBackStack(currentFragment, currentScreen)
                    return
                }
                if (value == "EMAIL_LOGIN") {
                    showFragmentNoBackStack(currentFragment, currentScreen)
                }
                createFragment(currentScreen)
                showFragmentNoBackStack(currentFragment, currentScreen)
            }
            OnboardingStep.LOGINWITHPHONE -> {
                createFragment(currentScreen)
                showFragmentNoBackStack(currentFragment, currentScreen)
            }
            // The entered phone number is kept in phoneNumber and handed to the verification
            // fragment before it is shown.
            OnboardingStep.PHONEVERIFICATION -> {
                createFragment(currentScreen)
                if (value != null) {
                    phoneNumber = value
                    if (currentFragment is VerifyPhoneFragment) {
                        val fragment = currentFragment as VerifyPhoneFragment?
                        fragment!!.setPhoneNumber(value)
                    }
                }
                showFragmentNoBackStack(currentFragment, currentScreen)
            }
            // Same as PHONEVERIFICATION, but login mode is set before the number is given.
            OnboardingStep.LOGINPHONEVERIFICATION -> {
                createFragment(currentScreen)
                if (value != null) {
                    phoneNumber = value
                    if (currentFragment is VerifyPhoneFragment) {
                        val fragment = currentFragment as VerifyPhoneFragment?
                        fragment!!.setLoginMode()
                        fragment.setPhoneNumber(phoneNumber)
                    }
                }
                showFragmentNoBackStack(currentFragment, currentScreen)
            }
            // Acts only on a non-null value while EmailFragment is current. The password passed on
            // is the one stored for this uid at sign-up, or the user id itself when none is
            // stored.
            OnboardingStep.EMAILSETTING -> if (value != null) {
                if (currentFragment is EmailFragment) {
                    (currentFragment as EmailFragment).mProgressBar!!.visibility = View.VISIBLE
                    email = value
                    AuthManager.changeEmail(AuthManager.getUserEmail(), email,
                        PreferenceManager.getDefaultSharedPreferences(this)
                            .getString(LINK_PASSWORD_KEY + AuthManager.getUserId(), AuthManager.getUserId()),
                        object : AuthCallback {
                            // After Auth accepts the change, the Realtime Database email is
                            // updated; saveEmailResult reports the result and finishes on success.
                            override fun onSuccess() {
                                val emailFragment = currentFragment as EmailFragment
                                emailFragment.mProgressBar!!.visibility =
                                    View.GONE
                                // This local userId shadows the field and is read fresh from
                                // AuthManager.
                                val userId = AuthManager.getUserId()
                                RealtimeDatabaseWriter.updateEmail(
                                    userId,
                                    email!!
                                ) { task: Task<Void> ->
                                    saveEmailResult(
                                        this@OnboardingActivity,
                                        task
                                    )
                                }
                            }

                            // An Auth failure only logs and closes the activity, with no message
                            // to the user.
                            override fun onFailure(e: Exception, errorCode: Int) {
                                val emailFragment = currentFragment as EmailFragment
                                emailFragment.mProgressBar!!.visibility =
                                    View.GONE
                                Timber.e("Saving email to auth failed.")
                                finish()
                            }
                        })
                }
            }
            // Writes the new username under userId, which onCreate set for this screen.
            // onUsernameChanged updates the User once the write finishes.
            OnboardingStep.USERNAME -> {
                if (value != null) {
                    username = value
                    RealtimeDatabaseWriter.updateUsername(
                        userId,
                        value
                    ) { task: Task<Void> ->
                        onUsernameChanged(
                            this,
                            task
                        )
                    }
                }
            }
            // The current username becomes the sudo username, so this needs the User loaded by
            // onCreate. Both values are written in one call.
            OnboardingStep.SUDO_USERNAME -> {
                if (value != null) {
                    sudoUsername = user!!.username
                    username = value
                    RealtimeDatabaseWriter.updateUsernameAndSudo(
                        userId,
                        value,
                        sudoUsername!!
                    ) { task: Task<Void> ->
                        onSudoUsernameChanged(
                            this,
                            task
                        )
                    }
                }
            }
            // Shows a feed of 2 for the phone or email step before its fragment slides in.
            OnboardingStep.PHONENUMBER, OnboardingStep.EMAIL -> {
                if (mFeed != null) {
                    mFeed!!.text = "2"
                }
                createFragment(currentScreen)
                showFragmentWithBackStack(currentFragment, currentScreen)
            }
            OnboardingStep.EMAILNOANIM -> {
                if (mFeed != null) {
                    mFeed!!.text = "2"
                }
                createFragment(currentScreen)
                showFragmentNoBackStack(currentFragment, currentScreen)
            }
            OnboardingStep.PHONENOANIM -> {
                createFragment(currentScreen)
                showFragmentNoBackStack(currentFragment, currentScreen)
            }
            // The email is stored only if EmailFragment is current. The step then moves on to
            // PASSWORD and overwrites currentScreen, so later callbacks see PASSWORD.
            OnboardingStep.FINISHEDEMAIL -> if (value != null) {
                if (mFeed != null) {
                    mFeed!!.text = "5"
                }
                if (currentFragment is EmailFragment) {
                    (currentFragment as EmailFragment).mProgressBar!!.visibility = View.VISIBLE
                    email = value
                }
                currentScreen = OnboardingStep.PASSWORD
                createFragment(currentScreen)
                showFragmentWithBackStack(currentFragment, currentScreen)
            }
            OnboardingStep.FINISHEDPHONE -> {
                // Builds UsernameFragment first. The value decides between "LOG_IN" and "SIGN_UP";
                // other values only leave the fragment built.
                createFragment(currentScreen)
                if (value != null) {
                    val user = auth.currentUser
                    if (user != null) {
                        AuthManager.saveUserWithInstanceId(user.uid)
                    }
                    // Set before either outcome is known, so back presses are ignored from here
                    // on.
                    onboardingDone = true
                    // Sets userId and a generated id that is used as both username and user_id,
                    // then runs the USERID step. createFragment then rebuilds UsernameFragment,
                    // because onStep's saveNewUser had replaced it with FinishedFragment.
                    fun signUp() {
                        if (mFeed != null) {
                            mFeed!!.text = "5"
                        }
                        // The account records and reward as after email sign-up; the username
                        // choice shows once the reward is counted
                        userId = user!!.uid
                        username = IdGenerator.generateId()
                        this.user!!.user_id = username
                        onStep(OnboardingStep.USERID)
                        createFragment(OnboardingStep.FINISHEDPHONE)
                    }
                    if (value == "LOG_IN") {
                        // A number that has no records yet signs up instead
                        FirestoreQueries.fetchDocument("users", user!!.uid) { task ->
                            if (task.result?.exists() != true) {
                                signUp()
                                return@fetchDocument
                            }
                            startActivity(
                                Intent(
                                    applicationContext,
                                    MainListActivity::class.java
                                )
                            )
                            finish()
                        }
                    } else if (value == "SIGN_UP") {
                        signUp()
                    }
                }
            }
            // Creates the Auth account from the stored email and this password. Nothing happens
            // when no email was stored.
            OnboardingStep.FINISHEDPASSWORD -> {
                password = value
                if (email != null) {
                    auth.createUserWithEmailAndPassword(email!!, password!!)
                        .addOnCompleteListener { task: Task<AuthResult> ->
                            onAccountCreated(
                                this,
                                task
                            )
                        }
                }
            }
            // Slides in the birthday screen with a back stack entry.
            OnboardingStep.BIRTHDAY -> {
                createFragment(currentScreen)
                showFragmentWithBackStack(currentFragment, currentScreen)
            }
            OnboardingStep.CANCEL -> finish()
            else -> {
            }
        }
    }

    /**
     * Private method to handle the tasks completion for saving email to the database
     *
     */
    private fun saveEmailResult(activity: OnboardingActivity, task: Task<Void>) {
        // Success shows a message and finishes. Failure only warns, so the user stays on the email
        // screen.
        if (task.isSuccessful) {
            Toast.makeText(activity.applicationContext,
                "Your email has been saved!", Toast.LENGTH_LONG).show()
            activity.finish()
        } else {
            Toast.makeText(
                activity.applicationContext,
                "Something wrong... please make sure you are connected to the internet",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Replaces the shown fragment without adding the transaction to the back stack.
     *
     */
    fun showFragmentNoBackStack(fragment: Fragment?, step: OnboardingStep?) {
        // The tag is step.toString(); onBackPressed finds the fragment by that tag. A null step
        // gives the tag "null".
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment!!, step.toString())
            .commit()
    }

    /**
     * Replaces the shown fragment with a slide animation and adds the transaction to the
     * back stack.
     *
     */
    fun showFragmentWithBackStack(fragment: Fragment?, step: OnboardingStep?) {
        // The first two animations run on this change and the last two when it is popped.
        // addToBackStack(null) lets back return to the previous fragment.
        supportFragmentManager.beginTransaction()
            .addToBackStack(null)
            .setCustomAnimations(
                R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
                R.anim.exit_to_right
            )
            .replace(R.id.container, fragment!!, step.toString())
            .commit()
    }

    /**
     * If the loaded user has no user id, gives it one and saves the user
     */
    private fun ensureUserId(activity: OnboardingActivity, user: User?) {
        // A null user only shows a toast. A present user_id is left alone, and an empty string
        // counts as missing.
        if (user == null) {
            Toast.makeText(activity.applicationContext, "Can't find the user id.", Toast.LENGTH_LONG).show()
        } else if (user.user_id == null || user.user_id == "") {
            val localUserId: String?
            localUserId = if (username!!.length == 10 && username == username!!.uppercase()) {
                username
            } else {
                IdGenerator.generateId()
            }
            user.user_id = localUserId
            activity.userViewModel!!.saveUser(user, userId)
        }
    }

    /**
     * Hides the loading bar. On success saves the new username and finishes with the result,
     * otherwise tells the user that the username couldn't be changed.
     *
     */
    private fun onUsernameChanged(activity: OnboardingActivity, task: Task<Void>) {
        // Casts to UsernameFragment, which is the fragment on both the username screen and the
        // phone sign-up path.
        val fragment = activity.currentFragment as UsernameFragment
        fragment.mProgressBar!!.visibility = View.GONE
        if (task.isSuccessful) {
            user!!.username = username
            activity.userViewModel!!.saveUser(user, userId)
            Toast.makeText(
                activity.applicationContext,
                "Your username is changed to " + username + ". Please close and open to refresh the app.",
                Toast.LENGTH_LONG
            ).show()
            // Before onboarding is done this is the settings flow and returns result 1. After
            // phone sign-up it moves on to the finished screen.
            if (!onboardingDone) {
                activity.finishWithResult(1)
            } else {
                createFragment(OnboardingStep.USERID)
                showFragmentWithBackStack(currentFragment, OnboardingStep.USERID)
            }
        } else {
            Toast.makeText(
                activity.applicationContext,
                "Something went wrong. Couldn't change your username.", Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Hides the loading bar. On success saves the new username and the previous one as sudo
     * username and finishes with the result, otherwise tells the user that it failed.
     *
     */
    private fun onSudoUsernameChanged(activity: OnboardingActivity, task: Task<Void>) {
        // Hides the SudoUsernameFragment spinner; this callback assumes that fragment is current.
        val fragment = activity.currentFragment as SudoUsernameFragment?
        fragment!!.mProgressBar!!.visibility = View.GONE
        if (task.isSuccessful) {
            user!!.username = username
            user!!.sudo_username = sudoUsername
            activity.userViewModel!!.saveUser(user, userId)
            Toast.makeText(
                activity.applicationContext,
                "Your username is changed to " + username + ". Please close and open to refresh the app.",
                Toast.LENGTH_LONG
            ).show()
            // Status 7 returns both the new username and the previous one.
            activity.finishWithResult(7)
        } else {
            Toast.makeText(
                activity.applicationContext,
                "Something went wrong. Couldn't change your username.", Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * sets the result status and the new username if any. then finishes
     * the activity.
     *
     */
    fun finishWithResult(resultStatus: Int) {
        // The intent only carries result data back to the caller. Statuses other than 1 and 7
        // finish without setting a result.
        val responseIntent = Intent(applicationContext, SettingsActivity::class.java)
        if (resultStatus == 1) {
            responseIntent.putExtra("username", username)
            setResult(resultStatus, responseIntent)
        } else if (resultStatus == 7) {
            responseIntent.putExtra("username", username)
            responseIntent.putExtra("sudo_username", sudoUsername)
            setResult(resultStatus, responseIntent)
        }
        finish()
    }

    /**
     * After the email account was created, hides the loading bar and creates the account.
     * On success a user id is generated and the user id step is run.
     *
     */
    private fun onAccountCreated(activity: OnboardingActivity, task: Task<AuthResult>) {
        // Runs after createUserWithEmailAndPassword. It hides the PasswordFragment spinner and
        // then asks AuthManager.createAccount to set up the account.
        if (task.isSuccessful) {
            // Stop loading
            val fragment = activity.currentFragment as PasswordFragment?
            fragment!!.mProgressBar!!.visibility = View.GONE
            AuthManager.createAccount(object : AuthCallback {
                override fun onSuccess() {
                    // A generated id becomes both username and user_id; onStep then runs the
                    // USERID step, which reads user.user_id.
                    username = IdGenerator.generateId()
                    user!!.user_id = username
                    activity.onStep(OnboardingStep.USERID)
                    // Set after onStep, so back presses are ignored once the new account exists.
                    activity.onboardingDone = true
                }

                override fun onFailure(e: Exception, errorCode: Int) {
                    Toast.makeText(activity.applicationContext, e.message, Toast.LENGTH_LONG)
                        .show()
                }
            })
        } else {
            Toast.makeText(
                activity.applicationContext,
                "Couldn't create account.  Please try again.", Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Logs the result of linking the email credential and tells the user if it failed.
     *
     */
    private fun onCredentialLinked(activity: OnboardingActivity, task: Task<AuthResult>) {
        // Both outcomes are logged at error level; only a failure shows a toast.
        if (task.isSuccessful) {
            Timber.e("linkWithCredential:success")
        } else {
            Timber.e("linkWithCredential:failure")
            Toast.makeText(activity.applicationContext,
                "Authentication failed.", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Detaching the listener stops connection callbacks from reaching a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (connectionRef != null && connectionListener != null) {
            connectionRef!!.removeEventListener(connectionListener!!)
            connectionRef = null
            connectionListener = null
            Timber.d("Connected Listener Removed")
        }
    }

    /**
     * Ignores back presses once the onboarding is done. Otherwise lets the current fragment
     * handle the back press first.
     */
    override fun onBackPressed() {
        // After onboarding nothing happens. Before it, the fragment tagged with currentScreen is
        // asked first, and a true answer consumes the press.
        if (!onboardingDone) {
            supportFragmentManager.findFragmentByTag(currentScreen.toString())
                ?.takeIf { it is BackPressHandler }
                ?.let {
                    if ((it as BackPressHandler).consumeBackPress()) return
                }
            super.onBackPressed()
        }
    }

    /**
     * Fragments implement this to handle back themselves; consumeBackPress returns true when the
     * press was used.
     */
    interface BackPressHandler {
        fun consumeBackPress(): Boolean
    }

    /**
     * These values belong to the class, so they outlive any single activity instance within the
     * process. onCreate overwrites only privateUserData and currentScreen; the rest keep values
     * from earlier runs until a step sets them.
     */
    companion object {
        private var privateUserData: PrivateUserData? = null
        private var currentScreen: OnboardingStep? = null
        private var firstName: String? = null
        private var lastName: String? = null
        private var password: String? = null
        private var phoneNumber: String? = null
        private var email: String? = null
        private var pendingUserId: String? = null
        private var username: String? = null
        private var sudoUsername: String? = null

        // Preference key, followed by the uid, of the password linked to an account without email
        private const val LINK_PASSWORD_KEY = "link_password_"


        /**
         * A single FirebaseAuth instance, obtained when the companion is first initialised and
         * shared by every instance.
         */
        private val auth: FirebaseAuth = FirebaseAuth.getInstance()

        /**
         * Returns the user view model scoped to the given activity.
         */
        fun provideUserViewModel(activity: FragmentActivity?): UserDataViewModel {
            // ViewModelProvider returns the same instance for the same activity, so repeated calls
            // share one view model; a null activity throws.
            return ViewModelProvider(activity!!).get(UserDataViewModel::class.java)
        }
    }
}
