// Stand-in for android-target-tooltip (it.sephiroth.android.library.tooltip, 1.3.x API): Tooltip
// with Builder, ClosePolicy, Gravity, AnimationBuilder and TooltipView. A plain replacement: the
// tooltip is a PopupWindow holding the text in a rounded bubble, centred above the anchor view
// (Gravity.TOP, the only gravity the app uses). It shows after showDelay; after activateDelay a
// touch inside or outside closes it as the ClosePolicy says; it closes by itself after the
// close-policy timeout. Arrow, overlay and floating animation are accepted but not drawn.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    private Tooltip() {
    }

    public static TooltipView make(Context context, Builder builder) {
        return new PopupTooltip(context, builder);
    }

    /**
     * Only show() is declared here, while the library's TooltipView also offers ways to hide or
     * remove a shown tooltip, so here only a touch under the close policy or the timeout closes
     * one.
     */
    public interface TooltipView {
        void show();
    }

    /**
     * Only TOP exists in this stub, whereas the library's Gravity also has the other sides and a
     * centre value.
     */
    public enum Gravity {
        TOP
    }

    public static final class ClosePolicy {
        boolean insideTouch;
        boolean insideConsume;
        boolean outsideTouch;
        boolean outsideConsume;

        public ClosePolicy insidePolicy(boolean touch, boolean consume) {
            insideTouch = touch;
            insideConsume = consume;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean touch, boolean consume) {
            outsideTouch = touch;
            outsideConsume = consume;
            return this;
        }
    }

    public static final class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder();
    }

    public static final class Builder {
        final int id;
        View anchor;
        Gravity gravity;
        ClosePolicy closePolicy = new ClosePolicy();
        long closeDelay;
        long activateDelay;
        long showDelay;
        CharSequence text;
        int maxWidth;
        boolean arrow = true;
        boolean overlay = true;
        AnimationBuilder floatingAnimation;

        public Builder(int id) {
            this.id = id;
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            this.gravity = gravity;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            this.closePolicy = policy;
            this.closeDelay = milliseconds;
            return this;
        }

        public Builder activateDelay(long milliseconds) {
            this.activateDelay = milliseconds;
            return this;
        }

        public Builder showDelay(long milliseconds) {
            this.showDelay = milliseconds;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            this.arrow = arrow;
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            this.floatingAnimation = animation;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    private static final class PopupTooltip implements TooltipView {
        private final Builder builder;
        private final PopupWindow popup;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private long shownAt;

        PopupTooltip(Context context, Builder builder) {
            this.builder = builder;
            float density = context.getResources().getDisplayMetrics().density;
            TextView textView = new TextView(context);
            textView.setText(builder.text);
            textView.setTextColor(Color.WHITE);
            int pad = (int) (8 * density);
            textView.setPadding(pad, pad / 2, pad, pad / 2);
            if (builder.maxWidth > 0) {
                textView.setMaxWidth(builder.maxWidth);
            }
            GradientDrawable bubble = new GradientDrawable();
            bubble.setColor(0xE0333333);
            bubble.setCornerRadius(4 * density);
            textView.setBackground(bubble);

            popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.setFocusable(false);
            popup.setOutsideTouchable(true);
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ClosePolicy policy = PopupTooltip.this.builder.closePolicy;
                    boolean active = SystemClock.uptimeMillis() - shownAt >= PopupTooltip.this.builder.activateDelay;
                    // The consume flags of the ClosePolicy are never read here: an outside touch
                    // or a down touch always returns true, whatever the policy says, unlike the
                    // library, where the consume flag decides whether the touch is consumed or
                    // passed on.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        if (active && policy.outsideTouch) {
                            hide();
                        }
                        return true;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (active && policy.insideTouch) {
                            hide();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        public void show() {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNow();
                }
            }, builder.showDelay);
        }

        private void showNow() {
            View anchor = builder.anchor;
            if (anchor == null || anchor.getWindowToken() == null) {
                return;
            }
            View content = popup.getContentView();
            content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int w = content.getMeasuredWidth();
            int h = content.getMeasuredHeight();
            int[] loc = new int[2];
            anchor.getLocationInWindow(loc);
            // Gravity.TOP: centred above the anchor.
            int x = loc[0] + (anchor.getWidth() - w) / 2;
            int y = loc[1] - h;
            popup.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
            shownAt = SystemClock.uptimeMillis();
            if (builder.closeDelay > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                }, builder.closeDelay);
            }
        }

        private void hide() {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
    }
}
