/*
 * Drives the app under Robolectric the way a user and the system would, so tests can walk through
 * real screens. A test launches the manifest's launcher activity, then calls follow to wait for
 * and start each activity the current screen asks for, typing and clicking in between. Every wait
 * goes through await, which idles the main looper and plays the system's part for started and
 * stopped services until a condition holds or 20 seconds pass. Service instances live in a static
 * map tied to the current Application, and the server method talks to the replacement server whose
 * base URL comes from a system property.
 */
package com.edu.eduapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.edu.eduapp.function.homepage.MainActivity;
import com.edu.eduapp.function.login.LoginActivity;
import com.edu.eduapp.function.login.PWLoginActivity;
import com.edu.eduapp.http.ServerSetting;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Runs the app the way the system would: from the launcher activity of the manifest, following every activity the
 * screens start, while the main looper and the network threads run.
 */
public final class AppRun {
    private AppRun() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, and the services the app starts, until the condition holds (network answers come on other threads). */
    public static void await(String what, BooleanSupplier condition) {
        // Wall-clock deadline of 20000 ms; each pass idles, runs services, checks the condition,
        // then sleeps 20 ms so network threads can post results, giving roughly a thousand passes
        // before fail throws its AssertionError.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * One live instance per service class, shared across calls; runningIn records which
     * Application these instances belong to.
     */
    private static final Map<Class<?>, Service> RUNNING = new HashMap<>();
    private static Application runningIn;

    /** Does what the system does with the services the app started or stopped: creates a service once, hands it
     * each intent, and destroys it when stopped. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        // Robolectric gives each test a new Application, so a different one means a new test; the
        // old instances are dropped without onDestroy.
        if (runningIn != app()) {
            RUNNING.clear();
            runningIn = app();
        }
        Intent intent;
        // Each queued start intent is consumed once; a start without a component would throw
        // NullPointerException on the next line.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(cls)) {
                    // its work runs here, to the end, instead of on its worker thread: a test sees the start's
                    // background work done before it goes on, as a user would after the app has settled
                    Service work = Robolectric.buildService(cls, intent).create().get();
                    ReflectionHelpers.callInstanceMethod(IntentService.class, work, "onHandleIntent",
                            ReflectionHelpers.ClassParameter.from(Intent.class, intent));
                    // Destroyed at once and never stored in RUNNING, so every start of an
                    // IntentService gets a fresh instance.
                    work.onDestroy();
                    continue;
                }
                // Other services are created on their first start only; later starts reuse that
                // instance, and every call passes flags 0 and startId 1.
                Service service = RUNNING.get(cls);
                if (service == null) {
                    service = Robolectric.buildService(cls, intent).create().get();
                    RUNNING.put(cls, service);
                }
                service.onStartCommand(intent, 0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        // Stops with no component, or for a class never started or already stopped, find nothing
        // and are ignored.
        while ((intent = shadowOf(app()).getNextStoppedService()) != null) {
            Service service = intent.getComponent() == null ? null : RUNNING.remove(classOf(intent));
            if (service != null) service.onDestroy();
        }
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the manifest's launcher activity. Robolectric keeps static fields between tests, where a device
     * would start a new process: ButterKnife's click debounce is cleared as a new process would have it. */
    public static Activity launch() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        // If several activities match, the first is used; if none match, get(0) throws
        // IndexOutOfBoundsException.
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app(), found.get(0).activityInfo.name);
        return start(main);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume until visible, so the
            // returned screen is ready for clicks.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until some screen starts an activity of the given class and starts it. */
    public static <T extends Activity> T follow(Class<T> cls) {
        // One-element array because the lambda can only capture effectively final locals; it
        // carries the matching intent out.
        Intent[] next = new Intent[1];
        await("start of " + cls.getSimpleName(), () -> {
            Intent intent;
            // Intents for other classes are consumed and discarded while searching, so a later
            // follow will not see them.
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // next[0] is set here, because await fails instead of returning when no match came.
        return cls.cast(start(next[0]));
    }

    /**
     * An id missing from the layout gives null and a NullPointerException; idling afterwards runs
     * whatever the click posted to the main thread.
     */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly with no key events; the view must be a TextView or the cast throws
     * ClassCastException.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Calls the replacement server (its /_test/ hooks): GET without a body, POST with one. */
    public static String server(String path, String body) {
        try {
            // With the property unset the URL becomes "null" plus the path, which throws
            // MalformedURLException, an IOException, and so an AssertionError.
            HttpURLConnection c = (HttpURLConnection) new URL(
                    System.getProperty(ServerSetting.KEY) + path).openConnection();
            // A null body leaves the default method, GET.
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                c.getOutputStream().write(body.getBytes("UTF-8"));
            }
            // Codes of 400 and up are read from the error stream, so a test gets the error body as
            // text instead of an IOException.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            // The \A delimiter makes the whole stream a single token; an empty body returns "".
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Prints what the screen shows: the activity and each visible text, in layout order. */
    public static void show(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
        collectTexts(activity.getWindow().getDecorView(), out);
        System.out.print(out);
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field falls back to its hint, so an unfilled input with a hint still prints
            // a line.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) out.append("  ").append(shown).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    public static void awaitToast(String text) {
        // Only the latest toast is compared, so a matching toast already replaced by another never
        // satisfies the wait.
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in from the launcher through the account and password screens and returns the main screen. */
    public static MainActivity logIn(String account, String password) {
        // Each follow waits for the screen the previous step should start; if any step never
        // comes, the whole login fails on timeout.
        launch();
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.editAccount, account);
        click(login, R.id.accountLogin);
        PWLoginActivity pw = follow(PWLoginActivity.class);
        type(pw, R.id.editPassword, password);
        click(pw, R.id.accountLogin);
        return follow(MainActivity.class);
    }

    public static PWLoginActivity passwordScreen() {
        launch();
        LoginActivity login = follow(LoginActivity.class);
        // Fixed account, and it stops on the password screen without typing a password, so tests
        // can try their own input there.
        type(login, R.id.editAccount, "2020001");
        click(login, R.id.accountLogin);
        return follow(PWLoginActivity.class);
    }
}
