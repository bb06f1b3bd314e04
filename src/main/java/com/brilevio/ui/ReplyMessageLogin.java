package com.brilevio.ui;

/** ReplyMessageActivity as opened from InboxLogin. */
public class ReplyMessageLogin extends ReplyMessageActivity {
}
