/*
 * Collects Video objects keyed by Firestore document id into one shared map and republishes the
 * whole map through a single LiveData after each save or fetch. Every call returns the same
 * LiveData, so observers see all videos loaded so far rather than only the one they asked for.
 */
package com.melvenex.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.melvenex.data.firestore.FirestoreQueries;
import com.melvenex.data.firestore.FirestoreWriter;
import com.melvenex.data.model.video.Video;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * A repository that handles Video instances. Creates and returns a Video instance based on the Video uid.
 */
public final class VideoRepository {

    private final MutableLiveData<Map<String, Video>> videosLiveData = new MutableLiveData<>();
    /**
     * The same map instance is published every time. LiveData still notifies because setValue and
     * postValue do not compare values, but observers hold a map that later calls keep changing.
     */
    private final Map<String, Video> videos = new HashMap<>();

    /**
     * The key comes from the DocumentReference the write returns, so a new document with id "x1"
     * is stored under x1.
     */
    public LiveData<Map<String, Video>> saveVideo(String user_uid, Video video) {
        FirestoreWriter.addVideo(video, task -> {
            if (task.isSuccessful()) {
                DocumentReference reference = task.getResult();
                videos.put(reference.getId(), video);
                videosLiveData.setValue(videos);
            } else {
                Timber.e(task.getException(), "Error saving video to Cfs");
            }
        });
        return videosLiveData;
    }

    public LiveData<Map<String, Video>> observeVideo(String video_uid) {
        FirestoreQueries.fetchDocument("videos", video_uid, task -> {
            if (task.isSuccessful()) {
                DocumentSnapshot doc = task.getResult();
                // A missing document stores null under video_uid.
                videos.put(video_uid, doc.toObject(Video.class));
                // postValue hands the update to the main thread, whereas saveVideo uses setValue
                // and must already be on it.
                videosLiveData.postValue(videos);
            } else {
                Timber.e(task.getException(), "Error getting video from Cfs");
            }
        });
        return videosLiveData;
    }
}
