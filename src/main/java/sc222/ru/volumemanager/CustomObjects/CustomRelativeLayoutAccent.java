/*
 * Relative layout that paints itself with the app's accent color when inflated from XML.
 */
package sc222.ru.volumemanager.CustomObjects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews;

public class CustomRelativeLayoutAccent extends RelativeLayout {
    public CustomRelativeLayoutAccent(Context context, AttributeSet attrs) {
        super(context, attrs);
        // AccentColor gives a resource id that getColor resolves to a color.
        setBackgroundColor(getResources().getColor(SetupActivitiesAndRecyclerViews.AccentColor(context)));
    }

}
