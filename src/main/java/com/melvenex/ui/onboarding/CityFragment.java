/*
 * Handles the onboarding location step with a confirm button and a skip button, both leading to
 * the USERNAME step. Confirm stores the fragment's location field in the view model's
 * PrivateUserData, and skip stores null there instead. The host activity must implement
 * StepCallback, which receives the next step. When the view is destroyed, any place autocomplete
 * fragment is removed through the platform fragment manager.
 */
package com.melvenex.ui.onboarding;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.firebase.firestore.GeoPoint;
import com.melvenex.R;
import com.melvenex.repository.UserDataViewModel;
import com.melvenex.ui.onboarding.activity.OnboardingActivity;
import com.melvenex.ui.onboarding.callbacks.StepCallback;
import com.melvenex.ui.util.ButtonStyler;
import com.melvenex.ui.util.OnboardingStep;

public final class CityFragment extends Fragment {

    public static final CityCompanion companion = new CityCompanion();

    @BindView(R.id.button_a)
    public Button mButtonA;
    @BindView(R.id.button_b)
    public Button mButtonB;

    private StepCallback navigator;
    private GeoPoint location;
    private PlaceAutocompleteFragment placeFragment;
    private ButtonStyler buttonHelper;
    private Context context;
    private UserDataViewModel userManager;

    /**
     * Lambdas pass this fragment to the static handlers, which then reach its fields directly.
     */
    private final void bindButtons(Button confirmButton, Button skipButton) {
        confirmButton.setOnClickListener(view -> onConfirmLocation(this, view));
        skipButton.setOnClickListener(view -> onSkipLocation(this, view));
    }

    /**
     * Stores whatever GeoPoint the location field holds when the tap happens, then advances.
     */
    private static final void onConfirmLocation(CityFragment fragment, View view) {
        fragment.userManager.getPrivateUserData().setLocation(fragment.location);
        fragment.navigator.onStep(OnboardingStep.USERNAME);
    }

    /**
     * Greys out the confirm button, clears any stored location, and advances to the same step as
     * confirm.
     */
    private static final void onSkipLocation(CityFragment fragment, View view) {
        fragment.buttonHelper.disableButton(fragment.context, fragment.mButtonA, "ACCEPT");
        fragment.userManager.getPrivateUserData().setLocation(null);
        fragment.navigator.onStep(OnboardingStep.USERNAME);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that is not a StepCallback fails at attach time with a RuntimeException.
        if (context instanceof StepCallback) {
            this.navigator = (StepCallback)context;
            this.userManager = OnboardingActivity.Companion.provideUserViewModel(this.getActivity());
        } else {
            throw new RuntimeException("Error");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_city, container, false);
        ButterKnife.bind(this, view);
        this.context = this.getContext();
        this.buttonHelper = new ButtonStyler();

        // Confirm starts disabled, and the second button is relabelled SKIP so the user can leave
        // the step without a location.
        this.buttonHelper.disableButton(this.context, this.mButtonA, "ACCEPT");
        this.mButtonB.setText("SKIP");
        this.bindButtons(this.mButtonA, this.mButtonB);
        return view;
    }

    /**
     * PlaceAutocompleteFragment is a platform fragment, so it is removed with the android.app
     * FragmentManager, not the androidx one. Each link in the chain is null-checked, and the
     * removal runs only when every step yields a value.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.placeFragment != null) {
            Activity activity = this.getActivity();
            FragmentManager fragmentManager;
            if (activity != null && (fragmentManager = activity.getFragmentManager()) != null) {
                FragmentTransaction transaction;
                if ((transaction = fragmentManager.beginTransaction()) != null) {
                    FragmentTransaction removal;
                    if ((removal = transaction.remove(this.placeFragment)) != null) {
                        removal.commit();
                    }
                }
            }

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the host reference so later clicks cannot reach a detached activity through it.
        this.navigator = null;
    }

    public CityFragment() {
    }

    public static final class CityCompanion {
        private CityCompanion() {
        }

    }
}
