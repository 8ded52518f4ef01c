/*
 * Collects a promoted two-answer question from form fields and writes it to Firestore, with an
 * optional cropped photo uploaded to Firebase Storage. The flow has three steps: the check button
 * runs onSubmitClicked, which validates the form and copies the question and answers into fields.
 * If validation passes, the done button opens a confirm dialog. Its Accept callback builds the
 * PromotedQuestion, writes it, then uploads the photo and stores its URL on the written record.
 * Any edit to the watched inputs or the category greys out and disables the done button, so the
 * check has to pass again before confirming.
 */
package com.melvenex.admin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.Timestamp
import com.google.firebase.storage.FirebaseStorage
import com.melvenex.R
import com.melvenex.auth.AuthManager
import com.melvenex.data.firestore.FirestoreWriter
import com.melvenex.data.model.question.PromotedQuestion
import com.melvenex.data.model.question.QuestionKind
import com.melvenex.ui.adapter.FragmentListPagerAdapter
import com.melvenex.ui.dialogbox.CategoryDialogBox
import com.melvenex.ui.dialogbox.DialogBox
import com.melvenex.ui.main.fragment.ButtonsFragment
import com.melvenex.ui.main.fragment.EditButtonsFragment
import com.melvenex.ui.util.ClickDebouncer
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * Acts as the listener for both the confirm and success DialogBox buttons and for the
 * CategoryDialogBox selection.
 */
class AddPromoQuestionActivity : AppCompatActivity(), DialogBox.OnDialogBoxButtonClickListener, CategoryDialogBox.OnCategorySelectedListener {

    @BindView(R.id.check_button)
    lateinit var checkButton: Button
    @BindView(R.id.progress_bar)
    lateinit var progressBar: ProgressBar
    @BindView(R.id.et_new_question)
    lateinit var editQuestion: EditText
    @BindView(R.id.promo_question_image)
    lateinit var mPromoImage: ImageButton
    @BindView(R.id.add_question_card)
    lateinit var mCard: CardView
    @BindView(R.id.type_button)
    lateinit var mTypeButton: Button
    @BindView(R.id.promotor_url)
    lateinit var mPromotorUrl: EditText
    @BindView(R.id.promotor_name)
    lateinit var mPromotorName: EditText
    @BindView(R.id.add_done_button)
    lateinit var doneButton: Button
    @BindView(R.id.feed_per_vote)
    lateinit var mFeedPerVote: EditText
    @BindView(R.id.total_feed_rewarded)
    lateinit var mTotalFeedRewarded: EditText
    @BindView(R.id.buttons_viewpager)
    lateinit var viewPager: ViewPager
    @BindView(R.id.add_question_toolbar)
    lateinit var toolbar: Toolbar
    @BindView(R.id.info_button)
    lateinit var infoButton: ImageButton

    /**
     * photo is the decoded bitmap that uploadPhoto compresses. photoUri is the cropped file's URI,
     * and a non-null value is what triggers an upload.
     */
    private var photo: Bitmap? = null
    private var photoUri: Uri? = null

    /**
     * These fields are filled only by onSubmitClicked after validation passes, and they are read
     * later by the confirm dialog and the Accept handler.
     */
    private var questionText: String? = null
    private var answerOne: String? = null
    private var answerTwo: String? = null
    private var promotedId: String? = null
    /**
     * These stay 0 until both feed fields are non-empty, and a 0 fails the feed check in
     * onSubmitClicked.
     */
    private var feedPerVote: Int = 0
    private var totalFeedRewarded: Int = 0
    private lateinit var pagerAdapter: FragmentListPagerAdapter
    private lateinit var answerFragment: EditButtonsFragment
    private var selectedCategory: QuestionKind? = null
    /**
     * Set after the first Accept. From then on, a positive click closes the activity instead of
     * writing the question a second time.
     */
    private var submitted: Boolean = false
    private var uploadedPhotoUrl: String? = null
    private var categoryDialog: CategoryDialogBox<*>? = null

