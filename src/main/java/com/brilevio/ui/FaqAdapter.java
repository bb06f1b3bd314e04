package com.brilevio.ui;

import android.content.Context;

/**
 * Faqtivity's list: the questions and answers of R.array.faq_questions and faq_answers, shown as
 * FAQsExpAdapter shows them.
 */
public class FaqAdapter extends FAQsExpAdapter {

    public FaqAdapter(Context context) {
        super(context);
    }
}
