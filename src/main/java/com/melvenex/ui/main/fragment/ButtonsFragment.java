package com.melvenex.ui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvenex.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A subclass for [Fragment] implementation whose sole function is to offer a choice of two buttons with defined
 * text names.
 *
 * @see Fragment
 */
public final class ButtonsFragment extends Fragment {

    @BindView(R.id.button_a) public Button mButtonA;
    @BindView(R.id.button_b) public Button mButtonB;

  /**
   * The button labels come only from the arguments set in newInstance.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Without arguments, both labels stay null. The keys "Button A" and "Button B" must match
    // those written in newInstance.
    String buttonAName = getArguments() != null ? requireArguments().getString("Button A") : null;
    String buttonBName = getArguments() != null ? requireArguments().getString("Button B") : null;

    // attachToRoot is false because the fragment's container attaches the returned view itself.
    View view = inflater.inflate(R.layout.binary_buttons, container, false);
    // Binding must follow inflation and come before the buttons are used.
    ButterKnife.bind(this, view);

    // Change the text
    mButtonA.setText(buttonAName);
    mButtonB.setText(buttonBName);

    return view;
  }

  /**
   * Static holder standing in for a Kotlin companion object. Callers create the fragment through
   * Companion.newInstance.
   */
  public static final Companion Companion = new Companion(null);

    /**
     * The companion object for the buttons fragment, holding the instance creation method.
     */
  public static final class Companion {
      /**
       * Private no-arg constructor.
       */
    private Companion() { }

      /**
       * Constructor taking the Kotlin default-constructor marker, used to create the companion instance.
       */
    public Companion(DefaultConstructorMarker marker) {
      // The marker is ignored and exists only to expose a public constructor.
      this();
    }

      /**
       * Instance creation method for the fragment housing two buttons with custom text names.
       *
       * @param [buttonA] The text label given to the first button.
       * @param [buttonB] The text label given to the second button.
       */
    public ButtonsFragment newInstance(String buttonA, String buttonB) {
        ButtonsFragment fragment = new ButtonsFragment();
        // Labels travel in the argument bundle so that they survive fragment recreation.
        Bundle args = new Bundle();
        args.putString("Button A", buttonA);
        args.putString("Button B", buttonB);
        fragment.setArguments(args);
        return fragment;
      }
    }
  }
