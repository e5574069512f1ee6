package q.rorbin.badgeview;

import android.view.View;

/**
 * Stand-in for the q.rorbin:badgeview library, which no registry serves: the badge calls that
 * MainActivity makes on the notifications tab. Setters return the badge so calls can be chained.
 */
public interface Badge {

    /** Sets the number shown; 0 or less shows nothing. */
    Badge setBadgeNumber(int number);

    int getBadgeNumber();

    /**
     * Moves the badge in from the target's top end corner by x (towards the start) and y
     * (downwards). The values are dp when isDpValue is true, otherwise pixels.
     */
    Badge setGravityOffset(float x, float y, boolean isDpValue);

    /** Shows the badge over the target's top end corner. */
    Badge bindTarget(View target);

    Badge setBadgeBackgroundColor(int color);

    /** Removes the badge from the target. The flag (animate) is accepted and ignored. */
    void hide(boolean animate);
}
