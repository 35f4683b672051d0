/*
 * Finds a shown TextView by its exact text with a depth-first search, and taps it through the
 * nearest ancestor that has a click listener, then runs the main looper so the click's posted work
 * completes.
 */
package com.edu.eduapp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/** Finds what a user sees on a screen by its text, and taps it the way a finger would (on the row that takes the tap). */
final class UiFind {
    private UiFind() {
    }

    /** The first shown TextView under root whose text is the given one, or null. */
    static TextView text(View root, String text) {
        // A view that is not VISIBLE ends the search for its whole subtree, so text under a GONE
        // or INVISIBLE group is never found.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view showing the text, or the nearest of its parents that listens for taps. */
    static void tap(View root, String text) {
        View view = text(root, text);
        assertNotNull("no view shows " + text, view);
        // The walk stops at the first view with a listener, or at the top view whose parent is not
        // a View; that top view is clicked even without a listener.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            ViewParent parent = view.getParent();
            view = (View) parent;
        }
        view.performClick();
        // Idling the main looper runs whatever the click posted, such as starting an activity or
        // showing a dialog, before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
