package com.sollevia.daclouddual.main.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.MainActivity;
import com.sollevia.daclouddual.main.mine.MeTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** FAQ: the questions unfold and fold on a tap, each on its own. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFaqTest {

    @Before
    public void setUp() throws Exception {
        MeTab.freshApp();
    }

    private static View desc(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.desc_tv);
    }

    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title_tv).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void questionsUnfoldAndFoldOneByOne() {
        MainActivity main = MeTab.startOnMeTab();
        main.findViewById(R.id.faq_tv).performClick();
        ActivityFaq faq = MeTab.next(main, ActivityFaq.class);
        RecyclerView list = faq.findViewById(R.id.faq_rv);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(View.GONE, desc(list, 0).getVisibility());

        tap(list, 0);
        assertEquals(View.VISIBLE, desc(list, 0).getVisibility());
        assertTrue(((TextView) desc(list, 0)).getText().length() > 0);
        tap(list, 1);
        assertEquals(View.VISIBLE, desc(list, 0).getVisibility());
        assertEquals(View.VISIBLE, desc(list, 1).getVisibility());
        tap(list, 0);
        assertEquals(View.GONE, desc(list, 0).getVisibility());
        assertEquals("", ((TextView) desc(list, 0)).getText().toString());
        assertEquals(View.VISIBLE, desc(list, 1).getVisibility());

        faq.findViewById(R.id.iv_back).performClick();
        assertTrue(faq.isFinishing());
    }
}
