package com.brilevio.ui;

import android.os.Bundle;

/** The chat with the sender of an inbox message, opened with extras "userName" and "mobNo". */
public class ReplyMessageActivity extends ReplyToMessageFinalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("name", getIntent().getStringExtra("userName"))
                .putExtra("num", getIntent().getStringExtra("mobNo"));
        super.onCreate(savedInstanceState);
    }
}
