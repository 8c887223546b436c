/*
 * Lays out a vertical RecyclerView of three rows, each 20 pixels tall, with a
 * DividerItemDecoration of size 5. It then checks that each row starts 25 pixels below the one
 * before. This shows the decoration adds its size as a gap under each row.
 */
package com.cyvalio.sdk.core.ui3;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A divider decoration on a vertical RecyclerView leaves its gap below each row. */
@RunWith(RobolectricTestRunner.class)
public class DividerItemDecorationTest {

    @Test
    public void rowsAreSpacedByTheDividerSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The arguments are vertical orientation, size 5 and a gray colour. Under Robolectric's
        // default density the size shows up as 5 pixels of offset.
        list.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL, 5, Color.GRAY));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // A fixed height of 20 makes the positions easy to work out: the second row starts
                // at 20 + 5 = 25 and the third at 2 × 25 = 50.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        activity.setContentView(list);
        // setContentView only requests a layout. Idling the main looper runs the measure and
        // layout passes that create the children.
        ShadowLooper.idleMainLooper();

        assertEquals(3, list.getChildCount());
        // The first row still starts at 0. A gap placed above each row instead would give 30 and
        // 55 here.
        assertEquals(25, list.getChildAt(1).getTop());
        assertEquals(50, list.getChildAt(2).getTop());
    }
}
