// Stand-in for MaterialShowcaseView (no registry serves uk.co.deanwild:materialshowcaseview): one
// step of a tour, an overlay over the activity in the mask colour with a title, a text and the
// dismiss text as a button, and a ring around its target. A touchable target with no dismiss
// text ends the step when it is tapped, and gets the tap.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
    private View target;
    private int delay;
    private int shapePadding;
    private boolean targetTouchable;
    private final TextView title;
    private final TextView content;
    private final Button dismiss;
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    Runnable onDismissed;

    MaterialShowcaseView(Activity activity) {
        super(activity);
        setWillNotDraw(false);
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        texts.setPadding(pad, pad, pad, pad);
        title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        title.setTextSize(24);
        content = new TextView(activity);
        content.setTextColor(Color.WHITE);
        content.setTextSize(16);
        dismiss = new Button(activity);
        dismiss.setVisibility(GONE);
        dismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        texts.addView(title);
        texts.addView(content);
        texts.addView(dismiss);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.WHITE);
        ring.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public CharSequence getTitleText() {
        return title.getText();
    }

    int getDelay() {
        return delay;
    }

    private Rect targetRect() {
        int[] at = new int[2], own = new int[2];
        target.getLocationInWindow(at);
        getLocationInWindow(own);
        return new Rect(at[0] - own[0], at[1] - own[1], at[0] - own[0] + target.getWidth(), at[1] - own[1] + target.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (target == null)
            return;
        Rect r = targetRect();
        // Draws only a ring and leaves the mask over the target; the library cuts a clear hole in
        // its mask around the target.
        canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), Math.max(r.width(), r.height()) / 2f + shapePadding, ring);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && targetTouchable && target != null
                && targetRect().contains((int) event.getX(), (int) event.getY())) {
            hide();
            target.performClick();
        }
        return true;
    }

    void hide() {
        // Removes the overlay at once; the library fades it out first.
        if (getParent() != null)
            ((android.view.ViewGroup) getParent()).removeView(this);
        if (onDismissed != null)
            onDismissed.run();
    }

    public static class Builder {
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setDelay(int delay) {
            view.delay = delay;
            return this;
        }

        public Builder setShapePadding(int padding) {
            view.shapePadding = padding;
            return this;
        }

        public Builder setTargetTouchable(boolean touchable) {
            view.targetTouchable = touchable;
            return this;
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        /**
         * Without this call the overlay has no background here, while the library paints a default
         * dark translucent mask.
         */
        public Builder setMaskColour(int colour) {
            view.setBackgroundColor(colour);
            return this;
        }

        public Builder setTitleText(CharSequence text) {
            view.title.setText(text);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.content.setText(text);
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            view.dismiss.setText(text);
            view.dismiss.setVisibility(VISIBLE);
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }
    }
}
