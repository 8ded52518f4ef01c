/*
 * Shows promoted questions as a collapsible, horizontally scrolling list that snaps each item to
 * its start edge. onViewCreated connects two data sources. The first is an activity-scoped
 * UserDataViewModel, whose user and private data are cached in fields. The second is a
 * fragment-scoped PromotedQuestionViewModel, whose question documents, votes and counters are
 * pushed into the adapter. Each new question list goes into the adapter together with the latest
 * cached private data, and then the view model decides whether to fetch more. Tapping the title or
 * the arrow button switches between expanded and collapsed.
 */
package com.melvenex.ui.main.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.google.firebase.auth.FirebaseAuth
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.google.firebase.firestore.DocumentSnapshot
import com.melvenex.R
import com.melvenex.data.model.counters.PromotedQuestionCounters
import com.melvenex.data.model.user.PrivateUserData
import com.melvenex.data.model.user.User
import com.melvenex.viewmodel.QuestionRepository
import com.melvenex.repository.PromotedQuestionViewModel
import com.melvenex.repository.PromotedQuestionViewModelFactory
import com.melvenex.repository.UserDataViewModel
import com.melvenex.ui.adapter.PromotedQuestionAdapter
import com.melvenex.ui.util.BirthdayUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Date

open class PromotedQuestionsFragment : Fragment() {

    /**
     * Tracks what setExpanded last applied, so the toggle can pick the opposite state.
     */
    private var expanded: Boolean = true

    private var userViewModel: UserDataViewModel? = null

    /**
     * Null when no user is signed in, and passed unchanged to every view model lookup.
     */
    private var currentUserId: String? = null

    private var user: User? = null
    private var privateUserData: PrivateUserData? = null

    private var birthday: Date? = null
    /**
     * Recomputed only when a birthday is present, so an update without one keeps the previous
     * value.
     */
    private var isMinor: Boolean = false

    private var promotedViewModel: PromotedQuestionViewModel? = null

    private var questionType: QuestionRepository.ListType? = null
    private var questionAdapter: PromotedQuestionAdapter? = null

    /**
     * Runs on the main thread, and the SupervisorJob keeps one failed launch from cancelling the
     * others. Because it is open, a subclass can supply another scope.
     */
    open val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    companion object {
        // Holds whichever instance ran onCreate most recently, in a static field reachable from
        // Java.
        @JvmField
        var current: Fragment? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        current = this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_promoted_questions, container, false)
        // Fills the @BindView fields, and every step in onViewCreated relies on them being
        // non-null.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so other fragments of the same activity share this instance.
        userViewModel = ViewModelProvider(requireActivity()).get(UserDataViewModel::class.java)
        currentUserId = FirebaseAuth.getInstance().currentUser?.uid

        // Judging by the observers they feed, getUserLiveSecond delivers the User and getUserLive
        // delivers the PrivateUserData.
        val userData = userViewModel!!.getUserLiveSecond(currentUserId)
        userData.observe(viewLifecycleOwner, Observer { user ->
            onUserChanged(user)
        })

        val privateData = userViewModel!!.getUserLive(currentUserId)
        privateData.observe(viewLifecycleOwner, Observer { privateUserData ->
            onPrivateUserDataChanged(privateUserData)
        })

        questionType = QuestionRepository.ListType.PROMOTED
        questionAdapter = PromotedQuestionAdapter()

