package com.iflytek.cloud;

import java.util.LinkedList;

/**
 * Stand-in for the speech recognition that the iFlytek cloud does: there is no recogniser here, so
 * a session recognises nothing unless the run has fed it text. Each finished session takes the
 * next fed text as what was said.
 * A run feeds texts with feed(...), or with the system property "iflytek.text" (texts separated
 * by '|', read once when nothing was fed in code).
 */
public final class StandInSpeech {
    public static final String PROPERTY = "iflytek.text";

    private static final LinkedList<String> texts = new LinkedList<String>();
    private static boolean propertyRead;

    private StandInSpeech() {
    }

    public static synchronized void feed(String text) {
        texts.add(text);
    }

    public static synchronized void clear() {
        texts.clear();
        propertyRead = true;
    }

    /** The text heard by the session that ends now, or null when nothing was fed. */
    static synchronized String next() {
        if (!propertyRead) {
            propertyRead = true;
            String prop = System.getProperty(PROPERTY);
            if (prop != null && prop.length() > 0) {
                for (String t : prop.split("\\|")) {
                    texts.add(t);
                }
            }
        }
        return texts.isEmpty() ? null : texts.removeFirst();
    }
}
