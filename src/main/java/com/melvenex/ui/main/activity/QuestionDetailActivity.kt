/*
 * Shows one question in a full screen that switches between three modes: the detail feed ("poyo"),
 * chat and video. onCreate reads the launch extras into fields, starts playback when a video is
 * attached, and lets setupContentFragments choose either the pre-vote fragment or the detail and
 * chat fragments. The three toggle buttons call showPoyoMode, showChatMode and showVideoMode. Each
 * one sets the mode flags, the toggle states, the play-button margin and the visibility of the
 * containers and controls. Recording, deleting and downloading a video all go through a
 * confirmation DialogBox whose answer comes back to onDialogBoxButtonClicked, then through a
 * permission request or the camera result. ButterKnife.bind must run before any bound view is
 * used, and setupPoyoControls must run before a mode switch, because the switches reuse the layout
 * params it stores.
 */
package com.melvenex.ui.main.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import butterknife.BindView
import butterknife.ButterKnife
import com.algolia.instantsearch.ui.views.SearchBox
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.danikula.videocache.CacheListener
import com.danikula.videocache.HttpProxyCacheServer
import com.google.android.gms.tasks.Task
import com.google.android.exoplayer2.ui.PlayerView
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.melvenex.QoopApp
import com.melvenex.R
import com.melvenex.auth.AuthManager
import com.melvenex.data.firestore.FirestoreWriter
import com.melvenex.viewmodel.QuestionRepository
import com.melvenex.data.model.counters.PrivateUserCounters
import com.melvenex.data.model.question.Question
import com.melvenex.data.model.user.User
import com.melvenex.data.model.video.Video
import com.melvenex.ui.callbacks.ResultListener
import com.melvenex.ui.camera.CameraActivity
import com.melvenex.ui.camera.VideoPlayer
import com.melvenex.ui.dialogbox.DialogBox
import com.melvenex.ui.main.fragment.AccountFragment
import com.melvenex.ui.main.fragment.ChatFragment
import com.melvenex.ui.main.fragment.PromotedQuestionsFragment
import com.melvenex.ui.main.fragment.QuestionDetailFragment
import com.melvenex.ui.main.fragment.QuestionPreVoteFragment
import com.melvenex.ui.money.ShoppingActivity
import com.melvenex.ui.util.ClickDebouncer
import com.melvenex.repository.PromotedQuestionViewModel
import com.melvenex.repository.PromotedQuestionViewModelFactory
import com.melvenex.repository.UserDataViewModel
import com.melvenex.repository.VideoViewModel
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileWriter
import timber.log.Timber

/**
 * The activity is itself the listener for its fragments, its dialog boxes and the video cache, so
 * the override methods below are called by those components rather than by this class.
 */
class QuestionDetailActivity : AppCompatActivity(), ResultListener, AccountFragment.AccountFragmentInteractionListener, QuestionPreVoteFragment.RefreshInterface, DialogBox.OnDialogBoxButtonClickListener, CacheListener {
    /**
     * Measured height of the tama/feed bar, in pixels. It is 0 until measureFeedBar's posted read
     * runs after layout. Chat and video modes use it as the bottom margin of the play toggle.
     */
    private var feedBarHeight = 0
    private var currentUserUid: String? = null
    private var questionUid: String? = null
    private var userViewModel: UserDataViewModel? = null
    private var questionViewModel: PromotedQuestionViewModel? = null
    private var videoViewModel: VideoViewModel? = null
    private var chatFragment: ChatFragment? = null
    /**
     * Read from EXTRA_PROMOTED. It hides the flag button, swaps the poyo toggle's background and
     * selects which branch of updateContentVisibility runs.
     */
    private var promoted = false
    /**
     * Starts from EXTRA_IS_VIDEO and means a video is attached. It becomes true after a camera
     * result and false after a delete or when observeVideoQuestions finds no video URL.
     */
    private var voted = false
    private var isImage = false
    /**
     * Armed by ACTION_DOWN in handleTouch and cleared by any action other than UP or MOVE.
     */
    private var touchDown = false
    private var questionUrl: String? = null
    /**
     * Video uids from the question document; onActivityResult appends the newly recorded uid
     * before passing the list to fetchPromotedByIds.
     */
    private var videoUids: List<String?>? = null
    private var videoUid: String? = null
    private var videoUrl: String? = null
    private var imageUrl: String? = null
    private var thumbnailUrl: String? = null
    private var videoAuthorUid: String? = null
    /**
     * Set just before a DialogBox is shown. onDialogBoxButtonClicked dispatches on it: "record_video",
     * "delete_video" or "download_video". A later dialog overwrites an earlier one.
     */
    private var pendingDialogAction = ""
    /**
     * Read from EXTRA_VOTED with a default of -1. The value -1 makes setupContentFragments show
     * the pre-vote fragment instead of the detail and chat fragments.
     */
    private var questionIndex = 0
    private var questionContent: String? = null
    private var authorUid: String? = null
    /**
     * Null whenever no player exists. It is created in onCreate for a voted question or lazily in
     * loadPlayer, and released and nulled after a delete or when no video is found. onPause,
     * onResume and onDestroy act only when it is non-null.
     */
    private var playerController: VideoPlayer? = null
    /**
     * Inside this class the name intent refers to this field rather than the activity's own
     * intent, so onCreate fills it explicitly from getIntent().
     */
    private var intent: Intent? = null
    private var mediaCache: HttpProxyCacheServer? = null
    private var videoSourceUrl: String? = null

    @JvmField
    @BindView(R.id.dark_bg)
    var mDarkBg: ConstraintLayout? = null

    @JvmField
    @BindView(R.id.button_a)
    var mButtonA: Button? = null

    @JvmField
    @BindView(R.id.button_b)
    var mButtonB: Button? = null

    @JvmField
    @BindView(R.id.record_button)
    var mRecordButton: ImageButton? = null
    /**
     * Layout params of the play toggle, captured in setupPoyoControls. setMargins dereferences
     * them with !!, so every mode switch needs setupPoyoControls to have run first.
     */
    private var feedLayoutParams: ConstraintLayout.LayoutParams? = null

    @JvmField
    @BindView(R.id.ib_detail_view_chat)
    var mIbViewChatButton: ToggleButton? = null

    @JvmField
    @BindView(R.id.ib_detail_view_poyo)
    var mIbViewPoyoButton: ToggleButton? = null

