/*
 * Robolectric tests that build the reply row and the score row inside a live activity, fill their
 * text views through the static view ids each row class exposes, lay them out 720 pixels wide and
 * check styling and placement. Both tests share one helper. It expects the nickname to be bold at
 * 13 times the display density. It expects the time to be gray at 11 times the density, stacked
 * under the nickname on the same left edge, and the content to sit inside the container view. The
 * score test turns on the shared static showScore flag first and resets it in finally, so later
 * tests see the default again.
 */
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.api.CyanSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommentRowsTest {
    /**
     * Built through the full setup lifecycle, so its resources and display metrics are real; JUnit
     * makes a new instance, and so a new activity, for each test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Fills the row's nickname, time and content through its ids, lays it out and checks where each one shows. */
    private void showsCommentInTheRightViews(LinearLayout row, int nameId, int timeId, int contentId, int containerId) {
        ((TextView) row.findViewById(nameId)).setText("Reader");
        ((TextView) row.findViewById(timeId)).setText("5 minutes ago");
        ((TextView) row.findViewById(contentId)).setText("A fine report.");
        // An exact 720-pixel width with an unspecified height lets the row choose its own height,
        // which layout then uses so that top and bottom edges hold real values for the stacking
        // check.
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 720, row.getMeasuredHeight());

        TextView name = row.findViewById(nameId);
        TextView time = row.findViewById(timeId);
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Typeface.BOLD, name.getTypeface().getStyle());
        // Text sizes come back in pixels, so the expected values are scaled by density: at density
        // 2 the nickname must be 26 pixels and the time 22.
        assertEquals(13 * density, name.getTextSize(), 0.01);
        assertEquals(11 * density, time.getTextSize(), 0.01);
        assertEquals(Color.GRAY, time.getCurrentTextColor());
        // The time starting at or below the nickname's bottom edge means the two are stacked, not
        // side by side.
        assertTrue(time.getTop() >= name.getBottom());
        assertEquals(name.getLeft(), time.getLeft());
        assertEquals(containerId, ((View) row.findViewById(contentId).getParent()).getId());
        assertEquals("A fine report.", ((TextView) row.findViewById(contentId)).getText().toString());
    }

    @Test
    public void replyRowShowsNicknameTimeAndContent() {
        CommentReplyItemView row = new CommentReplyItemView(activity);
        assertNotNull(CommentReplyItemView.defaultAvatarDrawable);
        showsCommentInTheRightViews(row, CommentReplyItemView.nameViewId, CommentReplyItemView.timeViewId,
                CommentReplyItemView.contentViewId, CommentReplyItemView.containerViewId);
    }

    @Test
    public void scoreRowShowsNicknameTimeContentAndTheScore() {
        CyanSdk.config.comment.showScore = true;
        try {
            CommentScoreItemView row = new CommentScoreItemView(activity);
            assertNotNull(CommentScoreItemView.defaultAvatarDrawable);
            assertNotNull(CommentScoreItemView.beforeClickIcon);
            assertNotNull(CommentScoreItemView.afterClickIcon);
            assertEquals(CyanSdk.config.ui.before_clk,
                    ((TextView) row.findViewById(CommentScoreItemView.replyCountViewId)).getCurrentTextColor());
            RatingBar score = row.findViewById(CommentScoreItemView.ratingBarViewId);
            // The expected width scales with the loaded icon bitmap: five stars of its width.
            assertEquals(5 * CommentScoreItemView.beforeClickIcon.getWidth(), score.getLayoutParams().width);
            showsCommentInTheRightViews(row, CommentScoreItemView.nameViewId, CommentScoreItemView.timeViewId,
                    CommentScoreItemView.contentViewId, CommentScoreItemView.containerViewId);
        } finally {
            CyanSdk.config.comment.showScore = false;
        }
    }
}
