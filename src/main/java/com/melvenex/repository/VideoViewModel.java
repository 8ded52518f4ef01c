/*
 * Delegates saving and observing videos to a VideoRepository created per ViewModel instance, and
 * returns the repository's LiveData maps keyed by string. Unlike the counter and message
 * ViewModels here, it records no listeners for removal.
 */
package com.melvenex.repository;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.melvenex.data.model.video.Video;
import com.melvenex.viewmodel.VideoRepository;

import java.util.Map;

public class VideoViewModel extends AndroidViewModel {

    private VideoRepository videoRepository;

    public VideoViewModel(@NonNull Application application) {
        super(application);
        videoRepository = new VideoRepository();
    }

    public LiveData<Map<String, Video>> saveVideo(String id, Video video) {
        return videoRepository.saveVideo(id, video);
    }

    public LiveData<Map<String, Video>> getVideos(String promotedQuestionId) {
        return videoRepository.observeVideo(promotedQuestionId);
    }

}
