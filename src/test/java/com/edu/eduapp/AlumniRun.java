/*
 * Drives the alumni screens under Robolectric. tab and feed log in and open the alumni tab. settle
 * moves the main looper's clock on between polls so that animations finish, and rows, row, window
 * and tap find and press views. choose fills the Gallery provider with picture files, steps
 * through the PhotoPickerActivity and delivers its result to the calling activity. open and close
 * keep an ActivityController so that a screen's lifecycle can be driven. state and api reach the
 * replacement server through AppRun.server.
 */
package com.edu.eduapp;

import static com.edu.eduapp.AppRun.app;
import static com.edu.eduapp.AppRun.await;
import static com.edu.eduapp.AppRun.click;
import static com.edu.eduapp.AppRun.follow;
import static com.edu.eduapp.AppRun.logIn;
import static com.edu.eduapp.AppRun.server;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.function.homepage.FragmentAlumni;
import com.edu.eduapp.function.homepage.MainActivity;
import com.edu.eduapp.widget.photopicker.PhotoPickerActivity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers of the alumni tests: the alumni tab, list rows, pop-ups, the picture picker and the server's state. */
final class AlumniRun {
    /**
     * These are the two accounts the tests log in with; both use the same password in tab.
     */
    static final String ME = "2020001";
    static final String TEACHER = "1001001";

    private AlumniRun() {
    }

