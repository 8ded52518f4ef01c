/*
 * Lets the signed-in user write a question with two answers, check it, and post it to Firestore,
 * optionally with a recorded video. The check button validates the text, the category and the
 * answer page; checkDuplicates then queries existing questions and screens the words. Each
 * screening outcome shows a DialogBox and stores its kind in pendingDialogTag, which
 * onDialogBoxButtonClicked reads to re-enable Done, add a moderation tag or post. Done stays
 * disabled until a check passes, and any text edit, page scroll or category change disables it
 * again through resetDoneButton. After posting, posted switches the dialog handler to finishing
 * the activity, linking the video first when there is one.
 */
package com.melvenex.ui.main.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.Timestamp
import com.melvenex.R
import com.melvenex.filter.BadWordFilter
import com.melvenex.auth.AuthManager
import com.melvenex.data.firestore.FirestoreQueries
import com.melvenex.data.firestore.FirestoreWriter
import com.melvenex.image.CategoryImages
import com.melvenex.data.model.question.ModerationReason
import com.melvenex.data.model.question.Question
import com.melvenex.data.model.question.QuestionMode
import com.melvenex.data.model.question.QuestionTopic
import com.melvenex.ui.adapter.FragmentListPagerAdapter
import com.melvenex.ui.camera.CameraActivity
import com.melvenex.ui.dialogbox.CategoryDialogBox
import com.melvenex.ui.dialogbox.DialogBox
import com.melvenex.ui.main.fragment.ButtonsFragment
import com.melvenex.ui.main.fragment.EditButtonsFragment
import com.melvenex.ui.util.BirthdayUtils
import com.melvenex.ui.util.ClickDebouncer
import com.melvenex.ui.util.NetworkUtils
import com.melvenex.ui.util.WordUtils
import com.melvenex.repository.UserDataViewModel

import timber.log.Timber

import java.util.Locale

/**
 * Receives DialogBox answers in onDialogBoxButtonClicked and category choices in
 * onCategorySelected.
 */
class AddQuestionActivity : AppCompatActivity(), DialogBox.OnDialogBoxButtonClickListener, CategoryDialogBox.OnCategorySelectedListener {
    @JvmField
    @BindView(R.id.add_question_toolbar)
    var toolbar: Toolbar? = null

    /**
     * Holds the three answer pages from buildPages, and the page index is what checkClickListener
     * switches on.
     */
    private var pagerAdapter: FragmentListPagerAdapter? = null

    @JvmField
    @BindView(R.id.buttons_viewpager)
    var viewPager: ViewPager? = null

    @JvmField
    @BindView(R.id.info_button)
    var infoButton: ImageButton? = null

    @JvmField
    @BindView(R.id.category_button)
    var categoryButton: Button? = null

    @JvmField
    @BindView(R.id.sub_category_button)
    var subCategoryButton: Button? = null
    /**
     * Created once in onCreate from QuestionTopic.values() and shown again on each tap of the
     * category button.
     */
    private var categoryDialog: CategoryDialogBox<*>? = null

    @JvmField
    @BindView(R.id.add_question_card)
    var mCard: CardView? = null
    /**
     * Set from AuthManager in onCreate and stored as the author of the posted Question.
     */
    private var userViewModel: UserDataViewModel? = null
    private var userId: String? = null
    /**
     * Raw text copied when a check starts, then replaced by its capitalized form once the check
     * passes. That form is what gets posted and later searched to link the video.
     */
    private var questionText: String? = null

    @JvmField
    @BindView(R.id.check_button)
    var checkButton: Button? = null

    @JvmField
    @BindView(R.id.et_new_question)
    var editQuestion: EditText? = null

    @JvmField
    @BindView(R.id.add_done_button)
    var doneButton: Button? = null
    /**
     * QuestionTopic name as a string, null until the user picks a category.
     */
    private var category: String? = null
    /**
     * Page 0 of the pager. It must exist before buildPages runs.
     */
    private var answersFragment: EditButtonsFragment? = null
    /**
     * Filled by the check from the current page, either the user's two texts or a fixed pair.
     */
    private var answerOne: String? = null
    private var answerTwo: String? = null
    /**
     * Filled from the camera result. Only videoPath is stored with the question or linked to it.
     */
    private var thumbnailUrl: String? = null
    private var imageUrl: String? = null
    private var videoPath: String? = null
    /**
     * Set true when the duplicate query returns any existing document, which stops the rest of the
     * screening.
     */
    private var isTaken = false
    /**
     * Null until the user observer in onCreate delivers a value, so screening before then compares
     * against null.
     */
    private var promoCode: String? = null

