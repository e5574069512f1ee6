/*
 * Draws a count badge and pins it to a target view. bindTarget first detaches the badge from any
 * earlier parent, then adds it to a FrameLayout host at the top end corner, with margins taken
 * from the last setGravityOffset call; an offset set later is applied at once only while the badge
 * sits in a FrameLayout. setBadgeNumber switches the badge between visible and gone and asks for a
 * new layout. onMeasure sizes the pill from the text size, uses a third of it as padding, and
 * never makes it narrower than it is tall.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.MarginLayoutParamsCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the q.rorbin:badgeview library, which no registry serves: a small view that draws
 * the number in white on a filled pill (a circle for one digit) in the background colour. Numbers
 * above 99 show as "99+".
 */
public class QBadgeView extends View implements Badge {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int number;
    private int offsetX;
    private int offsetY;

    public QBadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        setVisibility(GONE);
    }

    @Override
    public Badge setBadgeNumber(int number) {
        this.number = number;
        setVisibility(number > 0 ? VISIBLE : GONE);
        requestLayout();
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return number;
    }

    @Override
    public Badge setGravityOffset(float x, float y, boolean isDpValue) {
        float scale = isDpValue ? getResources().getDisplayMetrics().density : 1f;
        offsetX = Math.round(x * scale);
        offsetY = Math.round(y * scale);
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            setLayoutParams(cornerParams());
        }
        return this;
    }

    /**
     * A FrameLayout target (such as a bottom navigation item) gets the badge as its top child.
     * Any other view is first wrapped in a FrameLayout that takes its place in its parent.
     */
    @Override
    public Badge bindTarget(View target) {
        if (target == null) {
            throw new IllegalArgumentException("No target view to bind the badge to");
        }
        hide(false);
        FrameLayout host;
        if (target instanceof FrameLayout) {
            host = (FrameLayout) target;
        } else {
            ViewGroup parent = (ViewGroup) target.getParent();
            if (parent == null) {
                throw new IllegalArgumentException("The target must be a FrameLayout or have a parent");
            }
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            host = new FrameLayout(getContext());
            host.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(host, index, params);
        }
        host.addView(this, cornerParams());
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private FrameLayout.LayoutParams cornerParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        params.topMargin = offsetY;
        MarginLayoutParamsCompat.setMarginEnd(params, offsetX);
        return params;
    }

    private String text() {
        return number > 99 ? "99+" : String.valueOf(number);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int padding = Math.round(textPaint.getTextSize() / 3);
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + padding;
        int width = Math.max(height, (int) Math.ceil(textPaint.measureText(text())) + 2 * padding);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (number <= 0) {
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = radius - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text(), getWidth() / 2f, baseline, textPaint);
    }
}
