/*
 * Wraps a single Activity and exposes it both as an Activity and as a Context. It builds a
 * TtsManager for that activity and passes the activity as the listener when it implements
 * TextToSpeech.OnInitListener.
 */
package com.cynorix.lazzus.di;

import android.app.Activity;
import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.cynorix.lazzus.service.TtsManager;

public class ActivityModule {
    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return activity;
    }

    @ActivityScope
    public TtsManager provideSpeechService(Activity activity) {
        // Activities that listen for TTS initialisation get notified directly
        if(activity instanceof TextToSpeech.OnInitListener) {
            return new TtsManager(activity, (TextToSpeech.OnInitListener) activity);
        }
        // On this branch the activity is not registered for the initialisation callback.
        return new TtsManager(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