    @JvmField
    @BindView(R.id.camera_button)
    var cameraButton: ImageView? = null
    /**
     * Set by any camera result that carries data. Together with posted, it decides whether a
     * positive answer links the video.
     */
    private var hasMedia = false

    @JvmField
    @BindView(R.id.nsfw_button)
    var nsfwButton: Button? = null
    /**
     * Set in the addQuestion callback. From then on, a positive answer finishes or links the
     * video, and a negative one is ignored.
     */
    private var posted = false
    /**
     * Stays false until a birthday arrives from the private user data.
     */
    private var isUnderage = false
    /**
     * Moderation reasons stored with the question. It is cleared at each clean duplicate check and
     * gains NSFW when the user chooses Proceed on that dialog.
     */
    private val tags: MutableList<String> = ArrayList<String>()
    /**
     * The video path is appended when the question is posted.
     */
    private val mediaIds: MutableList<String> = ArrayList<String>()
    /**
     * Empty means no screening dialog is pending, so a positive answer is taken as confirming the
     * Done dialog and posts the question.
     */
    private var pendingDialogTag = ""
    /**
     * Checks run in order: non-blank text, a category other than the "Category" placeholder, then
     * answers for the current page. Once these pass, checkDuplicates reports asynchronously, so
     * nothing is shown here.
     */
    private fun checkClickListener(): View.OnClickListener {
        return View.OnClickListener { v ->
            ClickDebouncer.debounceClick(v)
            // Stays empty when all local checks pass, which suppresses the toast at the end.
            var text = ""

            // check for edit question text length
            if (editQuestion!!.text != null && editQuestion!!.text.toString().trim { it <= ' ' }.length != 0) {

                // check for category select by user
                if (categoryButton!!.text != null && categoryButton!!.text != "Category") {
                    // Saved untrimmed here; capitalizeQuestion trims it later.
                    questionText = editQuestion!!.text.toString()
                    val pagePosition = viewPager!!.currentItem
                    when (pagePosition) {
                        // Both answers must be non-null and non-blank. For example, A = "Cats"
                        // with B = "  " gives the toast.
                        0 -> if (answersFragment!!.getTextA() == null || answersFragment!!.getTextA()!!.trim { it <= ' ' }.length == 0 || answersFragment!!.getTextB() == null || answersFragment!!.getTextB()!!.trim { it <= ' ' }.length == 0) {
                            text = "Please complete all the answers."
                        } else {
                            answerOne = answersFragment!!.getTextA()!!.trim { it <= ' ' }
                            answerTwo = answersFragment!!.getTextB()!!.trim { it <= ' ' }
                            checkDuplicates()
                        }
                        1 -> {
                            answerOne = "YES"
                            answerTwo = "NO"
                            checkDuplicates()
                        }
                        2 -> {
                            answerOne = "AGREE"
                            answerTwo = "DISAGREE"
                            checkDuplicates()
                        }
                    }
                } else {
                    text = "Please set the category"
                }
            } else {
                // A blank question also disables Done, in case an earlier check had enabled it.
                resetDoneButton()
                text = "No question, no Tama!"
            }
            if (text != "") Toast.makeText(applicationContext, text, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Searches by the capitalized text, so "is it  rainy ?" is looked up as "Is it rainy?".
     * Screening then runs in a fixed order: promo code, bad words (split by age), harassing
     * phrases. The first match shows a dialog and returns. Only text that passes every step
     * enables Done.
     */
    private fun checkDuplicates() {
        FirestoreQueries.searchQuestionsByContent(capitalizeQuestion(questionText), OnCompleteListener { task ->
            if (task.isSuccessful) {
                isTaken = false
                // Any existing document in the result counts as a duplicate.
                val iterator = task.result.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().exists()) {
                        Toast.makeText(applicationContext, "This Poyo is already taken." + "  Please try different question.", Toast.LENGTH_LONG).show()
                        isTaken = true
                    }
                }
                if (isTaken) {
                    return@OnCompleteListener
                }
                // A new check starts clean: no dialog pending, no tag from an earlier text.
                pendingDialogTag = ""
                tags.clear()
                val words = WordUtils.splitWords(questionText)
                // The promo check comes first, so text that also has bad words shows only the
                // promo dialog.
                if (WordUtils.containsWord(words, promoCode)) {
                    // A one-button dialog; the PROMO branch of the handler only disables Done.
                    val dialogBox: DialogFragment = DialogBox.FACTORY.newInstance("Please don't spam others with your promo-code. ", 0, false, "Fine", null)
                    pendingDialogTag = "PROMO"
                    // The dialog tag doubles as the fragment tag and as the state read in
                    // onDialogBoxButtonClicked.
                    dialogBox.show(supportFragmentManager, pendingDialogTag)
                    return@OnCompleteListener
                }

                // Check for Explicit words
                val badwords = BadWordFilter.badWords
                // The same word list is checked twice. Underage users get a one-button refusal,
                // and everyone else gets Proceed/Edit, which can lead to NSFW tagging.
                if (WordUtils.containsAnyWordOrPhrase(words, badwords) && isUnderage) {
                    val dialogBox: DialogFragment = DialogBox.FACTORY.newInstance(
                        "Your question contains harmful or explicit words. Let's keep it clean! \uD83D\uDE09",
                        0, false, "OK", null)
                    pendingDialogTag = "UNDERAGE"
                    dialogBox.show(supportFragmentManager, pendingDialogTag)
                    return@OnCompleteListener
                }

                // Check for Explicit words
                if (WordUtils.containsAnyWordOrPhrase(words, badwords) && !isUnderage) {
                    // Proceed adds the NSFW reason and enables Done; Edit disables it.
                    val dialogBox: DialogFragment = DialogBox.FACTORY.newInstance("Your question may contain words that are not suitable for kids " + "If you still want to proceed, it'll be marked as a NSFW content and your audience will be limited.", 0, true, "Proceed", "Edit")
                    pendingDialogTag = "NSFW"
                    dialogBox.show(supportFragmentManager, pendingDialogTag)
                    return@OnCompleteListener
                }

                // Check for cyberbullying words
                if (WordUtils.containsAnyWordOrPhrase(words, BadWordFilter.harassingPhrases)) {
                    // Proceed here clears the tag but adds no moderation reason.
                    val dialogBox: DialogFragment = DialogBox.FACTORY.newInstance("Please make sure your question is not harmful to anyone.  If your question is flagged as a cyberbullying," + " we will delete your question and you may lose your Tama.", 0, true, "Proceed", "Edit")
                    pendingDialogTag = "CYBERBULLYING"
                    dialogBox.show(supportFragmentManager, pendingDialogTag)
                    return@OnCompleteListener
                }
                // Posting is enabled only here and in onDialogBoxButtonClicked. Any text edit, page scroll
                // or category change disables it again.
                doneButton!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
                doneButton!!.isClickable = true
                questionText = capitalizeQuestion(questionText)
                Toast.makeText(applicationContext, "YOUR POYO IS READY!!", Toast.LENGTH_LONG).show()
            } else {
                // A failed query leaves Done disabled, so the user must check again.
                Toast.makeText(applicationContext, "Check failed.  Please try again.", Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * The confirmation uses the class name as its fragment tag and leaves pendingDialogTag empty,
     * so a positive answer reaches the posting branch. trimIndent drops the trailing blank line,
     * so the message ends at "All set?".
     */
    private fun doneClickListener(): View.OnClickListener {
        return View.OnClickListener { v ->
            val dialogBox = DialogBox.FACTORY.newInstance(("\"" + questionText!!.trim { it <= ' ' } + "\""
                + " All set?\n"
                + "    ").trimIndent(), 0, true, "Accept", "Edit")
            dialogBox.show(supportFragmentManager, DialogBox::class.java.simpleName)
        }
    }

    /**
     * The page order fixes indices 0, 1 and 2, which must match the cases in checkClickListener.
     */
    private fun buildPages(): List<Fragment> {
        val pages: MutableList<Fragment> = ArrayList()
        pages.add(answersFragment!!)
        // In Kotlin the name alone means the nested class; as a value it is the companion field.
        val buttonsFragments = ButtonsFragment.Companion
        pages.add(buttonsFragments.newInstance("YES", "NO"))
        pages.add(buttonsFragments.newInstance("AGREE", "DISAGREE"))
        return pages
    }

    /**
     * The branch depends on posted, hasMedia and pendingDialogTag. A positive answer counts only
     * with network access. Without it, the flow falls to the else branch, showing the "Edit" toast
     * and disabling Done.
     */
    override fun onDialogBoxButtonClicked(positive: Boolean, negative: Boolean) {
        if (positive && !negative && NetworkUtils.isNetworkAvailable(this)) {
            // After posting with media, the posted text is searched again to find the new
            // document's id. When several documents exist, the last one's id wins.
            if (posted && hasMedia) {
                FirestoreQueries.searchQuestionsByContent(questionText, OnCompleteListener { task ->
                    if (task.isSuccessful) {
                        var uid = ""
                        val iterator = task.result.iterator()
                        while (iterator.hasNext()) {
                            val doc = iterator.next()
                            if (doc.exists()) {
                                uid = doc.id
                            }
                        }
                        // If no document is found, nothing is linked and the activity stays open.
                        if (uid.isNotEmpty()) {
                            FirestoreWriter.linkVideoToQuestion(
                                videoPath, uid) { finish() }
                        }
                    } else {
                        Toast.makeText(this, "Couldn't save your question or video... please try again.", Toast.LENGTH_LONG).show()
                    }
                })
                return
            }
            // Without media, the answer to the success dialog simply closes the screen.
            if (posted) {
                finish()
                return
            }
            // The tag is not cleared here; the next clean check clears it.
            if (pendingDialogTag == "PROMO" || pendingDialogTag == "UNDERAGE") {
                resetDoneButton()
                return
            } else if (pendingDialogTag == "NSFW") {
                tags.add(ModerationReason.NSFW.toString())
                pendingDialogTag = ""
                nsfwButton!!.visibility = View.VISIBLE
            } else if (pendingDialogTag == "CYBERBULLYING") {
                pendingDialogTag = ""
            } else {
                // The path is appended each time this branch runs.
                if (videoPath != null) mediaIds.add(videoPath!!)
                FirestoreWriter.addQuestion(Question(
                        questionText!!.trim { it <= ' ' },
                        userId,
                        Timestamp.now(),
                        answerOne,
                        answerTwo,
                        category,
                        QuestionMode.NORMAL,
                        mediaIds,
                        tags
                )) {
                    // posted is set only in the callback, so the answer to this success dialog
                    // takes the posted branch above.
                    val drawable = CategoryImages.categoryImageRes(category)
                    val dialogBox = DialogBox.FACTORY.newInstance("You got a new Poyo!",
                            drawable,
                            false,
                            (String(Character.toChars(128077))),
                            null)
                    dialogBox.show(supportFragmentManager, DialogBox::class.java.simpleName)
                    posted = true
                }
                return
            }
            // Reached only after Proceed on the NSFW or cyberbullying dialog, enabling Done just
            // as a clean check does.
            doneButton!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
            doneButton!!.isClickable = true
            questionText = capitalizeQuestion(questionText)
            return
        } else {
            // After posting, a negative answer does nothing, so the success dialog can be
            // dismissed without side effects.
            if (posted) {
                return
            }
            Toast.makeText(applicationContext, "Edit", Toast.LENGTH_LONG).show()
        }
        resetDoneButton()
    }

    /* Called after video has been recorded */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // All three extras are read whenever data is non-null, without consulting requestCode or
        // resultCode. imageUrl is what Glide loads into the camera button.
        if (data != null) {
            videoPath = data.getStringExtra(QuestionDetailActivity.EXTRA_VIDEO_UID)
            thumbnailUrl = data.getStringExtra(QuestionDetailActivity.EXTRA_VIDEO_URL)
            imageUrl = data.getStringExtra(QuestionDetailActivity.EXTRA_VIDEO_THUMBNAIL_URL)

            // Show thumbnail of the video
            hasMedia = true
            Glide.with(this)
                .load(imageUrl)
                .into(cameraButton!!)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Order matters here. Views are bound before use, answersFragment is created before
     * buildPages, and Done starts disabled so nothing can be posted before a check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_question)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close)
        answersFragment = EditButtonsFragment()
        pagerAdapter = FragmentListPagerAdapter(supportFragmentManager, buildPages())
        viewPager!!.adapter = pagerAdapter
        userId = AuthManager.getUserId()
        userViewModel = getUserViewModel(this)
        // Screening uses whatever promo code and age have arrived when a check runs.
        userViewModel!!.getUserLiveSecond(userId).observe(this, { user ->
            promoCode = user.promo_code
        })
        userViewModel!!.getUserLive(userId).observe(this, { privateUserData ->
            val birthday = privateUserData.birthday
            if (birthday != null) {
                // Under 17 counts as underage, so 16 gives true and 17 gives false. A null
                // birthday keeps the previous value.
                val age = BirthdayUtils.INSTANCE.calculateAge(birthday)
                isUnderage = age < 17
            }
        })
        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Fires during any swipe, even a partial drag, so a check must be redone on the page
            // that ends up shown.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                resetDoneButton()
            }

            override fun onPageSelected(position: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })
        val categoryDialogs = CategoryDialogBox.Companion
        // onCategorySelected offsets the dialog position by one into this same array.
        categoryDialog = categoryDialogs.newInstance(QuestionTopic.values())
        mCard!!.setOnClickListener { editQuestion!!.requestFocus() }
        categoryButton!!.setOnClickListener {
            categoryDialog!!.show(supportFragmentManager, DialogBox::class.java.simpleName)
        }
        checkButton!!.setOnClickListener(checkClickListener())
        doneButton!!.setOnClickListener(doneClickListener())
        doneButton!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.colorPrimaryDarkGray))
        doneButton!!.isClickable = false
        cameraButton!!.setOnClickListener(cameraClickListener())
        watchQuestionText(editQuestion)
    }

