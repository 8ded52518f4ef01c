package com.melvenex.ui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.melvenex.R;

/**
 * Hosts the promoted-questions block and the list view pager as child fragments.
 */
public final class MainListFragment extends Fragment {

    /**
     * Detaches the given fragment and adds a fresh one under the same "promoted" tag, using two
     * separate transactions. commitAllowingStateLoss lets this run after state is saved, but the
     * change may be lost on restore.
     */
    public final void reloadPromotedQuestions(Fragment fragment) {
        getChildFragmentManager().beginTransaction().detach(fragment).commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction().add(R.id.promoted_questions_container,
                new PromotedQuestionsFragment(), "promoted").commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_main_list, viewGroup, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Both children are added in one transaction, on first creation only: after a restore the
        // child fragment manager brings them back. The "promoted" tag must match the one used in
        // reloadPromotedQuestions and in QuestionsFragment.refresh.
        if (bundle == null) {
            getChildFragmentManager().beginTransaction().add(R.id.promoted_questions_container,
                    new PromotedQuestionsFragment(), "promoted").add(R.id.main_list_viewpager_container,
                    new MainListViewpagerFragment(), null).commit();
        }
    }
}
