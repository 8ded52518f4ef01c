/*
 * Builds the account settings screen: it shows the user's name, username and email, and routes
 * every row tap through onClick. Account data comes from two places that both write the same
 * fields. One is a UserDataViewModel LiveData, handled in onUserChanged; the other is a read of
 * the "auth_user" database node in onCreate, which sets the email and password flags. Actions that
 * need confirmation store a code in pendingAction before showing a DialogBox.
 * onDialogBoxButtonClicked then reads that code to run the action. Username edits go to
 * OnboardingActivity, and their results return through onActivityResult.
 */
package com.melvenex.ui.main.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import butterknife.BindView
import butterknife.ButterKnife
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.melvenex.R
import com.melvenex.image.IdGenerator
import com.melvenex.auth.AuthManager
import com.melvenex.data.counter.RtdWriter
import com.melvenex.data.model.user.User
import com.melvenex.repository.UserDataViewModel
import com.melvenex.ui.dialogbox.DialogBox
import com.melvenex.ui.dialogbox.NotificationSettingDialogBox
import com.melvenex.ui.onboarding.activity.OnboardingActivity
import com.melvenex.ui.util.ClickDebouncer
import com.melvenex.ui.util.OnboardingStep
import timber.log.Timber

class SettingsActivity : AppCompatActivity(), DialogBox.OnDialogBoxButtonClickListener, View.OnClickListener {
    /**
     * pendingAction records which confirmation dialog was opened last, and onDialogBoxButtonClicked
     * dispatches on it. Every branch that shows a DialogBox must set it before show(). The initial
     * value 0 coincides with PENDING_ACTION_USERNAME_SET.
     */
    private var pendingAction: Int = 0
    /**
     * Codes kept in pendingAction, so the values must stay distinct for the when in
     * onDialogBoxButtonClicked. PENDING_ACTION_PROVIDE_EMAIL has no branch there, so confirming
     * that dialog starts nothing.
     */
    private val PENDING_ACTION_USERNAME_SET = 0
    private val PENDING_ACTION_PASSWORD_RESET = 2
    private val PENDING_ACTION_PROVIDE_EMAIL = 3
    private val PENDING_ACTION_EMAIL_VERIFICATION = 4
    private val PENDING_ACTION_LOGOUT = 5
    private val PENDING_ACTION_USERNAME_RESET = 6

    /**
     * These three flags are set by the database read in onCreate, and emailVerified is also set on
     * an email tap. Until that read returns, all three are false, so an early tap on the password
     * or email row takes the no-email paths.
     */
    private var hasEmail: Boolean = false
    private var emailVerified: Boolean = false
    private var hasPassword: Boolean = false
    private var firebaseUser: FirebaseUser? = null
    /**
     * Assigned only in onUserChanged, so code that reads it depends on the LiveData having
     * delivered a User first.
     */
    private lateinit var user: User
    private var email: String? = null
    /**
     * Id from AuthManager, set in onCreate; it keys both the view model query and the auth_user
     * database read.
     */
    private lateinit var loggedIn: String
    private var username: String? = null
    /**
     * A non-null value blocks the change-username dialog in onClick and shows a toast instead.
     */
    private var sudoUsername: String? = null
    private var displayName: String? = null
    private lateinit var viewModel: UserDataViewModel

    @BindView(R.id.settings_toolbar)
    lateinit var toolbar: Toolbar

    @BindView(R.id.settings_username)
    lateinit var tvUsername: TextView

    @BindView(R.id.settings_name)
    lateinit var tvName: TextView

    @BindView(R.id.settings_notification)
    lateinit var tvNotification: TextView

    @BindView(R.id.settings_support)
    lateinit var tvSupport: TextView

    @BindView(R.id.settings_faq)
    lateinit var tvFaq: TextView

    @BindView(R.id.settings_password)
    lateinit var tvPassword: TextView

    @BindView(R.id.settings_email)
    lateinit var tvEmail: TextView

    @BindView(R.id.settings_privacy_policy)
    lateinit var tvPrivacyPolicy: TextView

    @BindView(R.id.settings_terms_of_service)
    lateinit var tvTermsofService: TextView

    @BindView(R.id.settings_licenses)
    lateinit var tvLicenses: TextView

    @BindView(R.id.settings_logout)
    lateinit var tvLogout: TextView

    @BindView(R.id.settings_progressbar)
    lateinit var mProgressBar: ProgressBar

    /**
     * Shows the notification settings dialog fragment, tagged with its class's simple name.
     */
    private fun showNotificationSettingDialog() {
        val dialog = NotificationSettingDialogBox.Companion.newInstance()
        dialog.show(supportFragmentManager, NotificationSettingDialogBox::class.java.simpleName)
    }

