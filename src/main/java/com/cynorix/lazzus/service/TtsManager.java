/*
 * Keeps a priority-ordered list of utterances in front of a TextToSpeech engine and hands the
 * engine only one at a time. Every enqueue inserts into the list and calls speakNext. The engine's
 * done and error callbacks clear current and call speakNext again, so the queue drains one
 * utterance per callback. All queue state is guarded by the manager's monitor, which is shared
 * between caller threads and the engine's callback thread.
 */
package com.cynorix.lazzus.service;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Speaks through a TextToSpeech engine made on the activity, one utterance at a time. Waiting
 * utterances are kept highest priority first, in arrival order among equal ones, so a higher
 * priority never waits behind lower ones. The utterance being spoken is not cut short.
 */
public class TtsManager {

    /**
     * Priority of speak(text) and speakWithPriority(text), below every explicit priority.
     */
    private static final int DEFAULT_PRIORITY = 0;

    private final TextToSpeech textToSpeech;

    /**
     * Utterances not yet handed to the engine, highest priority first.
     */
    private final List<Utterance> waiting = new ArrayList<>();

    /**
     * The utterance the engine is speaking, or null when it is idle.
     */
    private Utterance current;

    /**
     * Counter behind each utterance's engineId, so every utterance handed to the engine has its
     * own id for matching callbacks.
     */
    private int lastEngineId;

    public TtsManager(Activity activity) {
        this(activity, null);
    }

    /**
     * The engine hands its initialisation status to listener (which may be null).
     */
    public TtsManager(Activity activity, TextToSpeech.OnInitListener listener) {
        textToSpeech = new TextToSpeech(activity, listener);
        // onStart needs no action. Done and error both end the current utterance, so the queue
        // never stalls on a failed one.
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                onFinished(utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                onFinished(utteranceId);
            }
        });
    }

    public void speak(String text) {
        enqueueUtterance(text, DEFAULT_PRIORITY, null);
    }

    public void speakWithPriority(String text) {
        enqueueUtterance(text, DEFAULT_PRIORITY, null);
    }

    public void speakWithPriority(String text, int priority) {
        enqueueUtterance(text, priority, null);
    }

    /**
     * utteranceId may be shared by several utterances, so removeByUtteranceId drops them together.
     */
    public synchronized void enqueueUtterance(String text, int priority, String utteranceId) {
        Utterance utterance = new Utterance(text, priority, utteranceId, String.valueOf(++lastEngineId));
        // Insertion walks past every entry with equal or higher priority, so ties keep arrival
        // order. Example: with waiting priorities 5, 3, 3, 0, a new 3 gets index 3, just before
        // the 0.
        int index = 0;
        while (index < waiting.size() && waiting.get(index).priority >= priority) {
            index++;
        }
        waiting.add(index, utterance);
        // Starts the new head only if the engine is idle; otherwise the utterance waits for
        // onFinished.
        speakNext();
    }

    /**
     * Drops the waiting utterances with this id, and stops the one being spoken if it has it.
     */
    public synchronized void removeByUtteranceId(String utteranceId) {
        // Walks backwards so that removing an entry does not shift the ones still to be checked.
        // utteranceId must not be null here, and entries enqueued without an id never match.
        for (int i = waiting.size() - 1; i >= 0; i--) {
            if (utteranceId.equals(waiting.get(i).utteranceId)) {
                waiting.remove(i);
            }
        }
        if (current != null && utteranceId.equals(current.utteranceId)) {
            // current is cleared before stop(), so a done or error report for the stopped
            // utterance no longer matches and is ignored.
            current = null;
            textToSpeech.stop();
            speakNext();
        }
    }

    /**
     * Drops every waiting utterance and stops the speech in progress.
     */
    public synchronized void clear() {
        waiting.clear();
        current = null;
        textToSpeech.stop();
    }

    /**
     * Hands the head of the queue to the engine when it is idle. An utterance the engine refuses
     * (not bound yet, or shut down) is dropped, as the engine itself would.
     */
    private void speakNext() {
        // A loop rather than a single try: each refused utterance is dropped and the next is
        // tried, so an unready engine can empty the whole queue in one call. Runs only under the
        // lock held by its synchronized callers.
        while (current == null && !waiting.isEmpty()) {
            current = waiting.remove(0);
            if (textToSpeech.speak(current.text, TextToSpeech.QUEUE_ADD, null, current.engineId) != TextToSpeech.SUCCESS) {
                current = null;
            }
        }
    }

    /**
     * Called by the engine on its own thread. A late report for an utterance already stopped is
     * ignored.
     */
    private synchronized void onFinished(String engineId) {
        if (current != null && current.engineId.equals(engineId)) {
            current = null;
            speakNext();
        }
    }

    private static class Utterance {
        final String text;
        final int priority;
        final String utteranceId;
        final String engineId;

        Utterance(String text, int priority, String utteranceId, String engineId) {
            this.text = text;
            this.priority = priority;
            this.utteranceId = utteranceId;
            this.engineId = engineId;
        }
    }
}