    @JvmField
    @BindView(R.id.ib_detail_view_play)
    var mIbViewPlayButton: ToggleButton? = null

    @JvmField
    @BindView(R.id.btn_toolbar_profile_pic)
    var mIbProfilePic: ImageButton? = null

    @JvmField
    @BindView(R.id.search_box)
    var mSearchBox: SearchBox? = null

    @JvmField
    @BindView(R.id.ib_detail_view_flag)
    var mIbViewFlag: ImageButton? = null

    @JvmField
    @BindView(R.id.ib_detail_view_share)
    var mIbViewShare: ImageButton? = null

    @JvmField
    @BindView(R.id.download_video_button)
    var mIbDownloadButton: ImageButton? = null

    @JvmField
    @BindView(R.id.delete_video_button)
    var mIbDeleteButton: ImageButton? = null

    @JvmField
    @BindView(R.id.btn_toolbar_shop)
    var mIbShopping: ImageButton? = null
    /**
     * After setupPoyoControls or any show*Mode call, exactly one of the three mode flags is true.
     * Each show*Mode method takes its full branch only when its own flag is false.
     */
    private var poyoMode = false
    private var chatMode = false
    private var videoMode = false
    /**
     * True in chat and video modes. onBackPressed uses it to return to poyo mode instead of
     * leaving the activity.
     */
    private var detailFragmentOpen = false

    @JvmField
    @BindView(R.id.tama_amount)
    var mTvTama: TextView? = null

    @JvmField
    @BindView(R.id.feed_amount)
    var mTvFeed: TextView? = null

    @JvmField
    @BindView(R.id.question_text)
    var mQuestionText: TextView? = null

    @JvmField
    @BindView(R.id.detail_progress_bar)
    var mProgressBar: ProgressBar? = null

    @JvmField
    @BindView(R.id.player_view)
    var playerView: PlayerView? = null

    @JvmField
    @BindView(R.id.no_video_text)
    var mTvNoVideo: TextView? = null

    @JvmField
    @BindView(R.id.image_view)
    var mImageView: WebView? = null

    @JvmField
    @BindView(R.id.drawer_main)
    var mDrawerLayout: DrawerLayout? = null

    @JvmField
    @BindView(R.id.container_detail_fragment)
    var mContainerMainFragment: FrameLayout? = null

    @JvmField
    @BindView(R.id.container_detail_layered_fragment)
    var mContainerLayeredFragment: FrameLayout? = null

    @JvmField
    @BindView(R.id.toolbar_main)
    var mToolbar: Toolbar? = null

    @JvmField
    @BindView(R.id.tama_feed_bar)
    var mTamaFeedBar: ConstraintLayout? = null

    /**
     * The observer reloads the circular profile picture each time the user data changes; a null
     * picture_uri leaves whatever image is already shown. The click listener opens the drawer when
     * it is closed and closes it when it is open.
     */
    private fun setupProfile() {
        userViewModel!!.getUserLiveSecond(currentUserUid).observe(this) { user: User ->
            if (user.picture_uri != null) {
                val pictureRequest = Glide.with(applicationContext).load(user.picture_uri).apply(RequestOptions().circleCrop())
                pictureRequest.into(mIbProfilePic!!)
            }
        }

        // toggle navigation drawer
        mIbProfilePic!!.setOnClickListener { v: View? ->
            val isDrawerOpen = mDrawerLayout!!.isDrawerOpen(GravityCompat.START)
            if (isDrawerOpen) {
                mDrawerLayout!!.closeDrawer(GravityCompat.START)
            } else {
                mDrawerLayout!!.openDrawer(GravityCompat.START)
            }
        }
    }

    // Fullscreen/layered Fragments
    private fun replaceDetailFragments(mainFragment: Fragment, layeredFragment: Fragment?) {
        // The main fragment is tagged with its simple class name, which onBackPressed matches to
        // find QuestionDetailFragment. The layered fragment goes to its own container, replacing
        // one restored there.
        val transaction = supportFragmentManager.beginTransaction()
        (if (layeredFragment != null) transaction.replace(R.id.container_detail_fragment, mainFragment, mainFragment.javaClass.simpleName).replace(R.id.container_detail_layered_fragment, layeredFragment, layeredFragment.javaClass.simpleName) else transaction.replace(R.id.container_detail_fragment, mainFragment, mainFragment.javaClass.simpleName)).commit()
    }