    /**
     * The observer is tied to this activity's lifecycle. Each emission overwrites username and
     * sudoUsername, including values written by onDataChange or onActivityResult.
     */
    private fun observeUser() {
        viewModel.getUserLiveSecond(loggedIn).observe(this, Observer { user ->
            onUserChanged(user)
        })
    }

    private fun onUserChanged(user: User) {
        this.user = user
        this.username = user.username
        this.sudoUsername = user.sudo_username
        tvUsername.text = user.username
    }

    /**
     * Acts only when the positive button, and not the negative one, was reported. The intent is
     * built up front but used only by the username and logout branches.
     */
    override fun onDialogBoxButtonClicked(positiveButtonClicked: Boolean, negativeButtonClicked: Boolean) {
        if (positiveButtonClicked && !negativeButtonClicked) {
            val intent = Intent(applicationContext, OnboardingActivity::class.java)
            when (pendingAction) {
                PENDING_ACTION_USERNAME_SET -> {
                    intent.putExtra("ONBOARDING", OnboardingStep.USERNAME)
                    startActivityForResult(intent, 1)
                }
                PENDING_ACTION_PASSWORD_RESET -> {
                    // The progress bar shows while the email is sent; both callbacks hide it and
                    // clear FLAG_NOT_TOUCHABLE on the window.
                    mProgressBar.visibility = View.VISIBLE
                    AuthManager.sendPasswordResetEmail(email, object : AuthManager.AuthCallback {
                        override fun onSuccess() {
                            mProgressBar.visibility = View.GONE
                            Toast.makeText(applicationContext, "Reset Password email sent!  Please check your email.", Toast.LENGTH_LONG).show()
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                            fragmentManager.popBackStack()
                        }

                        override fun onFailure(e: Exception, errorCode: Int) {
                            mProgressBar.visibility = View.GONE
                            Toast.makeText(applicationContext, "Hmm.. something went wrong.", Toast.LENGTH_LONG).show()
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        }
                    })
                }
                PENDING_ACTION_EMAIL_VERIFICATION -> {
                    AuthManager.sendVerificationEmail(object : AuthManager.AuthCallback {
                        override fun onSuccess() {
                            Toast.makeText(applicationContext, "Verification email sent! Please check your inbox.", Toast.LENGTH_LONG).show()
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        }

                        override fun onFailure(e: Exception, errorCode: Int) {
                            Toast.makeText(applicationContext, "Hmm.. something went wrong. Please try logging out and login again.", Toast.LENGTH_LONG).show()
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                        }
                    })
                }
                PENDING_ACTION_LOGOUT -> {
                    // The record is saved before signOut, so getUserId is read while the account
                    // is still signed in.
                    AuthManager.saveUserRecord(AuthManager.getUserId())
                    FirebaseAuth.getInstance().signOut()
                    intent.putExtra("ONBOARDING", OnboardingStep.ONBOARDING)
                    // CLEAR_TASK with NEW_TASK removes every activity in the task, so Back from
                    // onboarding cannot return to this screen after logout.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    finish()
                }
                PENDING_ACTION_USERNAME_RESET -> {
                    intent.putExtra("ONBOARDING", OnboardingStep.SUDO_USERNAME)
                    // Request code 7 for the one-time username change, unlike code 1 for
                    // first-time creation.
                    startActivityForResult(intent, 7)
                }
            }
        }
    }

