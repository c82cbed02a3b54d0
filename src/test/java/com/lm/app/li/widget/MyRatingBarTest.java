/*
 * Checks that MyRatingBar, taken from a search-result row layout, shows full, half and empty stars
 * and prints the score in its sixth child. Star kinds are told apart by drawable identity: the
 * same drawable means the same kind.
 */
package com.lm.app.li.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lm.app.li.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class MyRatingBarTest {

    @Test
    public void setStarFillsWholeAndHalfStarsAndShowsTheScore() {
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.item_search_ls_list_rlt, null);
        MyRatingBar bar = row.findViewById(R.id.info_ratingbar);
        // 3.5 gives stars 0–2 the full drawable, star 3 a different one (half) and star 4 a third
        // one (empty).
        bar.setStar(3.5f);
        ImageView first = (ImageView) bar.getChildAt(0);
        assertSame(first.getDrawable(), ((ImageView) bar.getChildAt(2)).getDrawable());
        assertNotSame(first.getDrawable(), ((ImageView) bar.getChildAt(3)).getDrawable());
        assertNotSame(((ImageView) bar.getChildAt(3)).getDrawable(), ((ImageView) bar.getChildAt(4)).getDrawable());
        assertEquals("3.5", ((TextView) bar.getChildAt(5)).getText().toString());
        // At 3.8, star 3 takes the same drawable as a full star.
        bar.setStar(3.8f);
        assertSame(first.getDrawable(), ((ImageView) bar.getChildAt(3)).getDrawable());
    }
}