        mRv!!.setAdapter(questionAdapter)
        mRv!!.setLayoutManager(LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false))

        // Aligns an item with the start edge once a scroll settles.
        val pagerSnapHelper = GravitySnapHelper(Gravity.START)
        pagerSnapHelper.attachToRecyclerView(mRv)

        // Scoped to this fragment, with the factory passing the PROMOTED list type.
        promotedViewModel = ViewModelProvider(this, PromotedQuestionViewModelFactory(requireActivity().getApplication(), questionType)).get(PromotedQuestionViewModel::class.java)
        mRv!!.addOnScrollListener(promotedViewModel!!.createScrollListener())

        mRv!!.setHasFixedSize(true)

        promotedViewModel!!.getQuestionVotes().observe(viewLifecycleOwner, Observer { votes ->
            onVotesChanged(votes)
        })

        promotedViewModel!!.getPromotedCounters().observe(viewLifecycleOwner, Observer { counters ->
            onCountsChanged(counters)
        })

        // Registered only after the adapter exists, because each emission is handed straight to
        // it.
        observeQuestions()

        mTvPromoted!!.setOnClickListener(toggleClickListener)
        mBtnShowPromoted!!.setOnClickListener(toggleClickListener)

        // Each new view starts expanded, whatever state the previous view had.
        expanded = true
        setExpanded(true)
    }

    private fun observeQuestions() {
        promotedViewModel!!.loadQuestionList(currentUserId, null)
            .observe(viewLifecycleOwner, questionsObserver)
    }

    private val questionsObserver: Observer<MutableList<DocumentSnapshot>> = Observer { documents ->
        onQuestionsChanged(documents)
    }

    @JvmField
    @BindView(R.id.btn_show_promoted)
    var mBtnShowPromoted: Button? = null

    @JvmField
    @BindView(R.id.rv_paged_list)
    var mRv: RecyclerView? = null

    @JvmField
    @BindView(R.id.tv_promoted)
    var mTvPromoted: TextView? = null

    private fun onQuestionsChanged(documents: MutableList<DocumentSnapshot>) {
        Timber.d("In onChanged")
        coroutineScope.launch {
            // swapList gets the private data cached at this moment, which is null if that LiveData
            // has not emitted yet.
            val lastQuestionIndex = questionAdapter!!.swapList(documents, privateUserData)
            // The item height in pixels is passed along, and the final flag is true when swapList
            // returned a negative index.
            promotedViewModel!!.checkFetchMore(
                    mRv,
                    requireContext().resources.getDimensionPixelSize(R.dimen.item_promo_question_height),
                    -1,
                    lastQuestionIndex < 0)
        }
    }

    private fun onUserChanged(user: User?) {
        this.user = user
    }

    private fun onPrivateUserDataChanged(privateUserData: PrivateUserData) {
        this.privateUserData = privateUserData
        birthday = privateUserData?.birthday
        // Users younger than 17 count as minors
        if (birthday != null) {
            isMinor = BirthdayUtils.INSTANCE.calculateAge(birthday!!) < 17
        }
    }

    private fun onVotesChanged(votes: Map<String, DocumentSnapshot>) {
        Timber.d("In onChanged for votes")
        questionAdapter!!.setVotes(votes)
    }

    private fun onCountsChanged(counters: Map<String, PromotedQuestionCounters>) {
        questionAdapter!!.setCounters(counters)
    }

    private val toggleClickListener = View.OnClickListener { v -> onToggleClick(v) }

    private fun onToggleClick(v: View) {
        setExpanded(!expanded)
    }

    private fun setExpanded(exp: Boolean) {
        mBtnShowPromoted!!.setBackgroundResource(if (exp) R.drawable.ic_keyboard_arrow_down_black_24dp else R.drawable.ic_keyboard_arrow_up_black_24dp)
        // Collapsing makes the title INVISIBLE, so it still takes space, while the list becomes
        // GONE and gives up its height.
        mTvPromoted?.setVisibility(if (exp) View.VISIBLE else View.INVISIBLE)
        mRv!!.setVisibility(if (exp) View.VISIBLE else View.GONE)
        expanded = exp
    }

    /**
     * Throws if there is no parent fragment or it is not a MainListFragment, because the nullable
     * cast is followed by !!.
     */
    fun attachToParent() {
        (parentFragment as MainListFragment?)!!.reloadPromotedQuestions(this)
    }
}
