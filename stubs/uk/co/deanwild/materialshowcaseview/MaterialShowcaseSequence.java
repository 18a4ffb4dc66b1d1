// Stand-in for MaterialShowcaseSequence: shows its steps one at a time over the activity, tells
// the listener each step's position as it appears, and remembers a finished sequence's id so
// that it is not shown again.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    public interface OnSequenceItemShownListener {
        void onShow(MaterialShowcaseView itemView, int position);
    }

    private final Activity activity;
    private final String id;
    private final SharedPreferences prefs;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private OnSequenceItemShownListener listener;

    public MaterialShowcaseSequence(Activity activity, String sequenceID) {
        this.activity = activity;
        this.id = sequenceID;
        prefs = activity.getSharedPreferences("material_showcase_sequences", Context.MODE_PRIVATE);
    }

    public void setOnItemShownListener(OnSequenceItemShownListener listener) {
        this.listener = listener;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        items.add(item);
        return this;
    }

    public void start() {
        // Only a finished flag is kept, so an interrupted sequence starts again at step 0, unlike
        // the library, which resumes at the step it reached.
        if (!prefs.getBoolean(id, false))
            show(0);
    }

    private void show(final int position) {
        if (position >= items.size()) {
            prefs.edit().putBoolean(id, true).apply();
            return;
        }
        final MaterialShowcaseView item = items.get(position);
        item.onDismissed = new Runnable() {
            @Override
            public void run() {
                show(position + 1);
            }
        };
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing())
                    return;
                ((ViewGroup) activity.getWindow().getDecorView()).addView(item,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (listener != null)
                    listener.onShow(item, position);
            }
        }, item.getDelay());
    }
}
