package com.edu.eduapp;

import static com.edu.eduapp.AppRun.await;
import static com.edu.eduapp.AppRun.click;
import static com.edu.eduapp.AppRun.logIn;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.eduapp.function.homepage.FragmentAlumni;
import com.edu.eduapp.function.homepage.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers of the alumni tests: the alumni tab and the rows of its lists. */
final class AlumniRun {
    private AlumniRun() {
    }

    /** Logs in and opens the alumni tab; returns the tab's fragment. */
    static FragmentAlumni tab(String account) {
        MainActivity main = logIn(account, "Edu123456");
        click(main, R.id.rb_alumni);
        return (FragmentAlumni) main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_alumni));
    }

    static RecyclerView list(View root) {
        return root.findViewById(R.id.recyclerview);
    }

    /** Like AppRun.await, while the main looper's clock also moves on (pull-to-refresh and pop-ups animate). */
    static void settle(String what, BooleanSupplier condition) {
        await(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Waits until the screen's list has at least n rows. */
    static RecyclerView rows(View root, int n) {
        settle(n + " rows", () -> list(root) != null && list(root).getAdapter() != null && list(root).getAdapter().getItemCount() >= n);
        return list(root);
    }

    /** The view of a list row, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("row " + position + " is not shown");
        return holder.itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View view(Fragment f) {
        return f.getView();
    }
}
