/*
 * Horizontal linear layout that paints itself with the app's accent color when inflated from XML.
 */
package sc222.ru.volumemanager.CustomObjects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews;

public class CustomLinearLayoutAccent extends LinearLayout {
    public CustomLinearLayoutAccent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // AccentColor yields a color resource id, which getColor resolves to the actual color.
        setBackgroundColor(getResources().getColor(SetupActivitiesAndRecyclerViews.AccentColor(context)));
    }
}
