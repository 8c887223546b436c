/*
 * Builds a ViewPager inside a Robolectric FragmentActivity and gives it a TabFragmentPagerAdapter.
 * Each chained addFragment call adds one fragment and its page title, in order. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT the page on screen is resumed, so the first fragment is
 * resumed at start and the second after switching.
 */
package com.cyvalio.sdk.core.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A ViewPager with two tab fragments shows the first, then the second on switching. */
@RunWith(RobolectricTestRunner.class)
public class TabFragmentPagerAdapterTest {

    @Test
    public void pagerShowsBothFragmentsUnderTheirTitles() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // FragmentPagerAdapter refuses a container without an id, because it tags its fragments
        // with that id. Any id not already used in the layout will do.
        pager.setId(android.R.id.list);
        activity.setContentView(pager);
        Fragment first = new Fragment();
        Fragment second = new Fragment();
        TabFragmentPagerAdapter<Fragment> adapter = new TabFragmentPagerAdapter<Fragment>(
                activity.getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
                .addFragment(first, "礼包").addFragment(second, "公告");
        pager.setAdapter(adapter);
        // Fragment transactions commit on the main looper, so it is drained before the fragments'
        // state is read.
        ShadowLooper.idleMainLooper();

        assertEquals(2, adapter.getCount());
        assertEquals("公告", adapter.getPageTitle(1));
        assertTrue(first.isResumed());
        // Passing false skips the scroll animation, so the switch takes effect once the looper is
        // idled again.
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        assertTrue(second.isResumed());
    }
}
