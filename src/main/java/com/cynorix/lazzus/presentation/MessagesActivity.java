/*
 * Lists notifications fetched when the activity is created, speaks how many there are once
 * text-to-speech is ready, and opens the chosen one in MessageActivity.
 */
package com.cynorix.lazzus.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;

import com.cynorix.lazzus.R;
import com.cynorix.lazzus.di.ActivityInjector;
import com.cynorix.lazzus.service.RestService;
import com.cynorix.lazzus.service.TtsManager;
import com.cynorix.lazzus.service.exception.ServiceException;
import com.cynorix.lazzus.service.geo.AppNotification;

import java.util.ArrayList;
import java.util.List;


public class MessagesActivity extends BaseActivity implements TextToSpeech.OnInitListener {

    TtsManager notifier;
    RestService messageRepository;

    @BindView(R.id.messageList) ListView messageListView;

    /**
     * Starts empty, so a failed fetch leaves an empty list rather than null.
     */
    private List<AppNotification> messages = new ArrayList<>();


    @Override
    public void inject(ActivityInjector injector) {
        injector.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        try {
            // A synchronous fetch. On ServiceException the empty list is kept and the placeholder
            // row is shown.
            messages = messageRepository.getNotifications();
        } catch (ServiceException e) {
            e.printStackTrace();
        }

        int messageCount = messages.size();
        List<String> messageTitles = new ArrayList<>();
        // With no messages, the adapter gets one "no messages" row whose position matches no
        // notification.
        if (messageCount > 0) {
            for (AppNotification notification: messages) {
                messageTitles.add(notification.getTitle());
            }
        } else {
            messageTitles.add(getString(R.string.no_messages));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.common_list_item_left,R.id.list_content, messageTitles);
        messageListView.setAdapter(adapter);
        // messageCount is captured at creation, so taps on the placeholder row are ignored.
        messageListView.setOnItemClickListener((parent, view, position, id) -> onMessageSelected(messageCount, parent, view, position, id));


    }

    @Override
    public void onInit(int status) {
        if (messages.isEmpty()) {
            notifier.speak(getString(R.string.no_messages));
        } else {
            // Speaks the count through a format argument, for example 3 for three notifications.
            notifier.speak(getString(R.string.messages_available, messages.size()));
        }
    }

    private void onMessageSelected(int messagesCount, AdapterView parent, View view, int position, long id) {
        if (messagesCount > 0) {
            openMessage(position);
        }
    }

    /**
     * The list position equals the index in messages, because titles were added in the same order.
     */
    private void openMessage(int pos) {
        AppNotification message = messages.get(pos);
        Intent intent = new Intent(this, MessageActivity.class);
        intent.putExtra("notification", message);
        startActivity(intent);
    }
}
