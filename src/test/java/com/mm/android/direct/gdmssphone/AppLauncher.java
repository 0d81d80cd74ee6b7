package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's launcher (README): the host's part, not a test. Robolectric creates the
 * Application that the manifest names; this launches the manifest's MAIN/LAUNCHER activity, then
 * starts each activity the program asks for, as the system would (a screen started for a result gets
 * it back when the started one finishes), and prints each screen: its class and the texts of its
 * visible views. Where a screen waits for a person, it taps the next view named by the setting
 * launch.taps (view id names, comma-separated; by default the answers of a first start: go on past
 * the storage explanation, take the recommended country, complete), else it stops there. As the
 * push platform does when it registers the app, it hands the app's messaging service a token.
 * Run: mvn test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private static final int MAX_STEPS = 20;
    private static final String FIRST_START_TAPS = "common_alertdialog_confirm,city_recommend_layout,splash_country_select_complete";

    private final Map<Activity, Activity> startedBy = new HashMap<>();
    private final Map<Activity, Intent> startIntents = new HashMap<>();

    @Test
    public void start() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        // the push platform registers the app: it hands the app's messaging service its token
        Robolectric.setupService(ReceivePushMsgService.class).onNewToken(UUID.randomUUID().toString());
        System.out.println("== application " + app.getClass().getName());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            System.out.println("== the manifest names no launcher activity");
            return;
        }
        List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("launch.taps", FIRST_START_TAPS).split(",")));
        taps.removeIf(String::isEmpty);
        Deque<Activity> screens = new ArrayDeque<>();
        Intent next = main.setClassName(app, launchers.get(0).activityInfo.name);
        for (int step = 0; step < MAX_STEPS; step++) {
            if (next != null) {
                Activity activity = launch(next);
                if (activity == null) {
                    return;
                }
                if (!screens.isEmpty()) {
                    startedBy.put(activity, screens.peek());
                    startIntents.put(activity, next);
                }
                screens.push(activity);
                printScreen(activity);
            } else if (!screens.isEmpty() && screens.peek().isFinishing()) {
                Activity done = screens.pop();
                System.out.println("== " + done.getClass().getName() + " finished");
                Activity caller = startedBy.get(done);
                if (caller != null && !caller.isFinishing()) {
                    try {
                        shadowOf(caller).receiveResult(startIntents.get(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without a request code: nothing to hand back
                    }
                    idle();
                    printScreen(caller);
                }
            } else if (!screens.isEmpty() && !taps.isEmpty()) {
                String name = taps.remove(0);
                if (!tap(screens.peek(), name)) {
                    System.out.println("== no view " + name + " to tap on " + screens.peek().getClass().getName());
                    return;
                }
                System.out.println("== tap " + name);
                idle();
                if (shadowOf(app).peekNextStartedActivity() == null && !screens.peek().isFinishing()) {
                    printScreen(screens.peek());
                }
            } else {
                if (!screens.isEmpty()) {
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    if (dialog != null && dialog.isShowing()) {
                        System.out.println("== the dialog waits for a tap");
                    }
                }
                return;
            }
            next = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (Throwable e) {
            System.out.println("== " + intent.getComponent().getClassName() + " failed to start: " + e);
            e.printStackTrace(System.out);
            return null;
        }
    }

    /** Taps the view of that id name: in the dialog on show, else on the screen. */
    private static boolean tap(Activity activity, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = null;
        if (dialog != null && dialog.isShowing()) {
            view = find(dialog.getWindow().getDecorView(), name);
        }
        if (view == null) {
            view = find(activity.getWindow().getDecorView(), name);
        }
        return view != null && view.performClick();
    }

    private static View find(View root, String name) {
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    private static void printScreen(Activity activity) {
        System.out.println("== screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(activity.getWindow().getDecorView(), "   ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog " + dialog.getClass().getName());
            printTexts(dialog.getWindow().getDecorView(), "   ");
        }
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
