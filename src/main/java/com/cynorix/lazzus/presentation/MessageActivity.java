/*
 * Shows a single notification's title and content, taken from the "notification" parcelable extra.
 */
package com.cynorix.lazzus.presentation;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.cynorix.lazzus.R;
import com.cynorix.lazzus.di.ActivityInjector;
import com.cynorix.lazzus.service.geo.AppNotification;

public class MessageActivity extends BaseActivity {

    @BindView(R.id.messageTitle) TextView messageTitle;
    @BindView(R.id.messageContent) TextView messageContent;

    @Override
    public void inject(ActivityInjector injector) {
        injector.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);


        // Requires the intent to carry the extra, as MessagesActivity.openMessage supplies it.
        // Both views are bound before this point, so they can be filled directly.
        AppNotification notification = getIntent().getParcelableExtra("notification");

        messageTitle.setText(notification.getTitle());
        messageContent.setText(notification.getContent());

    }
}
