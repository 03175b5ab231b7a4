package per.wsj.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Stand-in for AndRatingBar (per.wsj.library, served by JitPack only): Android's RatingBar with
 * five whole stars; the user's choice is read through getRating().
 */
public class AndRatingBar extends RatingBar {

    public AndRatingBar(Context context) {
        this(context, null);
    }

    public AndRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumStars(5);
        setStepSize(1f);
        setIsIndicator(false);
    }
}
