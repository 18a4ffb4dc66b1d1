/*
 * Toolbar inflated from XML with no title text and the same accent background as the accent
 * layouts.
 */
package sc222.ru.volumemanager.CustomObjects;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

import sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews;

public class CustomToolbar extends Toolbar {
    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The title starts as empty text rather than unset.
        setTitle("");
        setBackgroundColor(getResources().getColor(SetupActivitiesAndRecyclerViews.AccentColor(context)));
    }
}