    override fun onPause() {
        super.onPause()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard that onResume forces open. With no view focused there is nothing to
        // hide.
        imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
    }

    /**
     * Code 10 matches requestCameraPermission. Only the first grant result is examined.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 10) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Timber.d("PERMISSIONS granted")
                openCamera()
            } else {
                Timber.d("PERMISSIONS Denied")
                Toast.makeText(applicationContext, "Permission Denied", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Forces the keyboard open each time the screen resumes; onPause hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    /**
     * Closes without posting, whatever state the check is in.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return false
    }

    /**
     * A new category disables Done, so the check must run again.
     */
    override fun onCategorySelected(position: Int) {
        doneButton!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.colorPrimaryDarkGray))
        doneButton!!.isClickable = false

        // Offset by 1
        category = QuestionTopic.values()[position + 1].toString()
        // "__" must be replaced before "_". For example, "FOOD__DRINK" becomes "FOOD & DRINK",
        // while the reverse order would give "FOOD  DRINK". The new label no longer equals
        // "Category", which the check relies on.
        var categoryText: String = category!!
            .replace("__", " & ")
        categoryText = categoryText.replace("_", " ")
        categoryButton!!.text = categoryText
    }

    private fun cameraClickListener(): View.OnClickListener {
        return View.OnClickListener { requestCameraPermission() }
    }

    private fun watchQuestionText(text: EditText?) {
        text!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            // Fires on every change, including deletions.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                resetDoneButton() // Disable the button if the text is being edited
            }

            override fun afterTextChanged(editable: Editable) {}
        })
    }

    /**
     * Also hides the NSFW indicator, since that marking belonged to the text last checked. tags is
     * not cleared here; the next clean check clears it.
     */
    private fun resetDoneButton() {
        nsfwButton!!.visibility = View.GONE
        doneButton!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.colorPrimaryDarkGray))
        doneButton!!.isClickable = false
    }

    private fun openCamera() {
        val intent = Intent(this, CameraActivity::class.java)
        // Request code 1 is not compared in onActivityResult.
        startActivityForResult(intent, 1)
    }

    fun requestCameraPermission() {
        // Asks for every permission in QuestionDetailActivity.PERMISSIONS under code 10, which
        // onRequestPermissionsResult matches.
        if (!hasPermissions(this, *QuestionDetailActivity.PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, QuestionDetailActivity.PERMISSIONS, 10)
        } else {
            openCamera()
        }
    }

    /**
     * Properly capitalize the poyo if the user didn't already do so.
     *
     * @return The capitalized poyo
     */
    fun capitalizeQuestion(poyo: String?): String {
        // Example: "  why  is it ??  " is trimmed and its spaces collapsed to "why is it ??", then
        // "??" becomes "?", the space before it is removed giving "why is it?", and the result is
        // "Why is it?". Input must be non-blank, because substring(0, 1) needs one character. Both
        // callers pass text the check found non-blank.
        var poyo = poyo
        poyo = poyo!!.trim { it <= ' ' }
                .replace(" +".toRegex(), " ")
        poyo = poyo.replace("??", "?")
        poyo = poyo.replace("\\s+(?=\\p{Punct})".toRegex(), "")
        return poyo.substring(0, 1).uppercase(Locale.getDefault()) + poyo.substring(1)
    }

    companion object {
        /**
         * ViewModelProvider scopes the model to the activity, so repeated calls return the same
         * instance.
         */
        fun getUserViewModel(activity: FragmentActivity?): UserDataViewModel {
            return ViewModelProvider(activity!!).get(UserDataViewModel::class.java)
        }

        /**
         * Returns true without checking below Android M, when context is null, or when no
         * permissions are given. Otherwise it returns false at the first permission not granted.
         */
        fun hasPermissions(context: Context?, vararg permissions: String?): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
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
