/*
 * Lets the user pick a moderation reason for a question and hands the report to an email app.
 * onCreate reads the question id, author id, reporter id and question text from the launching
 * intent, then registers the activity as click listener on each reason view. onClick maps the
 * tapped view to a ModerationReason string kept in reportType. For five of the reasons it first
 * shows an OK dialog whose callback sends the email; for the rest it sends at once.
 * sendReportEmail reads fields set by both earlier steps, so it depends on onCreate and onClick
 * having run first.
 */
package com.melvenex.ui.main.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import butterknife.BindView
import butterknife.ButterKnife
import com.melvenex.R
import com.melvenex.data.model.question.ModerationReason
import com.melvenex.ui.dialogbox.DialogBox
import com.melvenex.ui.util.ClickDebouncer
import java.util.Locale

class ReportActivity : AppCompatActivity(), View.OnClickListener, DialogBox.OnDialogBoxButtonClickListener{

    /**
     * Filled from intent extras in onCreate; an absent extra stays null and then appears in the
     * email body as the text "null" through string templating.
     */
    private var authorId: String? = null
    private var questionId: String? = null
    private var reporterId: String? = null
    private var questionContent: String? = null
    /**
     * Set by onClick before either path reaches sendReportEmail, which force-unwraps it.
     */
    private var reportType: String? = null
    /**
     * Reset at the start of every click, so a warning reason tapped earlier does not force a
     * dialog for a later reason that needs none.
     */
    private var needsWarning = false

    /**
     * All bound views are lateinit and are assigned by ButterKnife.bind in onCreate; touching one
     * before that throws.
     */
    @BindView(R.id.report_toolbar)
    lateinit var toolbar: Toolbar
    @BindView(R.id.report_progressbar)
    lateinit var mProgressBar: ProgressBar
    @BindView(R.id.animal)
    lateinit var tvAnimal: TextView
    @BindView(R.id.bullying)
    lateinit var tvBullying: TextView
    @BindView(R.id.dangerous)
    lateinit var tvDangerous: TextView
    @BindView(R.id.hate)
    lateinit var tvHate: TextView
    @BindView(R.id.illegal)
    lateinit var tvIllegal: TextView
    @BindView(R.id.infringement)
    lateinit var tvInfringement: TextView
    @BindView(R.id.minor)
    lateinit var tvMinor: TextView
    @BindView(R.id.misleading)
    lateinit var tvMisleading: TextView
    @BindView(R.id.other)
    lateinit var tvOther: TextView
    @BindView(R.id.pornography)
    lateinit var tvPornography: TextView
    @BindView(R.id.spam)
    lateinit var tvSpam: TextView
    @BindView(R.id.suicide)
    lateinit var tvSuicide: TextView
    @BindView(R.id.violent)
    lateinit var tvViolent:TextView

