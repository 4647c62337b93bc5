/*
 * Drives the two screens these tests open straight from an explicit intent: the image viewer is
 * first given a PNG written where the app looks for it, and the evaluation screen is checked for
 * its title bar, its clear button and the rating and comment it hands back. Each test opens and
 * clicks through AppDriver, then reads the activity's finishing flag and, for the result,
 * Robolectric's shadow of the activity.
 */
package com.hyphenate.menchuangmaster.workorders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.ui.EvaluationActivity;
import com.hyphenate.menchuangmaster.ui.ImageViewActivity;
import com.hyphenate.menchuangmaster.utils.FileUtil;
import com.hyphenate.menchuangmaster.widget.PinchImageView;
import com.hyphenate.menchuangmaster.widget.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two screens nothing in the app starts, opened by an intent as another app part would. */
@RunWith(RobolectricTestRunner.class)
public class StartedByIntentTest extends AppTest {

    /**
     * Sends a synthetic tap straight to the view: a down and an up at (50, 50) sharing one down
     * time, the up 50 ms later. It then moves the main looper's clock on by 500 ms, so work the
     * view posted or delayed for the gesture runs before the caller asserts.
     */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void imageViewShowsTheCachedPictureAndATapCloses() throws IOException {
        // The viewer's extra carries only the name, so the picture has to sit where
        // FileUtil.getFilePath resolves that name; mkdirs makes the folder exist in the test's
        // file system first.
        File file = new File(FileUtil.getFilePath("measure.png"));
        file.getParentFile().mkdirs();
        // At 400 by 300 the saved picture is wider than tall, which is what the width-over-height
        // check below looks for once the viewer has decoded it.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // Closing the stream here finishes the PNG on disk before the activity reads it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageViewActivity screen = AppDriver.open(new Intent(AppDriver.app(), ImageViewActivity.class).putExtra("filename", "measure.png"));
        PinchImageView image = screen.findViewById(R.id.image);
        assertNotNull(image.getDrawable());
        assertTrue(image.getDrawable().getIntrinsicWidth() > image.getDrawable().getIntrinsicHeight());
        // The gesture goes through dispatchTouchEvent rather than a click, and the test expects
        // one tap to finish the viewer.
        tap(image);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void evaluationShowsItsTitleAndCancelCloses() {
        EvaluationActivity screen = AppDriver.open(new Intent(AppDriver.app(), EvaluationActivity.class));
        TitleBar title = screen.findViewById(R.id.title_bar);
        // The title bar's texts are read from its public fields; the left text is the cancel that
        // the click below is expected to close the screen with.
        assertEquals("评价", title.titleText.getText().toString());
        assertEquals("提交", title.rightText.getText().toString());
        assertNotNull(screen.findViewById(R.id.ratingBar));
        assertFalse(screen.isFinishing());
        AppDriver.click(title.leftText);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void evaluationReturnsTheRatingAndCommentAndClearEmptiesIt() {
        EvaluationActivity screen = AppDriver.open(new Intent(AppDriver.app(), EvaluationActivity.class));
        TextView comment = screen.findViewById(R.id.tv_comment_content);
        // The comment field reports itself as a text editor, so it takes typed input and setText
        // can play the typing.
        assertTrue(comment.onCheckIsTextEditor());
        comment.setText("装得很好");
        // Clear must empty what was typed; the rating and a new comment are set only afterwards,
        // so the result has to carry the later comment.
        AppDriver.click(screen.findViewById(R.id.tv_clear));
        assertEquals("", comment.getText().toString());
        ((RatingBar) screen.findViewById(R.id.ratingBar)).setRating(4);
        comment.setText("师傅很准时");
        AppDriver.click(((TitleBar) screen.findViewById(R.id.title_bar)).rightText);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // getFloatExtra gives 0 when the key is missing, so a missing rating fails here; the zero
        // delta asks for exactly 4.
        assertEquals(4f, result.getFloatExtra("rating", 0), 0);
        assertEquals("师傅很准时", result.getStringExtra("comment"));
    }
}