    /**
     * A result with no data intent is ignored. The switch is on resultCode: 1 updates only
     * username, 7 also stores sudo_username, and other codes do nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            when (resultCode) {
                1 -> {
                    username = data.getStringExtra("username")
                    tvUsername.text = username
                }
                7 -> {
                    username = data.getStringExtra("username")
                    tvUsername.text = username
                    sudoUsername = data.getStringExtra("sudo_username")
                }
                else -> {
                }
            }
        }
    }

    override fun onClick(v: View) {
        // The debounce runs before any branch. Each link row reuses the same ACTION_VIEW intent
        // with a URL taken from a string resource.
        ClickDebouncer.debounceClick(v)
        val url: String
        val intent = Intent(Intent.ACTION_VIEW)
        when (v.id) {
            R.id.settings_faq -> {
                url = getString(R.string.faq_url)
                intent.data = Uri.parse(url)
                startActivity(intent)
            }
            R.id.settings_support -> {
                val emailAddress = arrayOf(getString(R.string.qoop_contact_email_address))
                val emailSubject = getString(R.string.support_email_subject)
                val emailTitle = getString(R.string.support_email_title)
                val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse("mailto:")
                    putExtra(Intent.EXTRA_EMAIL, emailAddress)
                    putExtra(Intent.EXTRA_SUBJECT, emailSubject)
                    putExtra(Intent.EXTRA_TITLE, emailTitle)
                }
                // If no installed app handles mailto, resolveActivity returns null and the tap
                // does nothing.
                if (emailIntent.resolveActivity(packageManager) != null) {
                    startActivity(Intent.createChooser(emailIntent, emailTitle))
                }
            }
            R.id.settings_privacy_policy -> {
                url = getString(R.string.privacy_policy_url)
                intent.data = Uri.parse(url)
                startActivity(intent)
            }
            R.id.settings_terms_of_service -> {
                url = getString(R.string.terms_of_service_url)
                intent.data = Uri.parse(url)
                startActivity(intent)
            }
            R.id.settings_licenses -> {
                url = getString(R.string.licenses_url)
                intent.data = Uri.parse(url)
                startActivity(intent)
            }
            R.id.settings_logout -> {
                val dialog: DialogBox
                pendingAction = PENDING_ACTION_LOGOUT
                dialog = DialogBox.FACTORY.newInstance("Log out?", 0, true, "Log out", "Cancel")
                dialog.setTargetFragment(supportFragmentManager.primaryNavigationFragment, 0)
                dialog.show(supportFragmentManager, DialogBox::class.java.simpleName)
            }
            R.id.settings_notification -> showNotificationSettingDialog()
            R.id.settings_username -> {
                val dialog: DialogBox
                // There are three cases when user_id is present. A username equal to user_id gets
                // the create dialog. A different username with null sudoUsername gets the one-time
                // change dialog. A different username with a sudoUsername set only gets a toast.
                // With no user_id, an id is derived and saved instead.
                if (user.user_id != null && user.user_id!!.isNotEmpty()) {
                    if (username == user.user_id) {
                        pendingAction = PENDING_ACTION_USERNAME_SET
                        dialog = DialogBox.FACTORY.newInstance("Would you like to create a username?", 0, true, "OK", "Cancel")
                        dialog.setTargetFragment(supportFragmentManager.primaryNavigationFragment, 0)
                        dialog.show(supportFragmentManager, DialogBox::class.java.simpleName)
                    } else if (username != user.user_id && sudoUsername == null) {
                        pendingAction = PENDING_ACTION_USERNAME_RESET
                        dialog = DialogBox.FACTORY.newInstance("Would you like to change your username?  You can only change your username once.", 0, true, "YES", "Cancel")
                        dialog.setTargetFragment(supportFragmentManager.primaryNavigationFragment, 0)
                        dialog.show(supportFragmentManager, DialogBox::class.java.simpleName)
                    } else if (username != user.user_id && sudoUsername != null) {
                        Toast.makeText(applicationContext, "You've already changed your username.", Toast.LENGTH_LONG).show()
                    }
                } else {
                    // reuse the username as user_id when it matches the id format
                    var user_id: String?
                    if (username!!.length == 10 && username!!.uppercase() == username) {
                        // Example: "AB12CD34EF" has 10 characters and is unchanged by uppercase(),
                        // so it becomes the id. "abc1234567" fails the uppercase test, and "ABC"
                        // fails the length test, so both get a generated id.
                        user_id = username
                    } else {
                        user_id = IdGenerator.generateId()
                    }
                    user.user_id = user_id
                    // Saves the whole User under loggedIn with the new user_id.
                    viewModel.saveUser(user, loggedIn)
                }
            }
            // There are four outcomes. No password with an email opens the password onboarding
            // step. No password and no email shows the provide-email dialog. A password with an
            // email offers a reset. A password with no email does nothing, although onDataChange
            // only sets hasPassword together with hasEmail.
            R.id.settings_password -> {
                val dialog: DialogBox
                if (!hasPassword) {
                    if (hasEmail) {
                        val passwordIntent = Intent(applicationContext, OnboardingActivity::class.java)
                        passwordIntent.putExtra("ONBOARDING", OnboardingStep.PASSWORD)
                        startActivity(passwordIntent)
                    } else {
                        pendingAction = PENDING_ACTION_PROVIDE_EMAIL
                        dialog = DialogBox.FACTORY.newInstance("Please provide your email for password retrieval.", 0, false, "OK", null)
                        dialog.setTargetFragment(supportFragmentManager.primaryNavigationFragment, 0)
                        dialog.show(supportFragmentManager, DialogBox::class.java.simpleName)
                    }
                } else if (hasEmail) {
                    // Reset Password
                    pendingAction = PENDING_ACTION_PASSWORD_RESET
                    dialog = DialogBox.FACTORY.newInstance("Would you like to reset your password?", 0, true, "YES", "NO")
                    dialog.setTargetFragment(supportFragmentManager.primaryNavigationFragment, 0)
                    dialog.show(supportFragmentManager, DialogBox::class.java.simpleName)
                }
            }
            R.id.settings_email -> {
                // emailVerified is read from the current FirebaseUser object right after reload is
                // called, and that value picks the branch below.
                firebaseUser!!.reload()
                emailVerified = firebaseUser!!.isEmailVerified
                // With no email, the email onboarding step opens. With an unverified email,
                // sending a verification email is offered. With a verified email, the row text is
                // refreshed with the current flag.
                if (!hasEmail) {
                    val emailIntent = Intent(applicationContext, OnboardingActivity::class.java)
                    emailIntent.putExtra("ONBOARDING", OnboardingStep.EMAILSETTING)
                    startActivity(emailIntent)
                } else if (!emailVerified) {
                    pendingAction = PENDING_ACTION_EMAIL_VERIFICATION
                    val dialog = DialogBox.FACTORY.newInstance("Send verification email?", 0, true, "YES", "NO")
                    dialog.setTargetFragment(supportFragmentManager.primaryNavigationFragment, 0)
                    dialog.show(supportFragmentManager, DialogBox::class.java.simpleName)
                } else {
                    tvEmail.text = "$email (verified: $emailVerified)"
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        ButterKnife.bind(this)

        // The title is blanked so the toolbar shows only the up arrow enabled on the next line.
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.title = ""
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // loggedIn must be set before observeUser and readNode, since both use it as their key.
        // firebaseUser is assigned before the read's callback, which dereferences it.
        loggedIn = AuthManager.getUserId()
        viewModel = ViewModelProvider(this).get(UserDataViewModel::class.java)
        observeUser()
        displayName = AuthManager.getUserDisplayName()
        firebaseUser = FirebaseAuth.getInstance().currentUser
        // Falls back to the anonymous label when the display name is null, empty, or equal to the
        // name_null string resource.
        if (displayName != null && displayName != getString(R.string.name_null) && displayName != "") {
            tvName.text = displayName
        } else {
            tvName.text = getString(R.string.anonymous)
        }

        RtdWriter.readNode("auth_user", loggedIn, object : ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {
                Timber.e(databaseError.message)
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // A missing username child leaves username as the empty string rather than null.
                username = ""
                val usernameObj = dataSnapshot.child("username").value
                if (usernameObj != null) {
                    username = usernameObj.toString()
                }
                tvUsername.text = username
                emailVerified = firebaseUser!!.isEmailVerified

                // The email branch runs only when the node's email child is present and non-empty.
                if (!(dataSnapshot.child("email").value as String?).isNullOrEmpty()) {
                    email = "${dataSnapshot.child("email").value}"
                    hasEmail = true
                    val anonymousEmail = username + "@mail.example"
                    // hasPassword is false only when the auth account's email equals the username
                    // plus a fixed domain suffix, built in the line above. Any other auth email,
                    // including null, counts as having a password.
                    hasPassword = firebaseUser!!.email != anonymousEmail
                    tvEmail.text = "$email (verified: $emailVerified)"
                } else {
                    // With no email stored (or an empty one), both flags are false. The password
                    // and email rows switch to accent-coloured prompts.
                    hasEmail = false
                    hasPassword = false
                    tvPassword.text = "Set password"
                    tvPassword.setTextColor(resources.getColor(R.color.colorAccent))
                    tvEmail.text = "Please provide your email for password retrieval."
                    tvEmail.setTextColor(resources.getColor(R.color.colorAccent))
                }
            }
        })

        // tvName is registered, but onClick has no branch for its id, so a tap there only reaches
        // the debouncer.
        tvName.setOnClickListener(this)
        tvUsername.setOnClickListener(this)
        tvPassword.setOnClickListener(this)
        tvEmail.setOnClickListener(this)
        tvNotification.setOnClickListener(this)
        tvFaq.setOnClickListener(this)
        tvSupport.setOnClickListener(this)
        tvPrivacyPolicy.setOnClickListener(this)
        tvTermsofService.setOnClickListener(this)
        tvLicenses.setOnClickListener(this)
        tvLogout.setOnClickListener(this)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Closes the screen directly and returns false rather than using default up navigation.
        finish()
        return false
    }

    /**
     * Empty companion object with no members.
     */
    companion object

}
