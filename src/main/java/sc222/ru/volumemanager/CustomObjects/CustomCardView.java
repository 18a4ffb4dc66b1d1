/*
 * Card view whose background is set once, at inflation, from theme checks in
 * SetupActivitiesAndRecyclerViews: the light or dark card color, or nothing when the transparent
 * check is true.
 */
package sc222.ru.volumemanager.CustomObjects;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import sc222.ru.volumemanager.R;
import sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews;

public class CustomCardView extends CardView {
    public CustomCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Transparent themes keep CardView's own default background.
        if (!SetupActivitiesAndRecyclerViews.isTransparentTheme(context)) {
            if ((SetupActivitiesAndRecyclerViews.isLightTheme(context))) {
                setCardBackgroundColor(getResources().getColor(R.color.cardview_light_background));
            } else {
                setCardBackgroundColor(getResources().getColor(R.color.cardview_dark_background));
            }
        }
    }
}
