/*
 * The Builder collects the settings and hands itself to the private constructor, which keeps it:
 * show() reads its activity to attach the overlay to the window's decor view, and onLayout reads
 * its anchor again on every layout pass.
 */
package lib.ui.widget.tooltip;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * STAND-IN, not part of the app: the small showcase view that the Support and More screens point
 * at one of their views with a hint (no served package has it). It dims the screen, writes the
 * text under the target view and closes at a tap anywhere; the listener then gets the view.
 */
public class Tooltip extends FrameLayout {

    public enum DismissMode { anywhere }

    public interface OnClickListener {
        void onClick(View view);
    }

    public static class Builder {
        private final Activity activity;
        private String text = "";
        private View anchor;
        private int textSize = 14;
        private DismissMode dismissMode = DismissMode.anywhere;
        private OnClickListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setAnchorView(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setDismissMode(DismissMode dismissMode) {
            this.dismissMode = dismissMode;
            return this;
        }

        public Builder setOnClickListener(OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Tooltip build() {
            return new Tooltip(this);
        }
    }

    private final Builder builder;
    private final TextView textView;

    private Tooltip(Builder builder) {
        super(builder.activity);
        this.builder = builder;
        setBackgroundColor(0x99000000);
        textView = new TextView(builder.activity);
        textView.setText(builder.text);
        textView.setTextSize(builder.textSize);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(24, 24, 24, 24);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(view -> {
            ((ViewGroup) getParent()).removeView(this);
            if (builder.listener != null) {
                builder.listener.onClick(view);
            }
        });
    }

    /** Shows the hint over the screen, under the target view. */
    public void show() {
        ViewGroup decor = (ViewGroup) builder.activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The screen under it is laid out first, so the target view has its place by now. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (builder.anchor != null) {
            int[] location = new int[2];
            builder.anchor.getLocationInWindow(location);
            textView.setY(location[1] + builder.anchor.getHeight());
        }
    }
}
