/*
 * Pages question documents from Firestore for one list type and, for each new question, attaches
 * listeners for the user's vote, the question's video and its counters in the Realtime Database.
 * The vote and counter callbacks fill per-question maps and noVoteUids, then call postIfLoaded,
 * which publishes questions only once those sizes match loadedCount. In promoted mode a question
 * leaves the list once the user votes on it, once its remaining feed budget drops below its
 * reward, or once it expires. Separate single-item LiveData serve a detail view, and TRENDING and
 * MOST_VALUABLE lists save their ids to SharedPreferences. reset must run before a new query loads
 * so old listeners and gate counts are cleared, which is the order setCategory follows.
 */
package com.melvenex.viewmodel

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import com.google.firebase.Timestamp
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.melvenex.image.PhaseStore
import com.melvenex.data.firestore.FirestoreDeleter
import com.melvenex.data.firestore.FirestoreListeners
import com.melvenex.data.firestore.FirestoreQueries
import com.melvenex.data.firestore.FirestoreWriter
import com.melvenex.data.counter.RtdListeners
import com.melvenex.data.counter.RtdWriter
import com.melvenex.data.model.counters.PromotedQuestionCounters
import com.melvenex.data.model.counters.QuestionCounters
import com.melvenex.data.model.question.BaseQuestion
import com.melvenex.data.model.question.PromotedQuestion
import com.melvenex.data.model.question.Question
import com.melvenex.data.model.question.QuestionMode
import com.melvenex.data.model.question.QuestionTopic
import com.melvenex.data.model.user.PrivateUserData
import com.melvenex.ui.util.StringPreferenceLiveData
import com.google.android.gms.tasks.OnCompleteListener
import timber.log.Timber

/**
 * The constructor's listType fixes which Firestore query loadItems runs and, through isPromoted,
 * which counter node, counter map and vote lookup mode every listener uses.
 */
