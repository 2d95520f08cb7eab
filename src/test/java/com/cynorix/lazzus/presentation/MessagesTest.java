/*
 * Checks MessagesActivity against the test server. The list holds the server's messages and the
 * count is spoken. Tapping one starts MessageActivity, which is then built from the started intent
 * so its title and content can be read. With the server unreachable, the list holds one
 * placeholder row that starts nothing.
 */
package com.cynorix.lazzus.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cynorix.lazzus.AppTestBase;
import com.cynorix.lazzus.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The server's messages listed, one opened. */
public class MessagesTest extends AppTestBase {

    @Test
    public void listsTheServersMessagesAndOpensOne() {
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        initTts();
        ListView list = messages.findViewById(R.id.messageList);
        // Two messages, with Welcome as the first row's item.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Welcome", list.getAdapter().getItem(0));
        assertTrue(spoken().contains("You have 2 messages"));

        // Tapping the second row starts an intent that is handed to a new MessageActivity, whose
        // title and content must be the second message's.
        shadowOf(list).performItemClick(1);
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        assertEquals("Service notice", ((TextView) message.findViewById(R.id.messageTitle)).getText().toString());
        assertEquals("The bus stop on Hospital Road moves 50 metres east next month.",
                ((TextView) message.findViewById(R.id.messageContent)).getText().toString());
    }

    @Test
    public void unreachableServerShowsThePlaceholderRowWhichOpensNothing() {
        // Points the API URL at port 1 on localhost before the activity is built, where no server
        // answers.
        System.setProperty("lazzus.api.url", "http://127.0.0.1:1/api/v1");
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        initTts();
        ListView list = messages.findViewById(R.id.messageList);
        // A single placeholder row is left, and its text is also spoken.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("There are no messages", list.getAdapter().getItem(0));
        assertTrue(spoken().contains("There are no messages"));

        // Tapping the placeholder must start nothing.
        shadowOf(list).performItemClick(0);
        assertNull(shadowOf(messages).getNextStartedActivity());
    }
}
