/*
 * Shows a rating dialog; a rating change closes it and opens either the store page or the feedback
 * popup.
 */
package mobi.selvito.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;

import mobi.selvito.Constants;
import mobi.selvito.R;

/**
 * Asks how the user likes the app: a good rating leads to the store listing, a poor one to the
 * feedback popup.
 */
public class RatePopup {

    /**
     * Ratings of 4 or more count as good; 3.5 leads to feedback.
     */
    private static final float GOOD_RATING = 4;

    public void show(final BaseActivity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_popup);

        RatingBar stars = (RatingBar) dialog.findViewById(R.id.rate_stars);
        stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Dismissed before either path, so the dialog does not stay behind the store page
                // or the feedback popup.
                dialog.dismiss();
                if (rating >= GOOD_RATING) {
                    ratePositive(activity);
                } else {
                    new Feedbackpopup().showFeedbackPopup(activity, false);
                }
            }
        });
        dialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void ratePositive(BaseActivity activity) {
        // The listing's address is Constants.GOOGLE_PLAY_URL followed by this app's package name.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(Constants.GOOGLE_PLAY_URL + activity.getPackageName())));
    }
}
