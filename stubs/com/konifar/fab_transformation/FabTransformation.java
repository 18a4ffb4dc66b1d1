// Stand-in for FabTransformation (no registry serves com.konifar:fab-transformation): the FAB
// turns into a view (the FAB hides, the view shows) and back, without the animation.
package com.konifar.fab_transformation;

import android.view.View;

public final class FabTransformation {
    private final View fab;

    private FabTransformation(View fab) {
        this.fab = fab;
    }

    public static FabTransformation with(View fab) {
        return new FabTransformation(fab);
    }

    public void transformTo(View transformView) {
        fab.setVisibility(View.INVISIBLE);
        transformView.setVisibility(View.VISIBLE);
    }

    public void transformFrom(View transformView) {
        transformView.setVisibility(View.INVISIBLE);
        fab.setVisibility(View.VISIBLE);
    }
}
