/*
 * Robolectric tests that build the app's screens from a content zip and check what the views show.
 * Before each test, setUp writes hdtour1.zip with the CATEGORIES and REFERENCES markup. Each test
 * then starts MainActivity and walks the view tree with find, findText or findOf. Taps go through
 * tap, and started activities are read back from the shadow's recorded intents. The content folder
 * and the ModelApplication instance are shared by all tests.
 */
package com.velnenor.brian.twincamref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

    /**
     * Three Category elements, which the first test expects as three tabs in this order: Engine,
     * Web, Broken. A value written as reference/x names the Reference whose name is x. The
     * ImageView source names one reference per orientation. Broken holds only an element no view
     * matches, so that tab can show the error text.
     */
    static final String CATEGORIES =
            "<Category name=\"Engine\" text=\"Engine parts\">"
            + "<LinearLayout orientation=\"vertical\" padding=\"8dp\" background=\"reference/selbg\">"
            + "<TextView text=\"Cam timing\" textColor=\"reference/textcolor\" textSize=\"reference/big\"/>"
            + "<Button text=\"Details\" activity=\"CamDetail\"/>"
            + "<TextView text=\"Tall\" textColor=\"reference/textcolor\" minHeight=\"60dp\" activity=\"CamDetail\"/>"
            + "<ImageView src=\"reference/landscape=camwide;portrait=cam\"/>"
            + "<TextView text=\"Under\" hint=\"Type here\" minWidth=\"android:dimen/notification_content_margin\" background=\"reference/cam\"/>"
            + "</LinearLayout></Category>"
            + "<Category name=\"Web\" type=\"link\"><WebView link=\"http://localhost/guide\"/></Category>"
            + "<Category name=\"Broken\"><Unknown/></Category>";
    /**
     * Each Reference has a name and a type. Only cam points at the PNG entry written into the zip,
     * at 80 dpi. Camwide is named only for landscape, which the portrait screen in these tests
     * never picks.
     */
    static final String REFERENCES =
            "<Reference name=\"textcolor\" type=\"color\" color=\"#ff112233\"/>"
            + "<Reference name=\"big\" type=\"dimension\" size=\"20px\"/>"
            + "<Reference name=\"selbg\" type=\"selector\"><item state_pressed=\"true\" drawable=\"#ff00ff00\"/><item drawable=\"#ffffffff\"/></Reference>"
            + "<Reference name=\"cam\" type=\"image\" folderName=\"img\" fileName=\"" + TestContent.PNG_ENTRY + "\" dpi=\"80\"/>"
            + "<Reference name=\"camwide\" type=\"image\" folderName=\"img\" fileName=\"missing.png\" dpi=\"80\"/>";

    @Before
    public void setUp() throws Exception {
        // Rewrites the zip before every test, so an earlier test cannot leave other content
        // behind. "Shop guide" is the title the first test reads from the action bar.
        TestContent.zip(TestContent.contentFolder(), "hdtour1.zip",
                TestContent.xml("Shop guide", "7", CATEGORIES, REFERENCES));
    }

    /**
     * Depth first: the view itself is tested before its children, and children are tried in index
     * order. It returns the first match and stops there, or null when no view in the tree matches.
     */
    static View find(View view, java.util.function.Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Buttons are TextViews too, so this also finds the Details button. The whole text must match
     * exactly and with the same case.
     */
    static View findText(View view, String text) {
        return find(view, v -> (v instanceof TextView) && text.equals(((TextView) v).getText().toString()));
    }

    static <T extends View> T findOf(View view, Class<T> type) {
        // When nothing matches, find returns null and cast(null) gives null, so callers get null
        // rather than a ClassCastException.
        return type.cast(find(view, type::isInstance));
    }

    static View content(AppCompatActivity activity) {
        // Runs posted main-looper work first, such as a tab's content being built, so the tree
        // read next is complete.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Sends a down and then an up at (1,1), inside the view, with the same time stamp. No time
     * passes between them, so it counts as a click and not as a long press.
     */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void tabsComeFromCategoriesAndTheSelectedTabSurvivesARestart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ActionBar bar = controller.get().getSupportActionBar();
        assertEquals("Shop guide", bar.getTitle().toString());
        assertEquals(3, bar.getTabCount());
        assertEquals("Web", bar.getTabAt(1).getText().toString());
        // Web becomes the selected tab, then the activity goes through the full teardown so the
        // choice has a chance to be stored.
        bar.selectTab(bar.getTabAt(1));
        controller.pause().stop().saveInstanceState(new Bundle()).destroy();

        // A new process: settings come back from the preferences file only.
        ModelApplication application = (ModelApplication) RuntimeEnvironment.getApplication();
        application.dataHolder = null;
        // Built without the saved Bundle, so the selected tab cannot come from instance state
        // either.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Web", restarted.getSupportActionBar().getSelectedTab().getText().toString());
    }

    @Test
    public void categoryViewsUseTheirAttributesReferencesAndZipImage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = content(activity);

        TextView timing = (TextView) findText(root, "Cam timing");
        assertNotNull(timing);
        // The colour comes through reference/textcolor. Because 20px is in pixels, it is not
        // scaled by density, so the text size is exactly 20.
        assertEquals(0xff112233, timing.getCurrentTextColor());
        assertEquals(20f, timing.getTextSize(), 0.01f);
        View layout = (View) timing.getParent();
        // The selector reference has a pressed item and a default item, so the background is a
        // StateListDrawable.
        assertTrue(layout.getBackground() instanceof StateListDrawable);
        // 8dp is turned into whole pixels, for example 12 at density 1.5. The tolerance of 1
        // allows for rounding.
        assertEquals(8 * activity.getResources().getDisplayMetrics().density, layout.getPaddingTop(), 1f);

        // A size attribute is stored as a Float: reading it must keep the view's other attributes.
        TextView tall = (TextView) findText(root, "Tall");
        assertEquals(0xff112233, tall.getCurrentTextColor());
        assertEquals(60 * activity.getResources().getDisplayMetrics().density, tall.getMinimumHeight(), 1f);
        // Tall is a plain TextView, but its activity attribute still makes a tap start an
        // activity, and the class started is SubActivity.
        tap(tall);
        assertEquals(SubActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A hint is text, a size may name a dimension resource and a background a zip image.
        TextView under = (TextView) findText(root, "Under");
        assertEquals("Type here", under.getHint().toString());
        android.content.res.Resources res = activity.getResources();
        // The minWidth value names a framework dimension by its full name, so it is resolved
        // through getIdentifier.
        assertEquals(res.getDimension(res.getIdentifier("android:dimen/notification_content_margin", null, null)),
                under.getMinimumWidth(), 1f);
        assertTrue(under.getBackground() instanceof BitmapDrawable);

        // Portrait picks "cam": the 2x2 image at 80 dpi shows at twice its size on a 160 dpi screen.
        ImageView image = findOf(root, ImageView.class);
        BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
        // The product is worked out from left to right before the division. At 240 dpi that is
        // 2*2*240 = 960, and 960/160 gives a width of 6.
        assertEquals(2 * 2 * activity.getResources().getDisplayMetrics().densityDpi / 160,
                drawable.getBitmap().getWidth());
    }

    @Test
    public void linkCategoryLoadsItsUrlAndABrokenOneShowsTheErrorText() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActionBar bar = activity.getSupportActionBar();

        // Tab 1 is Web, whose type is link. The WebView is expected to have loaded the address
        // from its link attribute.
        bar.selectTab(bar.getTabAt(1));
        WebView web = findOf(content(activity), WebView.class);
        assertEquals("http://localhost/guide", shadowOf(web).getLastLoadedUrl());

        // Tab 2 is Broken. Its Unknown element makes building fail, and the error text is shown in
        // place of the content.
        bar.selectTab(bar.getTabAt(2));
        assertNotNull(findText(content(activity), "There was an error building this interface!"));
    }

    @Test
    public void tapsOpenSubActivityAndThenSub2Activity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(findText(content(activity), "Details"));
        Intent toSub = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), toSub.getComponent().getClassName());

        // Built from the captured intent, so SubActivity gets whatever MainActivity put into it.
        // The same step is repeated for Sub2Activity.
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, toSub).setup().get();
        assertEquals("Cam detail", sub.getTitle().toString());
        tap(findText(content(sub), "Detail"));
        Intent toSub2 = shadowOf(sub).getNextStartedActivity();
        assertEquals(Sub2Activity.class.getName(), toSub2.getComponent().getClassName());

        Sub2Activity sub2 = Robolectric.buildActivity(Sub2Activity.class, toSub2).setup().get();
        assertNotNull(findText(content(sub2), "More detail"));
    }
}
