/*
 * Adapts two parallel string-array resources, FAQ questions and answers, to an expandable list.
 * Each question is a group with exactly one child, and that child shows the answer at the same
 * index. Group rows are recoloured by their expansion state. Both question and answer text are
 * shown in upper case, and rows are inflated anew on every call.
 */
package com.brilevio.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

/**
 * Faqs expandable list view adapter
 */

public class FAQsExpAdapter extends BaseExpandableListAdapter {

    private LayoutInflater layoutInflater;
    private Context mContext;

    /**
     * Matched by index. The answers array must have at least as many entries as the questions
     * array, because child views index it by group position.
     */
    private String[] faqQuestions;
    private String[] faqAnswers;


    public FAQsExpAdapter(Context context) {
        mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Resources res = context.getResources();
        faqQuestions = res.getStringArray(R.array.faq_questions);
        faqAnswers = res.getStringArray(R.array.faq_answers);
    }

    @Override
    public int getGroupCount() {
        return faqQuestions.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fixed at one, so every question has a single answer row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return faqQuestions[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; with hasStableIds returning false the list does not rely on
        // them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0, since each group has a single child.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {

        // The incoming view is not reused; a fresh row is inflated each time.
        view = layoutInflater.inflate(R.layout.exp_lv_faq_group, null);
        TextView txtHeaderQues = (TextView) view.findViewById(R.id.txtHeaderQues);
        txtHeaderQues.setTypeface(null, Typeface.BOLD);
        txtHeaderQues.setText(faqQuestions[groupPosition].toUpperCase());

        // Expanded headers show white text on purple, and collapsed ones show purple text on
        // transparent_yellow.
        if(isExpanded)
        {
            txtHeaderQues.setTextColor(mContext.getResources().getColor(android.R.color.white));
            txtHeaderQues.setBackgroundColor(mContext.getResources().getColor(R.color.purple));


        } else {
            txtHeaderQues.setTextColor(mContext.getResources().getColor(R.color.purple));
            txtHeaderQues.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_yellow));
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        // Inflates with the parent so its layout params apply, but with attach set to false
        // because the list adds the row itself.
        view = layoutInflater.inflate(R.layout.faq_answers, parent, false);

        TextView txtFaqAns = (TextView) view.findViewById(R.id.txtFaqAns);
        txtFaqAns.setText(faqAnswers[groupPosition].toUpperCase());

        return view;
    }

    private void setDefaultColor()
    {

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets answer rows be clicked.
        return true;
    }
}
