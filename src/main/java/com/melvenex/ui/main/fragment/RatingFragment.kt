/*
 * Renders a row of five star images in one of two modes, chosen by the star_buttons argument. In
 * read-only mode it turns a rating sum and count into an average rounded to one decimal, then maps
 * that onto half-star steps. In interactive mode each star is clickable: tapping star n fills
 * stars one through n and reports n to the parent fragment, which must implement
 * OnRateClickedListener. newInstance packs the three arguments, and onCreateView unpacks them,
 * inflates the binding, applies one mode and then makes every star visible.
 */
package com.melvenex.ui.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.melvenex.R
import com.melvenex.binding.StarRatingBinding
import java.util.Locale

class RatingFragment : Fragment() {

    /**
     * Assigned in onCreateView before any star method runs, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: StarRatingBinding

    /**
     * Assigned only in interactive mode, and read only by the star click handlers, which are
     * attached only in that mode.
     */
    lateinit var callback: OnRateClickedListener

    /**
     * Implemented by the parent fragment to receive the whole-star value, from 1 to 5, that the
     * user tapped.
     */
    interface OnRateClickedListener {
        fun onRateClicked(ratingValue: Int)
    }

    /**
     * Resets every star to empty and sizes them before taking the parent as listener. Clicks can
     * only arrive after this returns, so callback is set by the time a handler reads it.
     */
    private fun setupInteractiveStars() {
        showNoStars()
        attachStarClickListeners()
        sizeStars()
        // Throws if there is no parent fragment or if it does not implement OnRateClickedListener.
        callback = parentFragment as OnRateClickedListener
    }

    private fun showAverageRating(rateSum: Int, ratingCount: Int) {
        // Average rounded to one decimal place
        val newRating = if (ratingCount != 0) (String.format(Locale.US, "%.1f", rateSum.toDouble() / ratingCount).toDouble()) else 0.0
        // Because rounding comes first, an average of 4.04 becomes 4.0 and shows four stars rather
        // than four and a half.
        if (newRating == 0.0) {
            showNoStars()
        } else if (newRating <= 0.5) {
            showHalfStar()
        } else if (newRating <= 1.0) {
            showOneStar()
        } else if (newRating <= 1.5) {
            showOneAndHalfStars()
        } else if (newRating <= 2.0) {
            showTwoStars()
        } else if (newRating <= 2.5) {
            showTwoAndHalfStars()
        } else if (newRating <= 3.0) {
            showThreeStars()
        } else if (newRating <= 3.5) {
            showThreeAndHalfStars()
        } else if (newRating <= 4.0) {
            showFourStars()
        } else if (newRating <= 4.5) {
            showFourAndHalfStars()
        } else if (newRating <= 5.0) {
            showFiveStars()
        }
    }

    /**
     * These are raw pixel values written straight into the layout params, so they do not scale
     * with screen density. Only interactive mode applies them, and read-only stars keep the sizes
     * from the layout.
     */
    private fun sizeStars() {
        val dimension = 120
        val padding = 16

        binding.starOne.getLayoutParams().width = dimension
        binding.starOne.getLayoutParams().height = dimension
        binding.starOne.setPadding(padding, padding, padding, padding)

        binding.starTwo.getLayoutParams().width = dimension
        binding.starTwo.getLayoutParams().height = dimension
        binding.starTwo.setPadding(padding, padding, padding, padding)

        binding.starThree.getLayoutParams().width = dimension
        binding.starThree.getLayoutParams().height = dimension
        binding.starThree.setPadding(padding, padding, padding, padding)

        binding.starFour.getLayoutParams().width = dimension
        binding.starFour.getLayoutParams().height = dimension
        binding.starFour.setPadding(padding, padding, padding, padding)

        binding.starFive.getLayoutParams().width = dimension
        binding.starFive.getLayoutParams().height = dimension
        binding.starFive.setPadding(padding, padding, padding, padding)
    }