class QuestionRepository(listType: ListType, context: Context)
    : PaginatedListViewModel() {

    private val listType: ListType = listType
    /**
     * Fixed at construction; it is passed to the vote lookups and picks promoted_questions over
     * questions for counters, along with the counter map that postIfLoaded compares.
     */
    private val isPromoted: Boolean = listType == ListType.PROMOTED

    val trendingUids: StringPreferenceLiveData
    val mostValuableUids: StringPreferenceLiveData
    private val prefs: SharedPreferences

    private var category: QuestionTopic? = null
    /**
     * Starts equal to isPromoted; while true, a question is dropped from the list when a vote by
     * the user arrives or its promoted counters show it exhausted or expired.
     */
    private var promotedActive: Boolean = isPromoted
    /**
     * Counts distinct documents added by applyDocumentChanges minus removed ones; postIfLoaded
     * needs the vote and counter collections to reach this same number, and removeQuestionFromList
     * does not lower it.
     */
    private var loadedCount: Int = 0

    private var selectedQuestion: DocumentSnapshot? = null
    private var vote: DocumentSnapshot? = null
    private var video: DocumentSnapshot? = null
    private val questionsLiveData = MutableLiveData<List<DocumentSnapshot>>()
    /**
     * Uids whose vote query came back empty; together with votes it lets the gate count a question
     * as settled whether or not the user voted.
     */
    private val noVoteUids = HashSet<String>()

    // our single item questionLiveData
    private val selectedQuestionLiveData = MutableLiveData<DocumentSnapshot>()
    private val voteLiveData = MutableLiveData<DocumentSnapshot>()
    private val videoLiveData = MutableLiveData<DocumentSnapshot>()


    // Votes and videos of the questions in the list
    private val votes: MutableMap<String, DocumentSnapshot> = HashMap()
    private val videos: MutableMap<String, DocumentSnapshot> = HashMap()
    private val votesLiveData: MutableLiveData<Map<String, DocumentSnapshot>> = MutableLiveData()
    private val videosLiveData: MutableLiveData<Map<String, DocumentSnapshot>> = MutableLiveData()

    // Listeners for each question's vote and video collections
    private val voteListeners: MutableMap<String, ListenerRegistration> = HashMap()
    /**
     * Like voteListeners, keyed by question uid so a registration can be removed when its question
     * leaves the list, replaced when re-attached, or cleared on reset.
     */
    private val videoListeners: MutableMap<String, ListenerRegistration> = HashMap()

    // our single item counerLiveData (not promoted)
    private val questionCountersLiveData = MutableLiveData<QuestionCounters>()
    // Question counters (not promoted)
    private val questionCountersMap: MutableMap<String, QuestionCounters> = HashMap()
    private val questionCountersMapLiveData: MutableLiveData<Map<String, QuestionCounters>> = MutableLiveData()

    /**
     * Shared by the list path in applyDocumentChanges and by watchQuestionCounters, so one uid
     * never has two registrations stored here.
     */
    private val counterListeners: MutableMap<String, ValueEventListener> = HashMap()
    /**
     * One listener object for every uid watched through watchQuestionCounters, so
     * questionCountersLiveData holds whichever counter snapshot arrived last. An absent node posts
     * null, so observers must accept a null value.
     */
    private val singleCounterListener = object : ValueEventListener {
        override fun onCancelled(databaseError: DatabaseError) {
            Timber.e(databaseError.toException(), "Error getting single counter: %s", databaseError.message)
        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            if (dataSnapshot.value == null) {
                Timber.e("Single counter returned from rtd was null")
                questionCountersLiveData.postValue(null)
            } else {
                questionCountersLiveData.postValue(dataSnapshot.getValue(QuestionCounters::class.java))
            }
        }
    }

    // our single item counerLiveData (promoted)
    private val promotedCountersLiveData = MutableLiveData<PromotedQuestionCounters>()
    // Promoted question counters
    private val promotedCountersMap: MutableMap<String, PromotedQuestionCounters> = HashMap()
    private val promotedCountersMapLiveData: MutableLiveData<Map<String, PromotedQuestionCounters>> = MutableLiveData()

    private val promotedCounterListeners: MutableMap<String, ValueEventListener> = HashMap()
    /**
     * Unlike singleCounterListener, an absent node is only logged, and promotedCountersLiveData
     * keeps its last value.
     */
    private val promotedSingleCounterListener = object : ValueEventListener {
        override fun onCancelled(databaseError: DatabaseError) {
            Timber.e(databaseError.toException(), "Error getting single counter: %s", databaseError.message)
        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            if (dataSnapshot.value == null) {
                Timber.e("Single counter returned from rtd was null")
            } else {
                promotedCountersLiveData.postValue(dataSnapshot.getValue(PromotedQuestionCounters::class.java))
            }
        }
    }
    /**
     * Shared by every listed non-promoted question; the snapshot key is the question uid, so each
     * arrival fills or updates one entry of questionCountersMap and re-checks the gate. An absent
     * node is only logged, so that question does not count toward the gate until data appears.
     */
    private val counterListener = object : ValueEventListener {
        override fun onCancelled(databaseError: DatabaseError) {
            Timber.e(databaseError.toException(), "Error getting counters: %s", databaseError.message)
        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            if (dataSnapshot.value == null) {
                Timber.e("Counters returned from rtd was null")
            } else {
                Timber.d("Listened to value from counter for %s", dataSnapshot.key)
                questionCountersMap[dataSnapshot.key!!] = dataSnapshot.getValue(QuestionCounters::class.java)!!
                // The map itself is posted, not a copy, so observers hold the same instance that
                // later updates and the clear in reset change.
                questionCountersMapLiveData.postValue(questionCountersMap)
                postIfLoaded()
            }
        }
    }

    /**
     * Stores the counters under the uid, then, if the question is still in documents and promoted
     * mode is active, drops it when it can no longer pay its reward or has expired.
     */
    private val promotedCounterListener = object : ValueEventListener {
        override fun onCancelled(databaseError: DatabaseError) {
            Timber.e(databaseError.toException(), "Error getting promoted counters: %s", databaseError.message)
        }

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            if (dataSnapshot.value == null) {
                Timber.e("Promoted counters returned from rtd was null")
            } else {
                val key = dataSnapshot.key
                val counters = dataSnapshot.getValue(PromotedQuestionCounters::class.java)
                if (key != null && counters != null) {
                    promotedCountersMap[key] = counters
                }
                promotedCountersMapLiveData.postValue(promotedCountersMap)
                val doc = documents[key]
                if(doc!=null) {
                    val question = doc.toObject(PromotedQuestion::class.java)
                    if (promotedActive) {
                        // Example: feed_remaining 4 with feed_reward 5 removes the question; 5
                        // with 5 keeps it.
                        if (counters!!.feed_remaining < question!!.feed_reward) {
                            removeQuestionFromList(key)
                        }
                    }
                    if (promotedActive) {
                        // Compared in whole seconds against the device clock; a null expiration
                        // never triggers removal.
                        if (question!!.expiration != null && question.expiration!!.seconds < Timestamp.now().seconds) {
                            removeQuestionFromList(key)
                        }
                    }
                }
                // Runs even after a removal, since this counter may be the last entry the gate was
                // waiting for.
                postIfLoaded()
            }
        }
    }

    enum class ListType {
        MAIN, TRENDING, MOST_VOTED, MOST_VALUABLE, PROMOTED, USER, CATEGORY, FAVORITES
    }

    /**
     * prefs must be assigned before the two preference LiveData, which are built from it.
     */
    init {
        Timber.d("Question repo created with list: %s", listType)
        prefs = PreferenceManager.getDefaultSharedPreferences(context)
        trendingUids = StringPreferenceLiveData(prefs, "trending_question_uids", "")
        mostValuableUids = StringPreferenceLiveData(prefs, "most_valuable_question_uids", "")
    }

    // Posts the list once every loaded question has its vote state and its counters
    fun postIfLoaded() {
        // Both conditions must hold: with 3 loaded questions, 1 voted entry plus 2 no-vote uids
        // make 3, and the list posts only when the active counters map also holds 3 entries. A
        // copy of documents.values is posted, so later map changes don't alter it.
        if (loadedCount == votes.size + noVoteUids.size
                && loadedCount == if (isPromoted) promotedCountersMap.size else questionCountersMap.size) {
            questionsLiveData.postValue(ArrayList(documents.values))
        }
    }

    val questions: LiveData<List<DocumentSnapshot>>
        get() = questionsLiveData

    val promotedCounters: LiveData<Map<String, PromotedQuestionCounters>>
        get() = promotedCountersMapLiveData

    val questionVotes: LiveData<Map<String, DocumentSnapshot>>
        get() = votesLiveData

    val questionVideos: LiveData<Map<String, DocumentSnapshot>>
        get() = videosLiveData

    /**
     * Detaches every counter registration from its node and empties both registries; removal goes
     * through the iterator so each map can shrink while being walked.
     */
    private fun clearCounterListeners() {
        Timber.d("Clearing rtd question counter listeners")
        var oldQuestionCounters = counterListeners.size
        var it = counterListeners.entries.iterator()
        var entry: MutableMap.MutableEntry<String, ValueEventListener>
        while (it.hasNext()) {
            entry = it.next()
            RtdListeners.removeValueListener("questions", entry.key, entry.value)
            it.remove()
        }

        Timber.d("Counters size: %s to %s", oldQuestionCounters, counterListeners.size)

        val oldPromotedQuestionCounters = promotedCounterListeners.size
        it = promotedCounterListeners.entries.iterator()
        while (it.hasNext()) {
            entry = it.next()
            RtdListeners.removeValueListener("promoted_questions", entry.key, entry.value)
            Timber.d("Stopped listening to: %s", entry.key)
            it.remove()
        }
        Timber.d("Promo counters size: %s to %s", oldPromotedQuestionCounters, promotedCounterListeners.size)
    }

    /**
     * Only detaches when a registration existed, so calling it for an unknown or already cleared
     * uid does nothing.
     */
    private fun removeCounterListener(questionUid: String, promoted: Boolean) {
        val node = if(promoted) "promoted_questions" else "questions"
        val listener =
                if(promoted) promotedCounterListeners.remove(questionUid) else counterListeners.remove(questionUid)
        if(listener != null) RtdListeners.removeValueListener(node, questionUid, listener)
    }
    /**
     * Registers at most one listener per uid in counterListeners. The node path comes from
     * isPromoted rather than the listen argument.
     */
    fun watchQuestionCounters(questionUid: String, listen:Boolean): LiveData<QuestionCounters> {
        // With listen true, a uid that already has the list's registration keeps it and
        // singleCounterListener is not attached for it. With listen false the listener goes to
        // RtdWriter.readNode and nothing is stored, so clearCounterListeners has nothing to remove
        // for it.
        if(listen) {
            if (!counterListeners.containsKey(questionUid)) {
                counterListeners[questionUid] = createCounterListener(questionUid, isPromoted, singleCounterListener)
            }
        } else {
            val node =  if(isPromoted) "promoted_questions" else "questions"
            RtdWriter.readNode(node, questionUid, singleCounterListener)
        }
        return questionCountersLiveData
    }
    /**
     * Same pattern for promoted counters, always under promoted_questions, sharing
     * promotedCounterListeners with the list path and returning the one shared
     * promotedCountersLiveData.
     */
    fun watchPromotedCounters(questionUid: String, listen:Boolean): LiveData<PromotedQuestionCounters> {
        if(listen) {
            if (!promotedCounterListeners.containsKey(questionUid)) {
                promotedCounterListeners[questionUid] = createCounterListener(questionUid, true, promotedSingleCounterListener)
            }
        } else {
            RtdWriter.readNode("promoted_questions", questionUid, promotedSingleCounterListener)
        }
        return promotedCountersLiveData
    }

    /**
     * Looks up the user's vote on one question, as a persistent listener when withListener is true
     * or as a single fetch otherwise, and feeds the result into the postIfLoaded gate.
     */
    private fun addVoteListener(questionUid: String, userUid: String?, inList: Boolean, withListener: Boolean) {
        if (withListener) {
            // Any earlier registration for the uid is removed first, so re-attaching after a vote
            // does not leave two callbacks running.
            voteListeners.remove(questionUid)?.remove()
            voteListeners[questionUid] = FirestoreListeners.listenForVotes(isPromoted, questionUid, userUid) { querySnapshot, e ->
                if (e != null || querySnapshot == null) {
                    // On error nothing is recorded and postIfLoaded is not called, so this
                    // question holds back the list until a later callback succeeds.
                    Timber.e(e, "Failed to get votes")
                    return@listenForVotes
                }
                // Only the first vote document is used.
                val votes = querySnapshot.documents
                if (votes.isNotEmpty()) {
                    noVoteUids.remove(questionUid)
                    // With inList true the vote goes into the per-question map for the list,
                    // otherwise into the single vote for the detail view.
                    if (inList) {
                        this@QuestionRepository.votes[questionUid] = votes[0]
                        votesLiveData.postValue(this@QuestionRepository.votes)
                    } else {
                        vote = votes[0]
                        voteLiveData.postValue(vote)
                    }
                    // A vote on a promoted question takes it out of the list, whether it arrived
                    // through the list or the detail path.
                    if (promotedActive) {
                        removeQuestionFromList(questionUid)
                    }
                } else {
                    // Recording the absence lets the gate count this question; the votes entry is
                    // dropped in case an earlier callback stored one.
                    noVoteUids.add(questionUid)
                    this@QuestionRepository.votes.remove(questionUid)
                }
                postIfLoaded()
            }
        } else {
            // Single-fetch path with the same handling as the listener branch; task.result is
            // asserted non-null on success.
            FirestoreQueries.fetchVote(isPromoted, questionUid, userUid) { task ->
                if (task.isSuccessful) {
                    val votes = task.result!!.documents
                    if (votes.isNotEmpty()) {
                        noVoteUids.remove(questionUid)
                        if (inList) {
                            this@QuestionRepository.votes[questionUid] = votes[0]
                            votesLiveData.postValue(this@QuestionRepository.votes)
                        } else {
                            vote = votes[0]
                            voteLiveData.postValue(vote)
                        }
                        if (promotedActive) {
                            removeQuestionFromList(questionUid)
                        }
                    } else {
                        noVoteUids.add(questionUid)
                        this@QuestionRepository.votes.remove(questionUid)
                    }
                    postIfLoaded()
                } else {
                    // A failed fetch is only logged and the gate is not re-checked.
                    Timber.e(task.exception, "Failed to get votes")
                }
            }
        }
    }

    /**
     * Always attaches a persistent listener, removing any earlier registration for the uid first.
     * Videos take no part in the postIfLoaded gate.
     */
    private fun addVideoListener(questionUid: String, inList:Boolean) {
        videoListeners.remove(questionUid)?.remove()
        videoListeners[questionUid] = FirestoreListeners.listenForQuestionVideos(questionUid) { querySnapshot, e ->
            if (e != null || querySnapshot == null) {
                Timber.e("Failed to get video")
                return@listenForQuestionVideos
            }
            val videos = querySnapshot.documents
            // Only the first video document is used.
            if (videos.isNotEmpty()) {
                if(inList) {
                    this@QuestionRepository.videos[questionUid] = videos[0]
                    videosLiveData.postValue(this@QuestionRepository.videos)
                } else {
                    video = videos[0]
                    videoLiveData.postValue(video)
                }
            } else {
                // This removal is not posted, so questionVideos observers see it with the next
                // post of the map; with inList false the single video keeps its last value.
                this@QuestionRepository.videos.remove(questionUid)
            }
        }
    }

    /**
     * Writes the vote with the text of the chosen option, then on success re-attaches the list
     * vote listener so the new vote reaches questionVotes and the gate. voterData is asserted
     * non-null.
     */
    fun voteOnQuestion(question: Question, questionUid: String,
                       authorUid: String?, userUid: String, option: Boolean,
                       voterData: PrivateUserData?, lastUpdate: Timestamp?) {
        val questionContent = question.content
        val optionContent = pickOption(question, option)
        val category = question.category

        FirestoreWriter.addVote(questionUid, authorUid, questionContent,
                userUid, option, optionContent, category, voterData!!,
                lastUpdate) { task ->
            if (!task.isSuccessful) {
                Timber.e(task.exception, "Error adding vote to Cfs")
            } else {
                addVoteListener(questionUid, userUid, true, true)
            }
        }
    }

    /**
     * Promoted counterpart that also sends the author uid, feed reward and expiration; on success
     * the re-attached listener's vote, with promotedActive set, removes the question from the
     * list.
     */
    fun votePromoted(question: PromotedQuestion, questionUid: String,
                     userUid: String, option: Boolean, voterData: PrivateUserData?,
                     lastUpdate: Timestamp?, expiration: Timestamp?) {
        val questionAuthorUid = question.author_uid
        val questionContent = question.content
        val optionContent = pickOption(question, option)
        val feedReward = question.feed_reward

        FirestoreWriter.addPromotedVote(questionUid, questionAuthorUid, questionContent,
                userUid, option, optionContent, feedReward, voterData!!, lastUpdate,
                expiration) { task ->
            if (!task.isSuccessful) {
                Timber.e(task.exception, "Error adding promoted vote to Cfs")
            } else {
                addVoteListener(questionUid, userUid, true, true)
            }
        }
    }

    /**
     * Stores the given video uids on the question, then listens for its videos in list mode, so
     * results land in questionVideos rather than videoLiveData. The returned LiveData is the one
     * loadQuestion fills.
     */
    fun loadQuestionDetails(questionUid: String, videoUids: List<String>?): LiveData<DocumentSnapshot> {
        FirestoreWriter.addQuestionVideoUids(questionUid, videoUids)
        addVideoListener(questionUid, true)
        return selectedQuestionLiveData
    }


    /**
     * Reads one document from promoted_questions or questions and publishes it through
     * selectedQuestionLiveData; a failure is only logged and leaves the previous value.
     */
    fun loadQuestion(promoted: Boolean, questionUid: String): LiveData<DocumentSnapshot> {
        val type = if (promoted) ListType.PROMOTED else ListType.MAIN
        fetchQuestion(type, questionUid) { task ->
            if (task.isSuccessful) {
                setSelectedQuestion(task.result)
            } else {
                Timber.e(task.exception, "Error getting question from Cfs")
            }
        }

        return selectedQuestionLiveData
    }
    /**
     * Deletes the question's video link first and only on success deletes the video document,
     * where videoUid is asserted non-null. Returns the selected-question LiveData unchanged.
     */
    fun deleteVideo(questionUid: String?, videoUid: String?): LiveData<DocumentSnapshot> {

        FirestoreDeleter.deleteQuestionVideo(questionUid) { task ->
            if (task.isSuccessful) {
                FirestoreDeleter.deleteVideo(videoUid!!) { task1 ->
                    if (!task1.isSuccessful) {
                        Timber.e(task1.exception, "Error getting question from Cfs")
                    }
                }
            }
        }

        return selectedQuestionLiveData
    }

    /**
     * TRENDING never loads past its first page. MOST_VALUABLE stops once loadedCount is exactly
     * 200: its pages hold 20, so ten full pages reach it, while a count that never equals 200, for
     * example after removals, does not stop here.
     */
    override fun loadMore(): Boolean {
        if (listType == ListType.TRENDING || (listType == ListType.MOST_VALUABLE && loadedCount == 200)) {
            setLoadState(LoadState.FINISHED)
            return false
        }
        return super.loadMore()
    }

    /**
     * Always asks for creation order, descending; fetchQuestions swaps in its own field for
     * TRENDING and MOST_VALUABLE. query is passed as the userUid that USER and FAVORITES require.
     */
    override fun loadItems() {
        fetchQuestions(listType, query, category, "created", pageSize.toLong(),
                lastDocument, false, queryListener)
    }

    /**
     * Only PROMOTED selects promoted_questions; every other type reads questions.
     */
    private fun fetchQuestion(type: ListType, questionUid: String, listener: OnCompleteListener<DocumentSnapshot>) {
        FirestoreQueries.fetchDocument(if (type == ListType.PROMOTED) "promoted_questions" else "questions", questionUid, listener)
    }

    /**
     * loadedCount, the votes and the counters go back to empty so the next page's gate in
     * postIfLoaded starts from scratch. Listeners are detached first so callbacks from the old
     * list stop arriving.
     */
    override fun reset() {
        // super.reset runs before this class's own listeners and maps are cleared.
        super.reset()
        removeListeners(voteListeners)
        removeListeners(videoListeners)
        clearCounterListeners()
        loadedCount = 0
        votes.clear()
        noVoteUids.clear()
        questionCountersMap.clear()
        promotedCountersMap.clear()
    }

    /**
     * Removes each Firestore registration and its entry through the iterator, leaving the map
     * empty.
     */
    private fun removeListeners(map: MutableMap<String, ListenerRegistration>) {
        val oldMap = map.size
        val it = map.entries.iterator()
        var next: MutableMap.MutableEntry<String, ListenerRegistration>
        while (it.hasNext()) {
            next = it.next()
            next.value.remove()
            it.remove()
        }
        Timber.d("Listeners size: %s to %s", oldMap, map.size)
    }
    /**
     * Applies one query result's changes to documents, keeps listeners, loadedCount and maps in
     * step, then republishes the items.
     */
    override fun applyDocumentChanges(documentChanges: List<DocumentChange>) {

        for (documentChange in documentChanges) {
            val doc = documentChange.document
            val id = doc.id

            when (documentChange.type) {

                // ADDED and MODIFIED share one branch; put returns the previous snapshot, so only
                // an id not yet held counts and attaches listeners. Example: ADDED for q1 then
                // MODIFIED for q1 leaves loadedCount at 1 with one set of listeners and the newer
                // snapshot stored.
                DocumentChange.Type.ADDED,
                DocumentChange.Type.MODIFIED -> if (documents.put(doc.id, doc) == null) {
                    loadedCount++
                    addVoteListener(doc.id, query, true, true)
                    addVideoListener(id, true)
                    // The listener matches isPromoted so arrivals land in the counter map that
                    // postIfLoaded checks, and the registration is kept for removal.
                    val counterListener = createCounterListener(doc.id, isPromoted, if(isPromoted) promotedCounterListener else counterListener)
                    val registry = if (isPromoted) promotedCounterListeners else counterListeners
                    registry[doc.id] = counterListener
                }

                DocumentChange.Type.REMOVED -> {
                    // All per-question state goes with the document so the sizes postIfLoaded
                    // compares stay equal to loadedCount.
                    loadedCount--
                    documents.remove(doc.id)
                    votes.remove(doc.id)
                    noVoteUids.remove(doc.id)
                    votesLiveData.postValue(votes)
                    videos.remove(doc.id)
                    videosLiveData.postValue(videos)
                    voteListeners.remove(doc.id)?.remove()
                    videoListeners.remove(doc.id)?.remove()
                    removeCounterListener(doc.id, isPromoted)
                    if (isPromoted) promotedCountersMap.remove(doc.id) else questionCountersMap.remove(doc.id)
                }
            }
        }

        // Publishes a copy of every held document straight to items, without waiting for the gate
        // that questions uses.
        mutableItems.postValue(ArrayList(documents.values))

        // TRENDING and MOST_VALUABLE save the ids of every document now held, in documents.values
        // order, after each batch of changes.
        if (listType == ListType.TRENDING) {
            val uids = ArrayList<String>()
            for (doc in documents.values) {
                uids.add(doc.id)
            }
            saveTrendingUids(uids)
        } else if (listType === ListType.MOST_VALUABLE) {
            val uids = ArrayList<String>()
            for (doc in documents.values) {
                uids.add(doc.id)
            }
            saveMostValuableUids(uids)
        }
    }

    /**
     * Drops only the document: loadedCount, its vote, video, counters and listeners stay, so the
     * gate still counts those entries while items and questions no longer include it.
     */
    private fun removeQuestionFromList(questionUid: String?) {
        documents.remove(questionUid)
        mutableItems.postValue(ArrayList(documents.values))
        postIfLoaded()
    }

    /**
     * Uses the same preference key given to trendingUids in init; saveMostValuableUids does
     * likewise for mostValuableUids.
     */
    private fun saveTrendingUids(list: List<String>) {
        PhaseStore.savePhaseList(prefs, "trending_question_uids", list)
    }

    private fun saveMostValuableUids(list: List<String>) {
        PhaseStore.savePhaseList(prefs, "most_valuable_question_uids", list)
    }

    /**
     * setValue rather than postValue, so this must run on the main thread.
     */
    private fun setSelectedQuestion(question: DocumentSnapshot?) {
        selectedQuestion = question
        selectedQuestionLiveData.value = question
    }

    /**
     * Maps each list type to its Firestore query. TRENDING and MOST_VALUABLE sort by their own
     * fields with a fixed page of 20, and USER and FAVORITES also use 20, so pageSize is ignored
     * for all four. Without userUid (USER, FAVORITES) or category (CATEGORY) an
     * IllegalArgumentException is thrown before any query; every enum value has a branch, so only
     * a null type reaches else.
     */
    private fun fetchQuestions(type: ListType?, userUid: String?, category: QuestionTopic?,
                               field: String, pageSize: Long, lastDocument: DocumentSnapshot?,
                               queryDirectionAscending: Boolean,
                               listener: OnCompleteListener<QuerySnapshot>) {

        when (type) {
            ListType.MAIN ->
                FirestoreQueries.fetchQuestionsByPromoted(false, null,
                        field, queryDirectionAscending, pageSize, lastDocument, listener)
            ListType.TRENDING ->
                FirestoreQueries.fetchQuestionsByPromoted(false, null,
                        "score_trending", queryDirectionAscending, 20, lastDocument, listener)
            ListType.MOST_VALUABLE ->
                FirestoreQueries.fetchQuestionsByPromoted(false, null,
                        "tama", queryDirectionAscending, 20, lastDocument, listener)
            ListType.MOST_VOTED ->
                FirestoreQueries.findQuestionsByType(QuestionMode.MOST_VOTED, field,
                        queryDirectionAscending, pageSize, lastDocument, listener)
            ListType.PROMOTED ->
                FirestoreQueries.fetchQuestionsByPromoted(true, null,
                        field, queryDirectionAscending, pageSize, lastDocument, listener)
            ListType.USER -> {
                require(userUid != null) { "User id required to fetch a user's questions" }
                FirestoreQueries.findQuestionsByUser(false, userUid, field,
                        queryDirectionAscending, 20, lastDocument, listener)
            }

            ListType.CATEGORY -> {
                requireNotNull(category) { "Question category required to fetch questions by category" }
                FirestoreQueries.findQuestionsByCategory(category, field, queryDirectionAscending, pageSize, lastDocument, listener)
            }

            ListType.FAVORITES ->{
                requireNotNull(userUid) { "User id required to fetch favorite questions" }
                FirestoreQueries.fetchFavorites(userUid, field, queryDirectionAscending, 20L,
                        lastDocument, listener)
            }
            else ->
                throw IllegalArgumentException("Unsupported questionList passed: $type")
        }
    }

    /**
     * The new query and category must be set before reset clears old state and loadItems fetches
     * the first page with them.
     */
    fun setCategory(query: String?, category: QuestionTopic?) {
        setQuery(query)
        this.category = category
        reset()
        loadItems()
    }


    /**
     * true picks option_A and false option_B; the same boolean is sent as the vote's option by
     * voteOnQuestion and votePromoted.
     */
    private fun pickOption(question: BaseQuestion, isOptionA: Boolean): String {
        return if (isOptionA) question.option_A else question.option_B
    }

    /**
     * Writes a reward for the user; a failure is only logged and the caller gets no result.
     */
    fun addFeedReward(context: Context?, userUid: String?, amount: Int, rewardType: String?) {
        FirestoreWriter.addFeedReward(userUid, amount, rewardType) { task -> if (!task.isSuccessful) Timber.e(task.exception, "Error adding vote to Cfs") }
    }

    companion object {

        /**
         * Returns the registration from RtdListeners.addValueListener, which the registries keep
         * and later pass to removeValueListener under the same node.
         */
        fun createCounterListener(questionUid: String, promoted: Boolean, listener: ValueEventListener) : ValueEventListener {
            return RtdListeners.addValueListener(if(promoted) "promoted_questions" else "questions", questionUid, listener)
        }
    }
}
