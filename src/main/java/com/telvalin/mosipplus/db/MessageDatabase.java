package com.telvalin.mosipplus.db;

import android.content.Context;

/**
 * The instant messages sent and received over SIP, kept as ConversationDatabase keeps SMS.
 */
public class MessageDatabase extends ConversationDatabase {
    public MessageDatabase(Context context) {
        super(context, "im.db");
    }
}
