/*
 * Coordinator layout that adds nothing beyond the two-argument constructor used when inflating
 * from XML layouts.
 */
package sc222.ru.volumemanager.CustomObjects;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;

public class CustomCoordinatorLayout extends CoordinatorLayout {
    public CustomCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