    /**
     * Called in both modes, after the images have been chosen.
     */
    private fun showStars() {
        binding.starOne.setVisibility(View.VISIBLE)
        binding.starTwo.setVisibility(View.VISIBLE)
        binding.starThree.setVisibility(View.VISIBLE)
        binding.starFour.setVisibility(View.VISIBLE)
        binding.starFive.setVisibility(View.VISIBLE)
    }

    /**
     * Every show method assigns all five images, so each one replaces whatever was shown before
     * instead of adding to it.
     */
    private fun showFiveStars() {
        binding.starOne.setImageResource(R.drawable.ic_star_full)
        binding.starTwo.setImageResource(R.drawable.ic_star_full)
        binding.starThree.setImageResource(R.drawable.ic_star_full)
        binding.starFour.setImageResource(R.drawable.ic_star_full)
        binding.starFive.setImageResource(R.drawable.ic_star_full)
    }

    /**
     * The fifth star is half-filled here. The other show methods follow the same pattern: full
     * stars first, at most one half star, then empty ones.
     */
    private fun showFourAndHalfStars() {
        binding.starOne.setImageResource(R.drawable.ic_star_full)
        binding.starTwo.setImageResource(R.drawable.ic_star_full)
        binding.starThree.setImageResource(R.drawable.ic_star_full)
        binding.starFour.setImageResource(R.drawable.ic_star_full)
        binding.starFive.setImageResource(R.drawable.ic_star_half)
    }

    private fun showFourStars() {
        binding.starOne.setImageResource(R.drawable.ic_star_full)
        binding.starTwo.setImageResource(R.drawable.ic_star_full)
        binding.starThree.setImageResource(R.drawable.ic_star_full)
        binding.starFour.setImageResource(R.drawable.ic_star_full)
        binding.starFive.setImageResource(R.drawable.ic_star_unchecked)
    }

    private fun showHalfStar() {
        binding.starOne.setImageResource(R.drawable.ic_star_half)
        binding.starTwo.setImageResource(R.drawable.ic_star_unchecked)
        binding.starThree.setImageResource(R.drawable.ic_star_unchecked)
        binding.starFour.setImageResource(R.drawable.ic_star_unchecked)
        binding.starFive.setImageResource(R.drawable.ic_star_unchecked)
    }

    private fun showOneAndHalfStars() {
        binding.starOne.setImageResource(R.drawable.ic_star_full)
        binding.starTwo.setImageResource(R.drawable.ic_star_half)
        binding.starThree.setImageResource(R.drawable.ic_star_unchecked)
        binding.starFour.setImageResource(R.drawable.ic_star_unchecked)
        binding.starFive.setImageResource(R.drawable.ic_star_unchecked)
    }

    private fun showOneStar() {
        binding.starOne.setImageResource(R.drawable.ic_star_full)
        binding.starTwo.setImageResource(R.drawable.ic_star_unchecked)
        binding.starThree.setImageResource(R.drawable.ic_star_unchecked)
        binding.starFour.setImageResource(R.drawable.ic_star_unchecked)
        binding.starFive.setImageResource(R.drawable.ic_star_unchecked)
    }

    private fun showThreeAndHalfStars() {
        binding.starOne.setImageResource(R.drawable.ic_star_full)
        binding.starTwo.setImageResource(R.drawable.ic_star_full)
        binding.starThree.setImageResource(R.drawable.ic_star_full)
        binding.starFour.setImageResource(R.drawable.ic_star_half)
        binding.starFive.setImageResource(R.drawable.ic_star_unchecked)
    }

    private fun showThreeStars() {
        binding.starOne.setImageResource(R.drawable.ic_star_full)
        binding.starTwo.setImageResource(R.drawable.ic_star_full)
        binding.starThree.setImageResource(R.drawable.ic_star_full)
        binding.starFour.setImageResource(R.drawable.ic_star_unchecked)
        binding.starFive.setImageResource(R.drawable.ic_star_unchecked)
    }

