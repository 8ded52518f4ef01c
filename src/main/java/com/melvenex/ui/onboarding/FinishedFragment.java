/*
 * Shows the last onboarding screen: a pager of five introduction pages and a start button. Start
 * opens MainListActivity and finishes the hosting activity. As an
 * OnboardingActivity.BackPressHandler it reports every back press as consumed. The pages are built
 * in onCreateView and given to a FragmentListPagerAdapter that uses this fragment's child fragment
 * manager.
 */
package com.melvenex.ui.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvenex.R;
import com.melvenex.ui.adapter.FragmentListPagerAdapter;
import com.melvenex.ui.main.activity.MainListActivity;
import com.melvenex.ui.onboarding.activity.OnboardingActivity;

import java.util.ArrayList;
import java.util.List;

public final class FinishedFragment extends Fragment implements OnboardingActivity.BackPressHandler {

    public static final FinishedCompanion companion = new FinishedCompanion();

    @BindView(R.id.finished_viewpager)
    public ViewPager viewPager;
    @BindView(R.id.button_start)
    public Button startButton;

    /**
     * The platform line separator splits each message into two lines on its page.
     */
    private static final String feedMessage = "You've earned 5 Feed" + System.getProperty("line.separator") + "Keep earning by completing promoted or bounty questions.";
    private static final String tamaMessage = "Every Feed a Poyo receives converts into Tama.  Tama represents Poyo's value.  "
            + System.getProperty("line.separator") + "You can sell or relinquish your Poyo for cash. ";

    /**
     * List order is pager order, so the congratulations page is the first one the user sees.
     */
    private final List<Fragment> createPages() {
        List<Fragment> pages = new ArrayList<>();

        pages.add(FinishedPageFragment.Companion.newInstance("CONGRATS!", feedMessage, R.drawable.poyo_party));
        pages.add(FinishedPageFragment.Companion.newInstance("Feed the Poyo", "Vote by giving Feed to Poyo. Results and chat room will be unlocked once you vote.", R.drawable.sushi_on_plate));
        pages.add(FinishedPageFragment.Companion.newInstance("Get a Poyo", "Vote 10 times and unlock your own Poyo! Create a question and watch Poyo grow.", R.drawable.white_poyo));
        pages.add(FinishedPageFragment.Companion.newInstance("Collect Tama Coins", tamaMessage, R.drawable.collect_tama));
        pages.add(FinishedPageFragment.Companion.newInstance("Build Zentra", "When Zentra unlocks each company phase, your Tama value rises.  Build your Zentra!", R.drawable.company_rising));
        return pages;
    }

    private static final void onStartClicked(FinishedFragment fragment,View view) {
        fragment.startActivity(new Intent(fragment.getContext(),MainListActivity.class));
        // Finishing after starting the main list removes the onboarding activity from the task, so
        // back from the main list does not return here.
        fragment.requireActivity().finish();
    }

    @Override
    public boolean consumeBackPress() {
        // Always returns true, so back is reported as consumed on this screen.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.startButton.setText(R.string.start);
        this.startButton.setOnClickListener(view -> onStartClicked(this, view));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finished, container, false);
        ButterKnife.bind(this, view);
        // The child fragment manager is used because the page fragments live inside this
        // fragment's view rather than directly in the activity.
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(this.getChildFragmentManager(),this.createPages());
        this.viewPager.setAdapter(adapter);
        return view;
    }

    public FinishedFragment() {
    }

    public static final class FinishedCompanion {
        private FinishedCompanion() {
        }

    }
}