    // a tap on the question image counts as a link click; the event is never consumed
    private fun handleTouch(event: MotionEvent): Boolean {
        // DOWN arms the tap and UP on an armed tap records the click. MOVE keeps the armed state,
        // and any other action, such as CANCEL, disarms it. Returning false lets the WebView still
        // scroll and zoom.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            touchDown = true
        } else if (event.actionMasked == MotionEvent.ACTION_UP) {
            if (touchDown) {
                trackLinkClick()
            }
        } else if (event.actionMasked != MotionEvent.ACTION_MOVE) {
            touchDown = false
        }
        return false
    }

    /**
     * v must be non-null; all four margins are overwritten together.
     */
    private fun setMargins(v: ConstraintLayout.LayoutParams?, l: Int, t: Int, r: Int, b: Int) {
        v!!.leftMargin = l
        v.topMargin = t
        v.rightMargin = r
        v.bottomMargin = b
    }

    /**
     * The browser is opened only after the click is written successfully, so a failed write opens
     * nothing and is only logged.
     */
    private fun trackLinkClick() {
        FirestoreWriter.addLinkClick(AuthManager.getUserId(), questionUid, authorUid) { task ->
            if (task.isSuccessful) {
                Timber.i("Link click added")
                openLinkInBrowser()
            } else {
                Timber.i("Link click wasn't added")
            }
        }
    }

    /**
     * Registers only for a voted question. Each emitted document refreshes the question text, the
     * two option labels and videoUids. If videoUrl is still null when a question arrives, the
     * question is treated as having no video: voted is cleared, the player is torn down and the
     * screen switches to video mode so the "no video" state is shown.
     */
    private fun observeVideoQuestions() {
        if (voted) {
            questionViewModel!!.fetchPromotedCounters(promoted, questionUid).observe(this) { document: DocumentSnapshot? ->
                val question = document?.toObject(Question::class.java)
                if (question != null) {
                    videoUids = question.video_uids
                    mQuestionText!!.text = question.content
                    mButtonA!!.text = question.option_A
                    mButtonB!!.text = question.option_B
                }
                if (videoUrl == null && question != null) {
                    voted = false
                    if (playerController != null) {
                        // The timer is stopped before release so the handler cannot call
                        // updatePlaybackProgress on a released or nulled controller.
                        playbackHandler.stopProgressTimer()
                        playerController!!.setPlayWhenReady(false)
                        playerController!!.release() // clear this to make a new player
                        playerController = null
                        playerView!!.player = null
                        playerView!!.visibility = View.GONE
                        showVideoMode()
                    }
                }
            }
        }
    }

    /**
     * Only the question's author gets a click listener; for anyone else the record button does
     * nothing. The prompt says "Re-record" once a video URL is known.
     */
    private fun setupRecordButton() {
        if (authorUid != null) {
            if ((authorUid == currentUserUid)) {
                mRecordButton!!.setOnClickListener { view: View? ->
                    ClickDebouncer.debounceClick(view)
                    var message = "Record new video?"
                    if (videoUrl != null) message = "Re-record video?"
                    val dialogBox = DialogBox.FACTORY.newInstance(message, 0, true, "Record", "Cancel")
                    pendingDialogAction = "record_video"
                    dialogBox.show(supportFragmentManager, "record_video")
                }
            }
        }
    }

    /**
     * Chat mode hides the main container, toolbar and feed bar, and shows the chat messages with
     * the send button. Tapping a checked ToggleButton unchecks it, so the else branch re-checks
     * the chat toggle when chat mode is already active.
     */
    private fun showChatMode() {
        if (!chatMode) {
            updateContentVisibility(false)
            chatMode = true
            poyoMode = false
            videoMode = false
            setToggleStates(true, false, false)
            // Chat and video modes lift the play toggle by the feed bar height; poyo mode sets the
            // margin back to 0.
            setMargins(feedLayoutParams, 0, 0, 0, feedBarHeight)
            mIbViewPlayButton!!.layoutParams = feedLayoutParams
            detailFragmentOpen = true
            setMainFragmentVisible(true)
            chatFragment!!.setMessagesVisible(true)
            chatFragment!!.setSendButtonVisible(true)
            if (voted) mDarkBg!!.visibility = View.VISIBLE
        } else {
            mIbViewChatButton!!.isChecked = true
        }
    }

    /**
     * Promoted questions cannot be flagged. The report screen receives the reporter, question uid,
     * question content and author.
     */
    private fun setupFlagButton() {
        if (promoted) {
            mIbViewFlag!!.visibility = View.GONE
        } else {
            mIbViewFlag!!.visibility = View.VISIBLE
            mIbViewFlag!!.setOnClickListener { view: View? ->
                ClickDebouncer.debounceClick(view)
                // startActivity returns without waiting, so the progress bar is hidden right after
                // it was shown.
                mProgressBar!!.visibility = View.VISIBLE
                val reportIntent = Intent(this, ReportActivity::class.java)
                reportIntent.putExtra(EXTRA_REPORTER_UID, currentUserUid)
                reportIntent.putExtra(EXTRA_QUESTION_UID, questionUid)
                reportIntent.putExtra(EXTRA_QUESTION_CONTENT, questionContent)
                reportIntent.putExtra(EXTRA_AUTHOR_UID, authorUid)
                startActivity(reportIntent)
                mProgressBar!!.visibility = View.GONE
            }
        }
    }

    /**
     * The dynamic link's path carries the question uid and the promoted flag, for example
     * share/abc/false for question "abc" that is not promoted. The social preview title is the
     * question content, or an empty string when that is null. On success the short link is offered
     * through the system share chooser. Either way the progress bar is hidden when the task
     * completes.
     */
    private fun setupShareButton() {
        mIbViewShare!!.setOnClickListener { view: View? ->
            mProgressBar!!.visibility = View.VISIBLE
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://share-link.example/?share/" + questionUid + "/" + promoted))
                .setDomainUriPrefix(getString(R.string.DOMAIN_PREFIX))
                .setAndroidParameters(DynamicLink.AndroidParameters.Builder(getString(R.string.ANDROID_PARAMETERS))
                    .setMinimumVersion(1).build())
                .setSocialMetaTagParameters(DynamicLink.SocialMetaTagParameters.Builder().setTitle(questionContent.orEmpty())
                    .setImageUrl(Uri.parse("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/app_logo_200px.png?alt=media&token=YOUR_TOKEN"))
                    .build())
                .buildShortDynamicLink().addOnCompleteListener { task: Task<ShortDynamicLink> ->
                    mProgressBar!!.visibility = View.GONE
                    if (task.isSuccessful) {
                        val sendIntent = Intent()
                        sendIntent.action = Intent.ACTION_SEND
                        sendIntent.putExtra(Intent.EXTRA_TEXT, task.result.shortLink.toString())
                        sendIntent.type = "text/plain"
                        startActivity(Intent.createChooser(sendIntent, "Choose..."))
                    } else {
                        Timber.e("Short Link Error : %s", task.exception!!.message)
                    }
                }
        }
    }

    /**
     * A view's height is 0 before layout, so the read is posted to run after the bar has been
     * measured. A mode switch made before then uses a margin of 0.
     */
    private fun measureFeedBar() {
        mTamaFeedBar!!.post { feedBarHeight = mTamaFeedBar!!.height }
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    private fun hideKeyboard() {
        val view = this.currentFocus
        if (view != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Starts in poyo mode with a zero margin and wires the three toggles to their mode methods. It
     * sets the flags directly instead of calling setToggleStates, so only the poyo toggle is
     * explicitly checked. It is called from setupContentFragments and from onProgress.
     */
    private fun setupPoyoControls() {
        measureFeedBar()
        feedLayoutParams = mIbViewPlayButton!!.layoutParams as ConstraintLayout.LayoutParams
        setMargins(feedLayoutParams, 0, 0, 0, 0)
        mIbViewPlayButton!!.layoutParams = feedLayoutParams
        chatMode = false
        videoMode = false
        poyoMode = true
        mIbViewPoyoButton!!.isChecked = true
        mIbViewPoyoButton!!.visibility = View.VISIBLE
        mIbViewChatButton!!.visibility = View.VISIBLE
        mIbViewPlayButton!!.visibility = View.VISIBLE
        mIbViewPoyoButton!!.setOnClickListener { showPoyoMode() }
        mIbViewChatButton!!.setOnClickListener { showChatMode() }
        mIbViewPlayButton!!.setOnClickListener { showVideoMode() }
        setupDeleteButton()
        setupDownloadButton()
        if (voted) mDarkBg!!.visibility = View.VISIBLE
    }

    /**
     * The argument is inverted relative to the name. true hides the main container, toolbar and
     * feed bar and shows the author in the chat fragment. false restores all three and hides the
     * author.
     */
    private fun setMainFragmentVisible(shouldBeVisible: Boolean) {
        if (shouldBeVisible) {
            mContainerMainFragment!!.animate().alpha(0.0f)
            mContainerMainFragment!!.visibility = View.GONE
            mToolbar!!.visibility = View.GONE
            mTamaFeedBar!!.visibility = View.GONE
            chatFragment!!.setAuthorVisible(true)
        } else {
            mContainerMainFragment!!.animate().alpha(1.0f)
            mContainerMainFragment!!.visibility = View.VISIBLE
            mToolbar!!.visibility = View.VISIBLE
            mTamaFeedBar!!.visibility = View.VISIBLE
            chatFragment!!.setAuthorVisible(false)
        }
    }

    /**
     * Also reveals the share button. Both counters render as plain decimal text: tama through
     * toString and feed through "%s".
     */
    private fun observeUserCounters() {
        mIbViewShare!!.visibility = View.VISIBLE
        userViewModel!!.observeSecondaryCounter(currentUserUid).observe(this) { privateUserCounters: PrivateUserCounters ->
            mTvTama!!.text = privateUserCounters.tama.toString()
            mTvFeed!!.text = String.format("%s", privateUserCounters.feed)
        }
    }

    /**
     * Called only on first creation; after a restore the fragment manager brings back the existing
     * account fragment.
     */
    private fun showAccountFragment() {
        val accountFragment: AccountFragment = AccountFragment.create()
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_account_fragment, accountFragment)
            .commit()
    }

    /**
     * The video map is keyed by uid, so a missing entry leaves the current URL, thumbnail and
     * author unchanged. It does not start playback; callers call loadPlayer themselves.
     */
    private fun loadVideoByUid(videoId: String?) {
        videoViewModel!!.getVideos(videoId).observe(this) { videoHashMap: Map<String, Video> ->
            val video = videoHashMap[videoId]
            if (video != null) {
                videoUrl = video.video_url
                thumbnailUrl = video.thumbnail_url
                videoAuthorUid = video.author_uid
            }
        }
    }

    /**
     * Replaces the main container's layout params with new ones of full width and wrapped height,
     * so any constraints on the earlier params are not carried over.
     */
    private fun setFeedVisible(shouldBeVisible: Boolean) {
        val visibility = if (shouldBeVisible) View.VISIBLE else View.GONE
        mContainerMainFragment!!.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        mContainerMainFragment!!.visibility = visibility
        mIbViewChatButton!!.visibility = visibility
    }

    /**
     * Request code 1; onActivityResult does not check it.
     */
    private fun launchCamera() {
        val cameraIntent = Intent(this, CameraActivity::class.java)
        cameraIntent.putExtra(EXTRA_QUESTION_UID, questionUid)
        cameraIntent.putExtra(EXTRA_VIDEO_UID, videoUid)
        startActivityForResult(cameraIntent, 1)
    }

    /**
     * A name equal to the current user's opens the user's own drawer; any other name opens the
     * author's info screen with the uid.
     */
    private fun handleAuthorClick(authorName: String?, authorUid: String?, currentUsername: String?) {
        if (authorName == currentUsername) {
            mDrawerLayout!!.openDrawer(GravityCompat.START)
        } else {
            val intent = Intent(this, AuthorInfoActivity::class.java)
            intent.putExtra(EXTRA_AUTHOR_UID, authorUid)
            startActivity(intent)
        }
    }

    /**
     * Percent played, refreshed every 500 ms by playbackHandler. For example, a position of 15000
     * ms in a 60000 ms video gives 100 * 15000 / 60000 = 25.
     */
    private fun updatePlaybackProgress() {
        val progress = (100 * playerController!!.getCurrentPosition() / playerController!!.getDuration()).toInt()
        mProgressBar!!.progress = progress
    }

    /**
     * With questionIndex -1 the toggles are hidden and only the pre-vote fragment is placed.
     * chatFragment stays null then, so replaceDetailFragments fills only the main container.
     * Otherwise the detail fragment is built with false as its third argument, while onProgress
     * later rebuilds it with true.
     */
    private fun setupContentFragments() {
        var mainFragment: Fragment
        if (questionIndex != -1) {
            if (promoted) {
                mIbViewPoyoButton?.setBackgroundResource(R.drawable.feed_button)
            }
            chatFragment = ChatFragment.FACTORY.newInstance(questionUid, questionIndex, promoted)
            mainFragment = QuestionDetailFragment.factory.newInstance(questionUid, questionIndex, false, authorUid, promoted)
            setupPoyoControls()
            setupRecordButton()
        } else {
            mIbViewChatButton!!.visibility = View.GONE
            mIbViewPoyoButton!!.visibility = View.GONE
            mIbViewPlayButton!!.visibility = View.GONE
            mainFragment = QuestionPreVoteFragment.newInstance(questionUid, promoted)
        }
        replaceDetailFragments(mainFragment, chatFragment)
    }

    /**
     * All four PERMISSIONS must already be granted to go straight to the camera. Otherwise the
     * request uses code 10, which onRequestPermissionsResult matches.
     */
    fun startRecording() {
        val supported = hasPermissions(this, *PERMISSIONS)
        if (!supported) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 10)
        } else {
            launchCamera()
        }
    }

    private fun markVideoCached() {
        // Secondary progress is filled to 100 only when isCached(videoUrl) is true. Otherwise it is
        // left for onCacheAvailable to advance.
        if (QoopApp.getVideoCacheProxy(this).isCached(videoUrl)) mProgressBar!!.secondaryProgress = 100
    }

    /**
     * The order is: mark the cached share, set up the player, then play. When videoUrl is null,
     * loadPlayer does nothing and only the existing controller is told to play.
     */
    private fun initPlayback() {
        markVideoCached()
        loadPlayer()
        playerController!!.setPlayWhenReady(true)
    }

    private fun openLinkInBrowser() {
        if (!questionUrl!!.startsWith("http")) {
            questionUrl = "http://$questionUrl"
        }
        val linkIntent = Intent(Intent.ACTION_VIEW)
        linkIntent.data = Uri.parse(questionUrl)
        startActivity(linkIntent)
    }

    /**
     * Video mode hides the keyboard, shows the video-area controls and hides the chat messages and
     * send button. The dark background is removed for a voted question so the video shows through.
     */
    private fun showVideoMode() {
        if (!videoMode) {
            hideKeyboard()
            updateContentVisibility(true)
            chatMode = false
            poyoMode = false
            videoMode = true
            setToggleStates(false, false, true)
            setMargins(feedLayoutParams, 0, 0, 0, feedBarHeight)
            mIbViewPlayButton!!.layoutParams = feedLayoutParams
            detailFragmentOpen = true
            setMainFragmentVisible(true)
            chatFragment!!.setMessagesVisible(false)
            chatFragment!!.setSendButtonVisible(false)
            if (voted) mDarkBg!!.visibility = View.GONE
        } else {
            mIbViewPlayButton!!.isChecked = true
        }
    }

    /**
     * Poyo mode restores the main container, toolbar and feed bar, and shows the chat messages
     * without the send button.
     */
    private fun showPoyoMode() {
        if (!poyoMode) {
            hideKeyboard()
            updateContentVisibility(false)
            chatMode = false
            poyoMode = true
            videoMode = false
            setToggleStates(false, true, false)
            setMargins(feedLayoutParams, 0, 0, 0, 0)
            mIbViewPlayButton!!.layoutParams = feedLayoutParams
            detailFragmentOpen = false
            setMainFragmentVisible(false)
            chatFragment!!.setMessagesVisible(true)
            chatFragment!!.setSendButtonVisible(false)
            if (voted) mDarkBg!!.visibility = View.VISIBLE
        } else {
            mIbViewPoyoButton!!.isChecked = true
        }
    }

    /**
     * The broadcast asks the media scanner to index the file so it appears in gallery apps.
     */
    private fun scanMediaFile(photo: File) {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val contentUri = Uri.fromFile(photo)
        mediaScanIntent.data = contentUri
        sendBroadcast(mediaScanIntent)
    }

    /**
     * FFmpeg.execute returns only when the command has finished, so the whole download, including
     * the bitmap work, runs on the calling thread. The question layout is drawn to a PNG scaled to
     * the video's frame size and overlaid onto the video, and the result is saved under the Qoop
     * directory.
     */
    @SuppressLint("RestrictedApi")
    private fun downloadVideo() {
        mProgressBar!!.visibility = View.VISIBLE
        val toast = Toast.makeText(this, "Video Downloading...", Toast.LENGTH_LONG)
        toast.show()
        val videoFilePath = videoSourceUrl!!.replace("file://", "")
        val root = Environment.getExternalStorageDirectory()
        val dir = File(root.absolutePath + "/Qoop")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val videoFile = File(videoFilePath)
        if (!videoFile.isFile) {
            try {
                val writer = FileWriter(videoFile)
                writer.append("yy")
                writer.close()
                writer.flush()
            } catch (ex: Exception) {
                Timber.e(ex.toString())
            }
        }
        // The result is written as <external storage>/Qoop/qoop-<questionUid>.mp4, so every
        // download of one question uses the same name; -y lets a later download overwrite it.
        val file = "qoop-$questionUid.mp4"
        val outputFilePath = dir.toString() + "/" + file
        // The overlay image always uses the same name, so each download overwrites the previous
        // one.
        val questionImageFile = File(dir, "qoop-temp.png")
        val questionImagePath = dir.toString() + "/" + questionImageFile.name
        try {
            val fos = FileOutputStream(questionImageFile)
            // questionLayout was made visible in onDialogBoxButtonClicked, and the permission
            // request was posted after that change, so the layout has been drawn by the time its
            // drawing cache is read here.
            questionLayout!!.isDrawingCacheEnabled = true
            questionLayout!!.buildDrawingCache(true)
            val bitmap = Bitmap.createBitmap(questionLayout!!.drawingCache)
            // A frame is read only for its size. For example, a 720x1280 frame makes the question
            // bitmap 720x1280 before compression, so the overlay matches the video's dimensions.
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(videoFilePath)
            val image = retriever.frameAtTime!!
            val width = image.width
            val height = image.height
            val finalBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            scanMediaFile(questionImageFile)
        } catch (e: FileNotFoundException) {
            Toast.makeText(this, "Error saving!", Toast.LENGTH_LONG).show()
            Timber.d("File not found: %s", e.message)
        }
        // overlay the question image onto the bottom-left corner of the video
        val rc = FFmpeg.execute(arrayOf("-y", "-i", "" + videoFilePath, "-i", "" + questionImagePath, "-filter_complex", "overlay=10:main_h-overlay_h-10", outputFilePath))
        // 0 means success and 255 means cancelled. Any other code is logged as a failure. Every
        // outcome continues to the cleanup below, and only success says the video was downloaded.
        if (rc == 0) {
            Timber.i("Command execution completed successfully.")
        } else if (rc == 255) {
            Timber.i("Command execution cancelled by user.")
        } else {
            Timber.i("Command execution failed with rc=%d and the output below.", rc)
            Config.printLastCommandOutput(Log.INFO)
        }
        // videoMode is cleared first so showVideoMode runs its full branch and restores the
        // video-area buttons hidden before the download.
        mProgressBar!!.visibility = View.GONE
        questionLayout!!.visibility = View.GONE
        videoMode = false
        showVideoMode()
        Toast.makeText(this, if (rc == 0) "Video Downloaded" else "Error saving!", Toast.LENGTH_LONG).show()
    }

    /**
     * Sets all three toggles at once so exactly the chosen one appears checked.
     */
    private fun setToggleStates(chat: Boolean, poyo: Boolean, play: Boolean) {
        mIbViewChatButton!!.isChecked = chat
        mIbViewPoyoButton!!.isChecked = poyo
        mIbViewPlayButton!!.isChecked = play
    }

    /**
     * In video mode there are three cases: the author's own non-promoted question, someone else's
     * non-promoted question, and a promoted question. Delete appears only in the author's case and
     * only when voted; download appears in every case when voted. Leaving video mode hides every
     * video-area control and resets the chat question text color.
     */
    private fun updateContentVisibility(showVideo: Boolean) {
        if (showVideo) {
            if ((authorUid != null) && (authorUid == currentUserUid) && !promoted) {
                mTvNoVideo!!.visibility = View.GONE
                mRecordButton!!.visibility = View.VISIBLE
                if (voted) {
                    mIbDeleteButton!!.visibility = View.VISIBLE
                    mIbDownloadButton!!.visibility = View.VISIBLE
                } else {
                    mTvNoVideo?.text = "This Poyo doesn't have a video."
                    mIbDeleteButton!!.visibility = View.GONE
                    mIbDownloadButton!!.visibility = View.GONE
                }
            } else if (!promoted) {
                mTvNoVideo!!.visibility = View.VISIBLE
                mIbDeleteButton!!.visibility = View.GONE
                if (voted) {
                    mIbDownloadButton!!.visibility = View.VISIBLE
                } else {
                    if (isImage) {
                        mImageView?.visibility = View.VISIBLE
                    } else {
                        mTvNoVideo?.text = "This Poyo doesn't have a video."
                        mIbDownloadButton!!.visibility = View.GONE
                    }
                }
            } else {
                mIbDeleteButton!!.visibility = View.GONE
                if (voted) {
                    mIbDownloadButton!!.visibility = View.VISIBLE
                } else {
                    if (isImage) {
                        mTvNoVideo?.visibility = View.GONE
                        mImageView?.visibility = View.VISIBLE
                        mIbDownloadButton!!.visibility = View.GONE
                        if (chatFragment != null) {
                            // Over an image the chat question text turns white; the hiding branch
                            // below sets it back to addMessageText.
                            if (chatFragment!!.mTvQuestion != null) chatFragment!!.mTvQuestion!!.setTextColor(resources.getColor(R.color.colorWhite))
                        }
                    } else {
                        mTvNoVideo?.text = "This Poyo doesn't have a video/image."
                        mTvNoVideo?.visibility = View.VISIBLE
                        mIbDownloadButton!!.visibility = View.GONE
                    }
                }
            }
        } else {
            mImageView?.visibility = View.GONE
            mTvNoVideo!!.visibility = View.GONE
            mRecordButton!!.visibility = View.GONE
            mIbDeleteButton!!.visibility = View.GONE
            mIbDownloadButton!!.visibility = View.GONE
            if (chatFragment != null) {
                if (chatFragment!!.mTvQuestion != null) chatFragment!!.mTvQuestion!!.setTextColor(resources.getColor(R.color.addMessageText))
            }
        }
    }

    /**
     * Clicks are ignored unless a video is attached and its URL is known.
     */
    private fun setupDeleteButton() {
        mIbDeleteButton!!.setOnClickListener { view: View? ->
            if (voted && videoUrl != null) {
                val dialogBox = DialogBox.FACTORY.newInstance("Do you wanna permanently delete this video?", 0, true, "Delete", "Cancel")
                pendingDialogAction = "delete_video"
                dialogBox.show(supportFragmentManager, "delete_video")
            }
        }
    }

    /**
     * Offers the download dialog on every click; the permission request and downloadVideo follow
     * only from the dialog's positive button.
     */
    private fun setupDownloadButton() {
        mIbDownloadButton!!.setOnClickListener { view: View? ->
            val dialogBox = DialogBox.FACTORY.newInstance("Do you wanna download this video?", 0, true, "Download", "Cancel")
            pendingDialogAction = "download_video"
            dialogBox.show(supportFragmentManager, "download_video")
        }
    }

    /**
     * Does nothing without a videoUrl. Registering the activity as cache listener for that URL is
     * what drives onCacheAvailable. An existing controller is reused and only set up again with
     * the new proxy URL.
     */
    fun loadPlayer() {
        if (videoUrl != null) {
            playerView!!.visibility = View.VISIBLE
            mediaCache = QoopApp.getVideoCacheProxy(this)
            mediaCache!!.registerCacheListener(this, videoUrl)
            videoSourceUrl = mediaCache!!.getProxyUrl(videoUrl)
            if (playerController == null) {
                playerController = VideoPlayer(this)
            }
            playerController!!.setup(applicationContext, playerView, videoSourceUrl)
        }
    }

    /**
     * The negative button and any other close are ignored. The action comes from
     * pendingDialogAction, so it is always the one set by the most recent dialog.
     */
    override fun onDialogBoxButtonClicked(positiveButtonClicked: Boolean, negativeButtonClicked: Boolean) {
        if (!positiveButtonClicked) {
            return
        }
        when (pendingDialogAction) {
            "record_video" -> {
                startRecording()
            }
            "delete_video" -> {
                // The observer runs on each emission of the delete result. Playback stops and
                // every field that points at the deleted video is cleared, so a later download or
                // delete click finds nothing to act on.
                questionViewModel!!.deleteVideo(questionUid, videoUid).observe(this) { doc: DocumentSnapshot? ->
                    if (playerController != null) {
                        // The deleted video stops: its player is released as in
                        // observeVideoQuestions, the progress timer first.
                        playbackHandler.stopProgressTimer()
                        playerController!!.release()
                        playerController = null
                    }
                    voted = false
                    videoUid = null
                    videoUrl = null
                    thumbnailUrl = null
                    playerView!!.visibility = View.GONE
                    Toast.makeText(this, "Video Deleted", Toast.LENGTH_LONG).show()
                }
            }
            "download_video" -> {
                // The video buttons are hidden and the question layout is shown so the download
                // captures the layout alone. The request is posted so it runs after that change,
                // and its code 2 leads to downloadVideo once permission is granted.
                mIbDownloadButton!!.visibility = View.GONE
                mIbDeleteButton!!.visibility = View.GONE
                mRecordButton!!.visibility = View.GONE
                questionLayout!!.visibility = View.VISIBLE
                questionLayout!!.post {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        2)
                }
            }
        }
    }

    /**
     * Forwards to handleAuthorClick unchanged.
     */
    override fun onItemSelected(authorName: String?, authorUid: String?, currentUsername: String?) {
        handleAuthorClick(authorName, authorUid, currentUsername)
    }

    override fun onCloseDrawer() {
        mDrawerLayout!!.closeDrawer(GravityCompat.START)
    }

    /**
     * Brings back the feed container and the chat toggle.
     */
    override fun onDismiss() {
        setFeedVisible(true)
    }

    /**
     * Switches to video mode.
     */
    override fun onCancel() {
        showVideoMode()
    }

    /**
     * percent runs from 0 to 100 and is shown directly as the bar's secondary (buffered) progress.
     */
    override fun onCacheAvailable(file: File, url: String, percent: Int) {
        mProgressBar!!.secondaryProgress = percent
    }

    /**
     * Switches to chat mode.
     */
    override fun onConfirm() {
        showChatMode()
    }

    /**
     * Rebuilds the detail and chat fragments with progress as the question index, then wires the
     * same controls as setupContentFragments does for a voted question.
     */
    override fun onProgress(progress: Int) {
        val fragment = QuestionDetailFragment.factory.newInstance(questionUid, progress, true, authorUid, promoted)
        chatFragment = ChatFragment.FACTORY.newInstance(questionUid, progress, promoted)
        replaceDetailFragments(fragment, chatFragment)
        setupPoyoControls()
        setupRecordButton()
    }

    /**
     * PromotedQuestionsFragment.current must be set, because the !! throws when it is null.
     */
    override fun refresh() {
        val promotedQuestionsFragment = PromotedQuestionsFragment.current as PromotedQuestionsFragment?
        promotedQuestionsFragment!!.parentFragmentManager.findFragmentByTag("promoted")
        promotedQuestionsFragment.attachToParent()
    }

    /**
     * Found by findViewById in onCreate rather than bound by ButterKnife. downloadVideo draws it
     * into the overlay image.
     */
    private var questionLayout: LinearLayout? = null

    /**
     * Created with the activity, so the no-argument Handler uses the looper of the thread
     * constructing it, the main thread.
     */
    private val playbackHandler: ProgressTimerHandler = ProgressTimerHandler()

    /**
     * Message 0 re-posts itself every 500 ms, updating progress each time. Start sends the first
     * message at once. Stop removes every pending message 0, which ends the loop.
     */
    private inner class ProgressTimerHandler : Handler() {
        fun startProgressTimer() {
            sendEmptyMessage(0)
        }

        fun stopProgressTimer() {
            removeMessages(0)
        }

        override fun handleMessage(msg: Message) {
            updatePlaybackProgress()
            sendEmptyMessageDelayed(0, 500)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The request code is not checked. Any result that carries data is treated as a newly
        // recorded video: it marks the question voted and appends the new uid.
        if (data != null) {
            // Missing extras read as null.
            videoUid = data.getStringExtra(EXTRA_VIDEO_UID)
            videoUrl = data.getStringExtra(EXTRA_VIDEO_URL)
            thumbnailUrl = data.getStringExtra(EXTRA_VIDEO_THUMBNAIL_URL)
            voted = true
            if (questionViewModel == null) observeVideoQuestions()
            // The list is copied into a mutable one before adding; a question with no videos yet
            // starts a new list.
            videoUids = (videoUids?.toMutableList() ?: mutableListOf()).apply { add(videoUid) }
            // After the question is updated, the new video's metadata is observed and the player
            // is rebuilt. loadPlayer uses the videoUrl from the result extras, because
            // loadVideoByUid delivers its data later.
            questionViewModel!!.fetchPromotedByIds(questionUid, videoUids).observe(this) { doc: DocumentSnapshot? ->
                loadVideoByUid(videoUid)
                loadPlayer()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back closes an open drawer first. With the detail fragment in chat or video mode, back
     * returns to poyo mode and is consumed. Otherwise the activity handles it as usual.
     */
    override fun onBackPressed() {
        if (mDrawerLayout!!.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout!!.closeDrawer(GravityCompat.START)
        } else {
            val fragments = supportFragmentManager.fragments
            if (fragments.size != 0) {
                for (fragment in fragments) {
                    val tag = fragment.tag
                    if (tag != null && tag == QuestionDetailFragment::class.java.simpleName) {
                        if (detailFragmentOpen) {
                            showPoyoMode()
                            return
                        } else {
                            if (fragment.tag != "QuestionDetailFragment") setFeedVisible(false)
                        }
                    }
                }
            }
            super.onBackPressed()
        }
    }

    /**
     * The order matters: the view is set and bound before any view field is used, the extras are
     * read before setupContentFragments uses them, and the counters and buttons are wired last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_detail)
        ButterKnife.bind(this)
        setSupportActionBar(mToolbar)

        // Fetched here because it is not a ButterKnife binding.
        questionLayout = findViewById(R.id.layout_question_and_answer)

        currentUserUid = AuthManager.getUserId()
        userViewModel = provideUserViewModel(this)
        questionViewModel = provideQuestionViewModel(this, QuestionRepository.ListType.MAIN)
        videoViewModel = provideVideoViewModel(this)
        // INVISIBLE keeps the search box's space in the layout while hiding it.
        mSearchBox!!.visibility = View.INVISIBLE

        // profile picture and navigation drawer
        setupProfile()

        // first creation only, not when restoring state
        if (savedInstanceState == null) {
            // Only on first creation. After a restore, the fragment manager brings back the
            // account fragment.
            showAccountFragment()
        }
        // get data from the intent, which a restored activity gets again; setupContentFragments
        // then replaces the restored detail fragments with ones built from it.
        if (intent == null) intent = getIntent()
        // Having no extras at all throws. When extras exist but the question uid is missing,
        // questionUid is simply null.
        if (intent!!.extras != null) {
            questionUid = intent!!.getStringExtra(EXTRA_QUESTION_UID)
            promoted = intent!!.getBooleanExtra(EXTRA_PROMOTED, false)
            // EXTRA_VOTED carries an int index, not a boolean; -1 means the pre-vote fragment is
            // shown.
            questionIndex = intent!!.getIntExtra(EXTRA_VOTED, -1)
            questionContent = intent!!.getStringExtra(EXTRA_QUESTION_CONTENT)
            authorUid = intent!!.getStringExtra(EXTRA_AUTHOR_UID)
            questionUrl = intent!!.getStringExtra(EXTRA_QUESTION_URL)
            isImage = intent!!.getBooleanExtra(EXTRA_IS_IMAGE, false)
            voted = intent!!.getBooleanExtra(EXTRA_IS_VIDEO, false)
            imageUrl = intent!!.getStringExtra(EXTRA_IMAGE_URL)
            videoUrl = intent!!.getStringExtra(EXTRA_VIDEO_URL)
            videoUid = intent!!.getStringExtra(EXTRA_VIDEO_UID)
            // A voted question gets a player and starts playing at once, then keeps watching the
            // question and loads the video's metadata.
            if (voted) {
                playerController = VideoPlayer(this)
                initPlayback()
                setTheme(R.style.DarkTheme)
                observeVideoQuestions()
                loadVideoByUid(videoUid)
            } else {
                // The image is shown in a WebView with pinch zoom, no on-screen zoom buttons, and
                // the page fitted to the screen width. Taps on it are tracked as link clicks.
                if (isImage) {
                    if (imageUrl != null) mImageView?.loadUrl(imageUrl!!)
                    mImageView?.settings?.builtInZoomControls = true
                    mImageView?.settings?.displayZoomControls = false
                    mImageView?.settings?.loadWithOverviewMode = true
                    mImageView?.settings?.useWideViewPort = true
                    mImageView?.isClickable = true
                    mImageView?.setOnTouchListener { v: View?, event: MotionEvent -> handleTouch(event) }
                }
            }
        } else {
            throw UnsupportedOperationException("Question id was null. Pass NonNull question uid through intent extra when launching this activity.")
        }

        // Runs after the extras are read because it depends on questionIndex, promoted,
        // questionUid and authorUid.
        setupContentFragments()

        // counters
        observeUserCounters()
        setupFlagButton()
        setupShareButton()
        mIbShopping!!.setOnClickListener { view: View? ->
            ClickDebouncer.debounceClick(view)
            startActivity(Intent(this, ShoppingActivity::class.java))
        }
    }

    /**
     * Only the player is released here; the progress timer was already stopped in onPause.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (playerController != null) {
            playerController!!.release()
            // unregisterCacheListener(this) is called only when a player was created.
            QoopApp.getVideoCacheProxy(this).unregisterCacheListener(this)
        }
    }

    /**
     * Pauses playback and the progress loop; onResume restarts both. On first launch onResume runs
     * after onCreate, so that is where a voted question's timer starts.
     */
    override fun onPause() {
        super.onPause()
        if (playerController != null) {
            playbackHandler.stopProgressTimer()
            playerController!!.setPlayWhenReady(false)
        }
    }

    /**
     * Only the first grant result is checked. For code 10 that is the camera permission, the first
     * entry of PERMISSIONS.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            10 -> if ((grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Timber.d("PERMISSIONS granted")
                launchCamera()
            } else {
                Timber.d("PERMISSIONS Denied")
                Toast.makeText(applicationContext,
                    "Permission Denied",
                    Toast.LENGTH_LONG).show()
            }
            2 -> if ((grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                downloadVideo()
            } else {
                Toast.makeText(this,
                    "Permission denied to read your External storage",
                    Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Mirrors onPause: restarts the progress loop and playback whenever a player exists.
     */
    override fun onResume() {
        super.onResume()
        if (playerController != null) {
            playbackHandler.startProgressTimer()
            playerController!!.setPlayWhenReady(true)
        }
    }

    /**
     * Every extra key is prefixed with the class's simple name, for example
     * "QuestionDetailActivity:extra_question_uid".
     */
    companion object {
        @JvmField
        val EXTRA_QUESTION_UID = QuestionDetailActivity::class.java.simpleName + ":extra_question_uid"
        @JvmField
        val EXTRA_PROMOTED = QuestionDetailActivity::class.java.simpleName + ":extra_promoted"
        @JvmField
        val EXTRA_VOTED = QuestionDetailActivity::class.java.simpleName + ":extra_voted"
        @JvmField
        val EXTRA_AUTHOR_UID = QuestionDetailActivity::class.java.simpleName + ":extra_author_uid"
        @JvmField
        val EXTRA_QUESTION_CONTENT = QuestionDetailActivity::class.java.simpleName + ":extra_string_question_content"
        @JvmField
        val EXTRA_QUESTION_URL = QuestionDetailActivity::class.java.simpleName + ":extra_string_question_url"
        @JvmField
        val EXTRA_IS_IMAGE = QuestionDetailActivity::class.java.simpleName + ":extra_boolean_is_image"
        @JvmField
        val EXTRA_IS_VIDEO = QuestionDetailActivity::class.java.simpleName + ":extra_boolean_is_video"
        @JvmField
        val EXTRA_IMAGE_URL = QuestionDetailActivity::class.java.simpleName + ":extra_string_image_url"
        @JvmField
        val EXTRA_VIDEO_URL = QuestionDetailActivity::class.java.simpleName + ":extra_string_video_url"
        @JvmField
        val EXTRA_VIDEO_THUMBNAIL_URL = QuestionDetailActivity::class.java.simpleName + ":extra_string_video_thumbnail_url"
        @JvmField
        val EXTRA_VIDEO_UID = QuestionDetailActivity::class.java.simpleName + ":extra_string_video_uid"
        val EXTRA_REPORTER_UID = QuestionDetailActivity::class.java.simpleName + ":extra_string_reporter_uid"
        /**
         * All four must be granted before startRecording opens the camera directly.
         */
        val PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        /**
         * The view model is scoped to the activity. ViewModelProvider returns the same instance on
         * later calls for that activity, so the factory and listType matter only when the first
         * instance is created.
         */
        @JvmStatic
        fun provideQuestionViewModel(activity: FragmentActivity, listType: QuestionRepository.ListType?): PromotedQuestionViewModel {
            val factory = PromotedQuestionViewModelFactory(activity.application, listType)
            return ViewModelProvider(activity, factory).get(PromotedQuestionViewModel::class.java)
        }

        /**
         * A null activity throws at activity!!.
         */
        fun provideUserViewModel(activity: FragmentActivity?): UserDataViewModel {
            return ViewModelProvider(activity!!).get(UserDataViewModel::class.java)
        }

        @JvmStatic
        fun provideVideoViewModel(activity: FragmentActivity?): VideoViewModel {
            return ViewModelProvider(activity!!).get(VideoViewModel::class.java)
        }

        /**
         * Returns false at the first permission that is not granted. A null context, or an empty
         * list of permissions, yields true.
         */
        fun hasPermissions(context: Context?, vararg permissions: String?): Boolean {
            if (context != null) {
                for (permission in permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission!!) != PackageManager.PERMISSION_GRANTED) {
                        return false
                    }
                }
            }
            return true
        }
    }
}