    private fun showTwoAndHalfStars() {
        binding.starOne.setImageResource(R.drawable.ic_star_full)
        binding.starTwo.setImageResource(R.drawable.ic_star_full)
        binding.starThree.setImageResource(R.drawable.ic_star_half)
        binding.starFour.setImageResource(R.drawable.ic_star_unchecked)
        binding.starFive.setImageResource(R.drawable.ic_star_unchecked)
    }

    private fun showTwoStars() {
        binding.starOne.setImageResource(R.drawable.ic_star_full)
        binding.starTwo.setImageResource(R.drawable.ic_star_full)
        binding.starThree.setImageResource(R.drawable.ic_star_unchecked)
        binding.starFour.setImageResource(R.drawable.ic_star_unchecked)
        binding.starFive.setImageResource(R.drawable.ic_star_unchecked)
    }

    /**
     * Serves both as the interactive starting state and as the display for a zero average.
     */
    private fun showNoStars() {
        binding.starOne.setImageResource(R.drawable.ic_star_unchecked)
        binding.starTwo.setImageResource(R.drawable.ic_star_unchecked)
        binding.starThree.setImageResource(R.drawable.ic_star_unchecked)
        binding.starFour.setImageResource(R.drawable.ic_star_unchecked)
        binding.starFive.setImageResource(R.drawable.ic_star_unchecked)
    }

    /**
     * Listeners are attached only in interactive mode, which ensures callback is initialised
     * whenever they fire.
     */
    private fun attachStarClickListeners() {
        binding.starOne.setOnClickListener({ v -> onStarOneClick(v) })
        binding.starTwo.setOnClickListener({ v -> onStarTwoClick(v) })
        binding.starThree.setOnClickListener({ v -> onStarThreeClick(v) })
        binding.starFour.setOnClickListener({ v -> onStarFourClick(v) })
        binding.starFive.setOnClickListener({ v -> onStarFiveClick(v) })
    }

    /**
     * Shows exactly the tapped number of full stars and then reports that number. Tapping the same
     * star again reports the same value again.
     */
    private fun onStarOneClick(view: View) {
        showOneStar()
        callback.onRateClicked(1)
    }

    private fun onStarTwoClick(view: View) {
        showTwoStars()
        callback.onRateClicked(2)
    }

    private fun onStarThreeClick(view: View) {
        showThreeStars()
        callback.onRateClicked(3)
    }

    private fun onStarFourClick(view: View) {
        showFourStars()
        callback.onRateClicked(4)
    }

    private fun onStarFiveClick(view: View) {
        showFiveStars()
        callback.onRateClicked(5)
    }

    /**
     * These keys must match the ones written by newInstance. A missing key reads as 0 or false,
     * while a missing arguments bundle makes the non-null casts throw.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rateSum = arguments?.getInt("rate_sum") as Int
        val ratingCount = arguments?.getInt("rating_count") as Int
        val starButtons = arguments?.getBoolean("star_buttons") as Boolean
        // Inflated before either mode runs, because both modes reach the star views through
        // binding.
        binding = StarRatingBinding.inflate(inflater, container, false)
        if (starButtons) {
            setupInteractiveStars()
        } else {
            showAverageRating(rateSum, ratingCount)
        }
        showStars()
        return binding.root
    }

    companion object {

        /**
         * The only place the three argument keys are written, so create instances here for
         * onCreateView to find them.
         */
        fun newInstance(rateSum: Int, ratingCount: Int, starButtons: Boolean): RatingFragment {
            val args = Bundle()
            val fragment = RatingFragment()
            args.putInt("rate_sum", rateSum)
            args.putInt("rating_count", ratingCount)
            args.putBoolean("star_buttons", starButtons)
            fragment.arguments = args
            return fragment
        }
    }
}