    /** Logs in and opens the alumni tab; returns the tab's fragment. */
    static FragmentAlumni tab(String account) {
        MainActivity main = logIn(account, "Edu123456");
        click(main, R.id.rb_alumni);
        return (FragmentAlumni) main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_alumni));
    }

    /** Logs in, opens the alumni tab and waits for its feed; returns the tab's view. */
    static View feed(String account) {
        View root = tab(account).getView();
        // Waits for one row and then for pull-to-refresh to rest, so a test can pull or tap
        // without racing the first load.
        rows(root, 1);
        atRest(root);
        return root;
    }

    /** Waits until the screen's pull-to-refresh is back at rest, as only then does it take a new pull. */
    static SmartRefreshLayout atRest(View root) {
        SmartRefreshLayout pull = root.findViewById(R.id.smartRefresh);
        settle("pull-to-refresh at rest", () -> pull.getState() == RefreshState.None);
        return pull;
    }

    /** Like AppRun.await, while the main looper's clock also moves on (pull-to-refresh and pop-ups animate). */
    static void settle(String what, BooleanSupplier condition) {
        await(what, () -> {
            // Advancing the clock 100 ms per poll lets delayed work run; without it, a condition
            // that waits on an animation would never turn true.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    static RecyclerView list(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerview);
        // Screens use either id spelling, so recyclerview is tried first and recyclerView is the
        // fallback; the result is null if neither view exists.
        return list != null ? list : root.findViewById(R.id.recyclerView);
    }

    static RecyclerView list(Activity activity) {
        return list(activity.getWindow().getDecorView());
    }

    /** Waits until the screen's list has at least n rows. */
    static RecyclerView rows(View root, int n) {
        // The list, its adapter and then the count are checked in turn, since the list or the
        // adapter may not exist until the screen has loaded.
        settle(n + " rows", () -> list(root) != null && list(root).getAdapter() != null && list(root).getAdapter().getItemCount() >= n);
        return list(root);
    }

    static RecyclerView rows(Activity activity, int n) {
        return rows(activity.getWindow().getDecorView(), n);
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The view of a list row, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Scrolling only requests a layout; idling 50 ms lets the RecyclerView lay out the row so
        // that its holder can be found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A row that still has no holder fails the test at once instead of returning null to the
        // caller.
        if (holder == null) throw new AssertionError("row " + position + " is not shown");
        return holder.itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void tap(View view) {
        view.performClick();
        // Idling runs whatever the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View root, int id) {
        tap(root.findViewById(id));
    }

    /** The newest shown window (dialog, pop-up, screen) that holds a view with this id (and, if given, this text). */
    static View window(int id, String... text) {
        View[] found = new View[1];
        settle("a window with " + app().getResources().getResourceEntryName(id), () -> {
            // The views list is copied because it changes as windows open and close; walking it
            // from the end checks the newest window first.
            List<View> roots = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
            for (int i = roots.size() - 1; i >= 0 && found[0] == null; i--) {
                View v = roots.get(i).findViewById(id);
                // With no text given, any shown view with the id matches. With text, the view is
                // cast to TextView and must contain text[0]; any further strings are ignored.
                if (v != null && v.isShown() && (text.length == 0 || ((TextView) v).getText().toString().contains(text[0]))) found[0] = v;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the right-hand (confirming) button of the dialog that says this. */
    static void confirm(String says) {
        // The button is looked up from the root of the dialog text's own window, so a view with
        // the same id in another window is not picked.
        tap(window(R.id.dialog_text, says).getRootView().findViewById(R.id.dialog_right));
    }

    /** Types into the comment box that is open and sends it. */
    static void send(String text) {
        ((TextView) window(R.id.pop_input)).setText(text);
        // window also waits for the send button, so a pop-up that has not yet appeared is awaited
        // before the tap.
        tap(window(R.id.pop_send));
    }

    /** A small picture file, as a photo in the gallery would be. */
    static File picture(String name) {
        File file = new File(app().getCacheDir(), name);
        // A 40x30 bitmap filled with one colour and saved as PNG; PNG ignores the quality value of
        // 100.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** The device's media store, holding the pictures of the gallery. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so that choose can fill it before Robolectric creates the provider; choose clears
         * it first, so paths do not carry over between calls.
         */
        static final List<String> PATHS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            // Only URIs whose path contains "images" get rows; every other query gets an empty
            // cursor with the single _data column.
            if (uri.getPath().contains("images")) for (String path : PATHS) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** With these pictures in the gallery, chooses them in the picker the caller opened and hands the choice back. */
    static void choose(Activity caller, File... files) {
        Gallery.PATHS.clear();
        for (File f : files) Gallery.PATHS.add(f.getPath());
        // Registers the provider under the authority "media", so the picker's queries reach PATHS.
        Robolectric.setupContentProvider(Gallery.class, "media");
        PhotoPickerActivity picker = follow(PhotoPickerActivity.class);
        RecyclerView grid = findList((ViewGroup) picker.getWindow().getDecorView());
        // Grid position 0 is skipped, so the pictures are tapped from position 1 onward; the loop
        // stops early if a tap has already finished the picker.
        for (int i = 1; i <= files.length && !picker.isFinishing(); i++) tap(row(grid, i));
        // While the picker is still open, the third child of the first child of the grid's parent
        // is tapped to end the choice.
        if (!picker.isFinishing()) tap(((ViewGroup) ((ViewGroup) grid.getParent()).getChildAt(0)).getChildAt(2));
        // The caller receives the picker's request intent, result code and result intent through
        // its shadow, and idling lets it handle them.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) return (RecyclerView) child;
            // Depth-first search that returns the first RecyclerView found; a subtree that matches
            // is searched twice, once to test it and once to return the result.
            if (child instanceof ViewGroup && findList((ViewGroup) child) != null) return findList((ViewGroup) child);
        }
        return null;
    }

    /** Like AppRun.follow, but keeps the activity's controller, so the test can close the screen the way the system does. */
    static <T extends Activity> ActivityController<T> open(Class<T> cls) {
        Intent[] next = new Intent[1];
        await("start of " + cls.getSimpleName(), () -> {
            Intent intent;
            // Drains every started intent and keeps the last one for cls, so intents from earlier
            // screens do not linger into later calls.
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) next[0] = intent;
            }
            return next[0] != null;
        });
        // setup takes the activity through create, start and resume, and the controller is
        // returned so the caller can recreate or close the screen.
        return Robolectric.buildActivity(cls, next[0]).setup();
    }

    /** Closes a screen: finish, then the system pauses, stops and destroys it. */
    static void close(ActivityController<?> screen) {
        screen.get().finish();
        // finish alone only marks the activity; pause, stop and destroy then run the lifecycle
        // callbacks the way the system would.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One part of the replacement server's state, as JSON. */
    static String state(String name) {
        return server("/_test/state?name=" + name, null);
    }

    /** Calls the campus API's alumni part the way another user's app does. */
    static String api(String path, String json) {
        // A trailing /1 is appended: for example, api("saveDynamic", json) calls
        // /app/alumni/saveDynamic/1.
        return server("/app/alumni/" + path + "/1", json);
    }
}