    override fun onCategorySelected(position: Int) {
        // Changing the category invalidates an earlier check, so the done button is disabled
        // again.
        doneButton.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkGray))
        doneButton.isClickable = false

        // Position 0 maps to the second QuestionKind constant, because the index is shifted by
        // one.
        selectedCategory = QuestionKind.values()[position + 1]
        mTypeButton.text = selectedCategory.toString()

    }

    /**
     * The "positive && !negative" case is the Accept button of the confirm dialog. Any other
     * combination is treated as Edit.
     */
    override fun onDialogBoxButtonClicked(positiveButtonClicked: Boolean, negativeButtonClicked: Boolean) {

        // Only Accept (positive without negative) takes this branch. It also fires for the success
        // dialog's button, which is why submitted is checked first.
        if (positiveButtonClicked && !negativeButtonClicked) {
            if (submitted) {
                finish()
                return
            }
            // The user id is read again here rather than relying on the value set in onCreate.
            promotedId = AuthManager.getUserId()
            // Reparses the feed fields in case they changed since the check. Integer.parseInt
            // throws NumberFormatException on non-numeric text.
            readFeedNumbers()

            val category = mTypeButton.text.toString()
            val promoterUrl = mPromotorUrl.text.toString()
            // Trimming with `it <= ' '` strips spaces and control characters from both ends.
            val question = questionText!!.trim { it <= ' ' }

            // The local photoUri string is stored at first. uploadPhoto later replaces it with the
            // download URL once the upload succeeds.
            val newPromotedQuestion = PromotedQuestion(category, promoterUrl, question, promotedId,
                    Timestamp.now(), answerOne, answerTwo, feedPerVote, totalFeedRewarded, photoUri?.toString(), null)

            // The returned id names the Storage object and identifies the record whose image field
            // gets updated after the upload.
            val qId = FirestoreWriter.INSTANCE.addPromotedQuestion(newPromotedQuestion)


            // The upload runs only when a crop succeeded, so a question without a photo is written
            // once and left unchanged.
            if (photoUri != null) {
                uploadPhoto(qId)
            }

            // Shows a one-button success dialog. Tapping its button comes back to
            // onDialogBoxButtonClicked, where submitted is now true.
            DialogBox.FACTORY.newInstance("You've created new promoted question!",
                    0,
                    false,
                    String(Character.toChars(THUMBS_UP_UNICODE)),
                    null).show(supportFragmentManager, DialogBox::class.java.simpleName)

            // This is set after the write and the dialog, so the next positive click finishes the
            // activity.
            submitted = true
        } else {
            // Only tapping Edit before any submission shows this toast.
            if (!submitted)
                Toast.makeText(applicationContext, "Edit", Toast.LENGTH_LONG).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the cropper launched in openImagePicker are handled here.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // If the result is null, photoUri keeps any earlier crop.
                    if (result != null) {
                        photoUri = result.uri
                    }
                    try {
                        // The decoded bitmap is kept for JPEG compression in uploadPhoto. The
                        // preview below is loaded from the URI instead.
                        photo = BitmapFactory.decodeFile(photoUri?.path!!)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    // The preview is circle-cropped to match the oval crop shape requested in
                    // openImagePicker.
                    Glide.with(applicationContext)
                            .load(photoUri)
                            .apply(RequestOptions().circleCrop())
                            .into(mPromoImage)

                }
                CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> result?.error?.printStackTrace()
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_promo_question)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close)

        promotedId = AuthManager.getUserId()

        // answerFragment must exist before buildFragments runs, because the pager holds this same
        // instance and onSubmitClicked reads its text.
        answerFragment = EditButtonsFragment()

        pagerAdapter = FragmentListPagerAdapter(supportFragmentManager, buildFragments())
        viewPager.adapter = pagerAdapter
        val categoryDialogs = CategoryDialogBox.Companion
        // The dialog gets the full QuestionKind array. onCategorySelected then maps the selected
        // position with a +1 offset.
        categoryDialog = categoryDialogs.newInstance(QuestionKind.values())
        mCard.setOnClickListener { focusQuestion(it) }
        mTypeButton.setOnClickListener { showCategoryDialog(it) }
        checkButton.setOnClickListener(createSubmitListener())
        doneButton.setOnClickListener(createConfirmListener())
        // The done button starts disabled, so the confirm dialog can't open until a check passes.
        doneButton.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkGray))
        doneButton.isClickable = false

        // Each watched field disables the done button on every keystroke, so values confirmed
        // earlier can't drift from what was checked.
        addAnswerResetWatcher(mPromotorUrl)
        addTextResetWatcher(editQuestion)
        addDoneResetWatcher(mTotalFeedRewarded)
        addDoneResetWatcher(mFeedPerVote)
        mPromoImage.setOnClickListener { openImagePicker(it) }
    }

    override fun onPause() {
        super.onPause()

        // The keyboard is toggled off on pause and forced on in onResume, so the question field is
        // ready for typing whenever the screen is shown.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0)
    }

    override fun onResume() {
        super.onResume()

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    override fun onSupportNavigateUp(): Boolean {
        // The close icon finishes the activity without saving anything.
        finish()
        return false
    }

    private fun addDoneResetWatcher(text: EditText) {
        text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                doneButton.setTextColor(ContextCompat.getColor(applicationContext, R.color.colorPrimaryDarkGray))
                doneButton.isClickable = false
            }
        })
    }

    private fun addTextResetWatcher(text: EditText) {
        text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                doneButton.setTextColor(ContextCompat.getColor(applicationContext, R.color.colorPrimaryDarkGray))
                doneButton.isClickable = false
            }
        })
    }

    private fun addAnswerResetWatcher(text: EditText) {
        text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                doneButton.setTextColor(ContextCompat.getColor(applicationContext, R.color.colorPrimaryDarkGray))
                doneButton.isClickable = false
            }
        })
    }

    /**
     * Both fields must be non-empty before either is parsed. If one is blank, the previous values
     * stay, which starts as 0 and 0.
     */
    private fun readFeedNumbers() {
        if (mFeedPerVote.text.toString() != "" && mTotalFeedRewarded.text.toString() != "") {
            feedPerVote = Integer.parseInt(mFeedPerVote.text.toString())
            totalFeedRewarded = Integer.parseInt(mTotalFeedRewarded.text.toString())
        }
    }

    /**
     * The pager order matters: indices 0, 1 and 2 must match the branches of the when on
     * viewPager.currentItem in onSubmitClicked.
     */
    private fun buildFragments(): List<Fragment> {
        val fragments = ArrayList<Fragment>()
        // In Kotlin the name alone means the nested class; as a value it is the companion field.
        val buttonsFragments = ButtonsFragment.Companion
        fragments.add(buttonsFragments.newInstance("YES", "NO"))
        fragments.add(buttonsFragments.newInstance("AGREE", "DISAGREE"))
        fragments.add(answerFragment)
        return fragments
    }

    private fun focusQuestion(view: View) {
        editQuestion.requestFocus()
    }

    private fun showCategoryDialog(view: View) {
        categoryDialog?.show(supportFragmentManager, DialogBox::class.java.simpleName)
    }

    private fun openImagePicker(view: View) {
        // ClickDebouncer limits repeated taps before the cropper is launched again.
        ClickDebouncer.debounceClick(view)
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setAspectRatio(1, 1)
                .start(this)
    }

    /**
     * The id is expected to be the one returned by addPromotedQuestion, and the `!!` below fails
     * on null.
     */
    private fun uploadPhoto(promotedQuestionId: String?) {
        progressBar.visibility = View.VISIBLE
        val storageRef = FirebaseStorage.getInstance().reference
        // The object path is promoted_images/<question id>, so each question has one image slot.
        val promotedImagesRef = storageRef.child("promoted_images")
        val photoRef = promotedImagesRef.child(promotedQuestionId!!)

        val baos = ByteArrayOutputStream()
        // JPEG quality 50 of the decoded bitmap is what gets uploaded, not the original cropped
        // file.
        photo!!.compress(Bitmap.CompressFormat.JPEG, 50, baos)
        val data = baos.toByteArray()

        val uploadTask = photoRef.putBytes(data)

        uploadTask
                .continueWithTask<Uri> {

                    // Rethrowing turns a failed upload into a failed continuation, so the complete
                    // listener sees the error instead of a null URL.
                    if (!it.isSuccessful) {
                        throw it.exception!!
                    }

                    // On success, the chain switches to the task that fetches the object's
                    // download URL.
                    it.result?.storage?.downloadUrl
                }
                .addOnFailureListener {
                    // The bar is hidden here and in the complete listener, so it is hidden on
                    // every outcome.
                    progressBar.visibility = View.GONE
                }
                .addOnCompleteListener(OnCompleteListener<Uri> { task ->
                    if (task.isSuccessful) {
                        val downloadUri = task.result!!
                        uploadedPhotoUrl = downloadUri.toString()
                        // Replaces the local URI written at creation with the public download URL.
                        FirestoreWriter.updatePromotedQuestionImage(promotedQuestionId, uploadedPhotoUrl)
                    } else {
                        Toast.makeText(applicationContext, "upload failed: " + task.exception?.message,
                                Toast.LENGTH_SHORT).show()
                    }
                    progressBar.visibility = View.GONE
                })
    }


    private fun createSubmitListener(): View.OnClickListener {
        return View.OnClickListener { view -> onSubmitClicked(view) }
    }

    /**
     * The debounce runs first, then the feed numbers are refreshed, since the feed check below
     * uses the parsed fields.
     */
    private fun onSubmitClicked(view: View) {
        ClickDebouncer.debounceClick(view)
        readFeedNumbers()


        // A blank question also disables done, in case an earlier check had enabled it.
        if (editQuestion.text == null || editQuestion.text!!.toString().trim { it <= ' ' }.isEmpty()) {
            doneButton.isClickable = false
            doneButton.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDarkGray))
            Toast.makeText(applicationContext, "No question, no Tama!", Toast.LENGTH_LONG).show()
            return
        }

        // The category counts as chosen only once onCategorySelected has changed the button label
        // away from "Type".
        if (mTypeButton.text != null && mTypeButton.text != "Type") {

            // Both amounts must be nonzero, with per-vote not above the total. For example, 5 and
            // 100 pass, while 200 and 100 fail, and so does 0 and 100.
            if (feedPerVote <= totalFeedRewarded && totalFeedRewarded != 0 && feedPerVote != 0) {
                questionText = editQuestion.text.toString()
            } else {
                Toast.makeText(applicationContext, "Feed math is off... ", Toast.LENGTH_LONG).show()
                return
            }

            // The visible pager page chooses the answers. Pages 0 and 1 use fixed pairs, and page
            // 2 uses the user's own text.
            when (viewPager.currentItem) {
                0 -> {
                    answerOne = "YES"
                    answerTwo = "NO"
                    enableDoneButton()
                    return
                }
                1 -> {
                    answerOne = "AGREE"
                    answerTwo = "DISAGREE"
                    enableDoneButton()
                    return
                }
                2 -> {
                    val ansA = answerFragment.textA
                    val ansB = answerFragment.textB

                    // Both custom answers must contain text other than spaces or control
                    // characters. Otherwise done stays as it was.
                    if (ansA == null || ansA.trim { it <= ' ' }.isEmpty() ||
                            ansB == null || ansB.trim { it <= ' ' }.isEmpty()) {
                        Toast.makeText(applicationContext, "Um... Answers please.", Toast.LENGTH_LONG).show()
                        return
                    }

                    answerOne = ansA.trim { it <= ' ' }
                    answerTwo = ansB.trim { it <= ' ' }

                    enableDoneButton()
                    return
                }
            }
        } else {

            Toast.makeText(applicationContext, "Please set the category", Toast.LENGTH_LONG).show()
            return
        }
        return
    }

    /**
     * This is the only place the done button becomes clickable, and it is reached only after a
     * full validation pass.
     */
    private fun enableDoneButton() {
        doneButton.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        doneButton.isClickable = true
        Toast.makeText(applicationContext, "YOUR PROMO IS READY!!", Toast.LENGTH_LONG).show()
    }

    private fun createConfirmListener(): View.OnClickListener {
        return View.OnClickListener { showConfirmDialog(it) }
    }

    /**
     * questionText was set by the check that enabled done, so it is non-null whenever this dialog
     * can open.
     */
    private fun showConfirmDialog(view: View) {
        val dialog = DialogBox.FACTORY.newInstance(
                """
    "${questionText!!.trim { it <= ' ' }}"
    
    All set?
    """.trimIndent(),
                0,
                true,
                "Accept",
                "Edit")
        dialog.show(supportFragmentManager, DialogBox::class.java.simpleName)
    }

    companion object {
        private const val THUMBS_UP_UNICODE = 0x1F44D
    }

}
