package com.dravivan.mainPro;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.FileServer;

/**
 * Starts the app under Robolectric, the Android host here: Robolectric creates the Application that
 * the manifest names, this starts the launcher Activity (or the one that -Dapp.activity names, with
 * -Dapp.extras=key=value,key=value), runs the main looper for -Dapp.seconds (default 10) and prints
 * each Activity that shows with the texts on its screen, and each toast.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        // Running through JUnitCore lets the Robolectric runner set up Android before launch().
        // The exit code is 0 only when it passes.
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Intent intent = new Intent();
        String name = System.getProperty("app.activity", "");
        // With no activity named, the first launcher Activity the package manager finds for this
        // package is used. get(0) throws if there is none.
        if (name.length() == 0) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0);
            name = found.get(0).activityInfo.name;
            intent.setAction(Intent.ACTION_MAIN);
        }
        // Pairs are split at their first '=', so values may hold '='. Pairs with no '=' or an
        // empty key are skipped, and an empty property adds nothing. Every extra is a String.
        for (String pair : System.getProperty("app.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        FileServer.start();
        startServices();
        Activity activity = show(intent);
        // A value that is not a number makes parseInt throw.
        int seconds = Integer.parseInt(System.getProperty("app.seconds", "10"));
        for (int i = 0; i < seconds; i++) {
            // idleFor moves the looper's clock, so app.seconds counts app time, not wall time.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Services started during that second are created or restarted before the next one.
            startServices();
            printToasts();
            // At most one started Activity is followed each second. The current Activity's starts
            // are checked before the Application's.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Intents with no component are passed over, as show() needs a class name.
            if (next != null && next.getComponent() != null) {
                activity = show(next);
            }
        }
    }

    /** The started services by class name, each created once as Android does. */
    private static final Map<String, ServiceController<? extends Service>> running =
            new HashMap<String, ServiceController<? extends Service>>();
    /**
     * Start ids count up from 1 across all services.
     */
    private static int starts;

    /**
     * Android's part of startService and bindService, which Robolectric only records: a service is
     * created at its first start, and bindService then gets its binder; a later start of a running
     * service only reaches its onStartCommand.
     */
    private static void startServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = Shadows.shadowOf(app).getNextStartedService()) != null) {
            String name = started.getComponent().getClassName();
            ServiceController<? extends Service> service = running.get(name);
            // A service is created and its binder registered only on its first start. Later starts
            // reuse the same controller.
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create();
                running.put(name, service);
                Shadows.shadowOf(app).setComponentNameAndServiceForBindService(started.getComponent(),
                        service.get().onBind(started));
            }
            // Every start, including the first, reaches onStartCommand, with flags 0.
            service.withIntent(started).startCommand(0, ++starts);
        }
    }

    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // Toasts shown before this screen are printed first, so the output keeps their order.
        printToasts();
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Work posted while starting is run, so the printed texts include what was loaded then.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== Activity: " + type.getName());
        print(activity.getWindow().getDecorView());
        printToasts();
        return activity;
    }

    /**
     * The index of the first toast not yet printed.
     */
    private static int toasts;

    /** Prints the toasts shown since the last call, in order (ShadowToast keeps the text unexposed). */
    private static void printToasts() {
        List<Toast> shown = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            // The toast text is read from the shadow's "text" field by reflection.
            System.out.println("== Toast: " + ReflectionHelpers.getField(Shadows.shadowOf(shown.get(toasts)), "text"));
        }
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint; a view with neither prints nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("   " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