    /**
     * Uses ACTION_SENDTO with a bare "mailto:" URI so only email apps match; the recipient comes
     * from a string resource. The body puts the upper-cased reason and the quoted question text
     * first, then the question, author and reporter ids on separate lines; a reason of "spam"
     * would read as "SPAM".
     */
    private fun sendReportEmail() {
        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
            data =  Uri.parse("mailto:")
        }
        // EXTRA_EMAIL expects a String array, even for a single address.
        val contactEmail = arrayOf(getString(R.string.qoop_contact_email_address))
        val messageBody = "I'd like to report a case of ${reportType!!.uppercase(Locale.getDefault())} for the question: \"$questionContent\"\n\nReason: \n\nQuestion data (please do not remove): \n$questionId\n$authorId\n$reporterId"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, contactEmail)
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Report question for: $reportType")
        emailIntent.putExtra(Intent.EXTRA_TITLE, "Reporting")
        emailIntent.putExtra(Intent.EXTRA_TEXT, messageBody)
        // When no app can handle the intent, nothing is started and the user gets no message.
        if (null != emailIntent.resolveActivity(packageManager)) {
            startActivity(Intent.createChooser(emailIntent, "Reporting"))
        }
    }

    /**
     * The dialog has only an OK button label; its press is delivered to onDialogBoxButtonClicked
     * through the listener interface this activity implements.
     */
    private fun showEmergencyWarning() {
        val emergencyWarningFragment = DialogBox.FACTORY.newInstance("If you know that someone is in immediate physical danger, please contact your local law enforcement right away.",
            0,
            false,
            getString(R.string.button_ok),
            null
            )
        // The OK press comes back through onDialogBoxButtonClicked, which sends the email.
        emergencyWarningFragment.show(supportFragmentManager, DialogBox::class.java.simpleName)
    }


    /**
     * Only the positive button sends the report, so any other dialog outcome drops it silently.
     */
    override fun onDialogBoxButtonClicked(positiveButtonClicked: Boolean, negativeButtonClicked: Boolean) {
        if(positiveButtonClicked){
            sendReportEmail()
        }
    }

    /**
     * The progress bar is shown and hidden again within this same synchronous call, before any
     * email or dialog appears. An id matched by no branch leaves reportType unchanged, which is
     * still null if no reason was tapped before.
     */
    override fun onClick(v: View) {
        ClickDebouncer.debounceClick(v)
        mProgressBar.visibility = View.VISIBLE
        needsWarning = false
        when(v.id){
            R.id.dangerous -> {
                reportType = ModerationReason.DANGEROUS.toString()
                needsWarning = true
            }

            R.id.illegal -> {
                reportType = ModerationReason.ILLEGAL_REGULATED.toString()
            }

            R.id.violent -> {
                reportType = ModerationReason.VIOLENT_GRAPHIC.toString()
                needsWarning = true
            }

            R.id.animal -> {
                reportType = ModerationReason.ANIMAL_CRUELTY.toString()
            }

            R.id.suicide -> {
                reportType = ModerationReason.SUICIDE_SELF_HARM.toString()
                needsWarning = true
            }

            R.id.hate -> {
                reportType = ModerationReason.HATE_SPEECH.toString()
            }

            R.id.bullying -> {
                reportType = ModerationReason.CYBER_BULLYING.toString()
                needsWarning = true
            }

            R.id.pornography -> {
                reportType = ModerationReason.PORNOGRAPHY_NUDITY.toString()
            }

            R.id.minor -> {
                reportType = ModerationReason.MINOR_SAFETY.toString()
                needsWarning = true
            }

            R.id.spam -> {
                reportType = ModerationReason.SPAM.toString()
            }

            R.id.infringement -> {
                reportType = ModerationReason.IP_INFRINGEMENT.toString()
            }

            R.id.misleading -> {
                reportType = ModerationReason.MISLEADING.toString()
            }

            R.id.other -> {
                reportType = ModerationReason.OTHER.toString()
            }

        }
        mProgressBar.visibility = View.GONE
        // Dangerous, violent, suicide, bullying and minor-safety reports go through the emergency
        // dialog; every other reason sends straight away.
        if(needsWarning){
            showEmergencyWarning()
        }else {
            sendReportEmail()
        }
    }

    /**
     * setContentView must come before ButterKnife.bind, and bind before setSupportActionBar,
     * because the toolbar is a lateinit bound view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_arrow)
        // The extra keys are the constants of QuestionDetailActivity, which must be used by
        // whoever starts this screen.
        reporterId = intent.getStringExtra(QuestionDetailActivity.EXTRA_REPORTER_UID)
        questionId = intent.getStringExtra(QuestionDetailActivity.EXTRA_QUESTION_UID)
        questionContent = intent.getStringExtra(QuestionDetailActivity.EXTRA_QUESTION_CONTENT)
        authorId = intent.getStringExtra(QuestionDetailActivity.EXTRA_AUTHOR_UID)
        tvDangerous.setOnClickListener(this)
        tvIllegal.setOnClickListener(this)
        tvViolent.setOnClickListener(this)
        tvAnimal.setOnClickListener(this)
        tvSuicide.setOnClickListener(this)
        tvHate.setOnClickListener(this)
        tvBullying.setOnClickListener(this)
        tvPornography.setOnClickListener(this)
        tvMinor.setOnClickListener(this)
        tvSpam.setOnClickListener(this)
        tvInfringement.setOnClickListener(this)
        tvMisleading.setOnClickListener(this)
        tvOther.setOnClickListener(this)
    }

    /**
     * Finishes the activity and returns false, so up navigation simply closes this screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return false
    }
}
