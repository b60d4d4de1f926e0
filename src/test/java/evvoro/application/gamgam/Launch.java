/*
 * Runs MainActivity under Robolectric as a terminal session: main stores its arguments as system
 * properties and runs the run test through JUnit, exiting 0 only if it passes. run keeps a stack
 * of screens and loops over it. Each pass idles the main looper, then pushes a newly started
 * screen, prints a link that was opened, or pops a finishing screen. Otherwise it prints the top
 * screen or its showing dialog with numbered tappable views and performs the tap or back typed on
 * the next input line. show walks the view tree to build that listing.
 */
package evvoro.application.gamgam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import evvoro.application.gamgam.activity.MainActivity;
import evvoro.application.gamgam.sharedPref.Setting;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: runs the app under Robolectric for a person at the terminal (see README), on a
 * screen tall enough for the whole class picker. Arguments: the backend's address, then "offline"
 * to turn the device's network off.
 */
@Config(qualifiers = "h1200dp")
@RunWith(RobolectricTestRunner.class)
public class Launch {
    public static void main(String[] args) {
        System.setProperty("launch.server", args[0]);
        // Any second argument, whatever its text, turns the network off.
        System.setProperty("launch.offline", String.valueOf(args.length > 1));
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Setting.server = System.getProperty("launch.server");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "launcher");
        if (Boolean.getBoolean("launch.offline")) {
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        // Requests run as they start; idling then delivers their answers and the delayed posts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
        screens.push(Robolectric.buildActivity(MainActivity.class).setup());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        Toast shownToast = null;
        while (!screens.isEmpty()) {
            // 2.5 seconds covers the promo's two-second delay, so each pass shows what a waiting
            // user would see.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            Activity top = screens.peek().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean showing = dialog != null && dialog.isShowing();
            // The intent is consumed here, so each started intent is handled once. It is checked
            // before finishing, so a screen that opens a link and then finishes first prints the
            // link and is popped on the next pass.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent with a component names a screen class, which is built and set up with that
            // intent.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screens.push(Robolectric.buildActivity(screen, next).setup());
            } else if (next != null) {
                System.out.println("opens " + next.getDataString());
            } else if (top.isFinishing()) {
                // Otherwise a dialog left showing by the closed screen would be listed over the
                // screen below.
                screens.pop();
                if (showing) dialog.dismiss();
            } else {
                // Prints a toast only when a new one has appeared since the last pass.
                if (ShadowToast.getLatestToast() != shownToast) {
                    shownToast = ShadowToast.getLatestToast();
                    System.out.println("(message) " + ShadowToast.getTextOfLatestToast());
                }
                List<View> taps = new ArrayList<>();
                System.out.println("=== " + top.getClass().getSimpleName() + (showing ? ", a dialog over it" : ""));
                show((showing ? dialog.getWindow() : top.getWindow()).getDecorView(), taps, null);
                System.out.print("> ");
                String line = in.readLine();
                // End of input returns at once, leaving the screens open.
                if (line == null) return;
                if (line.trim().equals("back")) {
                    if (showing) dialog.onBackPressed(); else top.onBackPressed();
                } else {
                    // Input that is not one to three digits becomes 0, which the range check
                    // ignores, as it does a number above the count listed.
                    int tap = line.trim().matches("\\d{1,3}") ? Integer.parseInt(line.trim()) : 0;
                    if (tap >= 1 && tap <= taps.size()) taps.get(tap - 1).performClick();
                }
            }
        }
        System.out.println("the app has closed");
    }

    // Prints the visible views under view, each that can be tapped numbered, with the texts within it.
    static void show(View view, List<View> taps, StringBuilder tapped) {
        // An invisible or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // At the top level a clickable view gets the next number, and a second walk with a buffer
        // collects every text beneath it into its label. Inside that walk clickables are not
        // numbered again, so nested buttons fold into the outer entry.
        if (tapped == null && view.hasOnClickListeners()) {
            taps.add(view);
            StringBuilder words = new StringBuilder();
            show(view, taps, words);
            // With no text under it, the entry falls back to the view's id name, e.g. [2]
            // BackIcon.
            System.out.println("[" + taps.size() + "]" + (words.length() > 0 ? words : " " + view.getResources().getResourceEntryName(view.getId())));
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof WebView ? "page " + shadowOf((WebView) view).getLastLoadedUrl() : null;
        if (text != null && tapped != null) tapped.append(' ').append(text);
        // Outside a tappable view, texts print indented on their own lines.
        if (text != null && tapped == null) System.out.println("    " + text);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            show(((ViewGroup) view).getChildAt(i), taps, tapped);
        }
    }
}
