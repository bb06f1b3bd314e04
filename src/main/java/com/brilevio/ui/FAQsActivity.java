/*
 * Shows the FAQ list built by FAQsExpAdapter in an ExpandableListView and moves the group
 * indicator near the right edge of the screen. It keeps at most one group open by collapsing the
 * previously expanded group whenever another one expands.
 */
package com.brilevio.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;

public class FAQsActivity extends AppCompatActivity {

    FAQsExpAdapter faqsAdapter;
    View previousView;
    private ExpandableListView explvFaq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);

        explvFaq = (ExpandableListView) findViewById(R.id.explvFaq);
        faqsAdapter = new FAQsExpAdapter(FAQsActivity.this);

        explvFaq.setAdapter(faqsAdapter);

        // The screen width in pixels places the indicator between 50dp and 10dp from the right
        // edge. At 1080 px wide and density 2.0, getPixelFromDips gives 100 and 20, so the bounds
        // are 980 to 1060.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        //Setting up expandable lv
        explvFaq.setIndicatorBounds(width - getPixelFromDips(50), width - getPixelFromDips(10));
        explvFaq.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // -1 means no group has been expanded yet, so the first expansion collapses nothing.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {

                // Re-expanding the same group skips the collapse. Expanding group 2 and then group
                // 5 collapses 2 and records 5.
                if ((previousGroup != -1) && (groupPosition != previousGroup)) {
                    explvFaq.collapseGroup(previousGroup);
                }
                previousGroup = groupPosition;
            }
        });

    }


    // Helper for setting up expandable lv indicators
    public int getPixelFromDips(float dips) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dips * scale + 0.5f);
    }
}
