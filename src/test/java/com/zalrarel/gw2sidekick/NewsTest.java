/*
 * Follows news from a manual sync to reading it: three rows start unread and the home screen shows
 * its new-news badge. Tapping the news button opens NewsActivity, whose list must show all three
 * items. Tapping an item starts a VIEW intent on its link and marks it read. Long presses mark the
 * rest read without starting anything, and after the home screen resumes the badge is gone.
 */
package com.zalrarel.gw2sidekick;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrarel.gw2sidekick.database.SidekickContract;
import com.zalrarel.gw2sidekick.free.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppTest {

    @Test
    public void syncedNewsOpensItsLinkAndIsMarkedReadAndTheBadgeFollows() throws Exception {
        manualSync();
        // The selection and its argument "0" count the unread rows only.
        assertEquals(3, count(SidekickContract.News.CONTENT_URI, "news_read = ?", "0"));

        ActivityController<MainLauncherActivity> home = Robolectric.buildActivity(MainLauncherActivity.class).setup();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.main_button_news_new).getVisibility());
        home.get().findViewById(R.id.main_button_news_text).performClick();
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());

        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, open).setup().get();
        final ListView list = (ListView) news.findViewById(R.id.recycler_view_news);
        // The list is filled after setup, so the test polls until all three rows are attached
        // rather than reading the children at once.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Stand-in Festival Returns", ((TextView) list.getChildAt(0).findViewById(R.id.news_item_title_textview)).getText().toString());
        list.getChildAt(0).performClick();
        Intent link = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse(standIn.getRoot() + "/en/news/stand-in-festival-returns/"), link.getData());
        // Opening the first item dropped the unread count from 3 to 2.
        assertEquals(2, count(SidekickContract.News.CONTENT_URI, "news_read = ?", "0"));

        // A long press marks an item read without opening it.
        list.getChildAt(1).performLongClick();
        list.getChildAt(2).performLongClick();
        // Neither long press started an activity, so nothing is queued.
        assertNull(shadowOf(news).getNextStartedActivity());
        // The badge is read again only after a pause and resume, so the home screen must refresh
        // it on resume.
        home.pause().resume();
        assertEquals(View.GONE, home.get().findViewById(R.id.main_button_news_new).getVisibility());
    }
}
