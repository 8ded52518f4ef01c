/*
 * Lets ViewModelProvider build a PromotedQuestionViewModel, which needs a list type besides the
 * Application.
 */
package com.melvenex.repository;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.melvenex.viewmodel.QuestionRepository;

public class PromotedQuestionViewModelFactory implements ViewModelProvider.Factory {
    private Application application;
    private QuestionRepository.ListType promotedType;

    public PromotedQuestionViewModelFactory(Application application,
                                            QuestionRepository.ListType type) {
        this.application = application;
        promotedType = type;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not consulted; every request yields a PromotedQuestionViewModel with the
        // stored type, cast unchecked to T.
        return (T) new PromotedQuestionViewModel(application, promotedType);
    }
}
