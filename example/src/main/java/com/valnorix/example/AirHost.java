/*
 * Runs extension functions named on the command line one at a time and prints what a player would
 * see. main hands the arguments to the run test through a system property, since the test is
 * started by JUnitCore and takes no arguments. After each call, settle drives the main looper,
 * starts the activities asked for and prints new dialogs and toasts, stopping once things have
 * been quiet. Every event passes through news, which moves the quiet deadline later. print holds
 * lines back while a screen is being built, so they come out after that screen's own line.
 */
package com.valnorix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.valnorix.stubs.channel.ChannelServers;
import com.valnorix.stubs.channel.ServiceApp;
import com.valnorix.stubs.game.GameServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the AIR runtime for the extension, and no more: it loads ANEExtension, creates its
 * context, hands over the game's Activity, calls each function named on the command line
 * ("name:arg1,arg2,...", commas inside {} belong to the argument) with those strings, lets the
 * main looper and background work finish, starts each activity the code asked for, as Android
 * would, and prints every status event and every screen, dialog and toast. Where the code waits
 * for the player, the command line says what the player does: "tap:text" taps what shows that
 * text (a list row, a button, a dialog's button). main runs it under Robolectric with the
 * channel's and the game's stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHost {
    /**
     * Loaded by name below through its public no-argument constructor.
     */
    private static final String EXTENSION = "com.valnorix.vivo.ANEExtension";
    /** Time without anything new after which a call is taken as finished. */
    private static final long QUIET_MS = 1500;
    /**
     * Upper bound on one settle, even if news keeps coming.
     */
    private static final long MAX_MS = 20000;

    /**
     * Dialogs already printed, so a dialog that stays showing is printed only once.
     */
    private final List<Object> seen = new ArrayList<>();
    /**
     * Last screen started; tap falls back to it when no dialog is showing.
     */
    private Activity top;
    /**
     * Number of toasts already printed; a higher shown count means new toasts.
     */
    private int toasts;
    /**
     * Time of the last news; settle ends QUIET_MS after it.
     */
    private long lastNews;
    /**
     * Non-null only while a screen is being built, and print collects lines here instead of
     * printing them.
     */
    private List<String> held;

    public static void main(String[] args) {
        // Calls are joined with newlines and split back in run, so a single call cannot itself
        // contain a newline.
        System.setProperty("air.calls", String.join("\n", args));
        Result result = new JUnitCore().run(AirHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only if the run test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ChannelServers.start();
        GameServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceApp.install(game);
        print("app", RuntimeEnvironment.getApplication().getClass().getName() + " "
                + game.getPackageName());

        // Follows the runtime's order: initialize, then createContext, then the activity and the
        // status listener, all before any function is called.
        FREExtension extension = (FREExtension) Class.forName(EXTENSION).getConstructor().newInstance();
        extension.initialize();
        FREContext context = extension.createContext("");
        context.setActivity(game);
        context.setStatusEventListener((code, level) -> news("event", code + " " + level));
        Map<String, FREFunction> functions = context.getFunctions();
        // A missing property gives an empty string, whose one blank line is skipped, so nothing is
        // called.
        for (String call : System.getProperty("air.calls", "").split("\n")) {
            if (call.isBlank()) {
                continue;
            }
            print("call", call);
            // The name is everything before the first colon, and later colons stay in the
            // arguments. A call with no colon is made with no arguments.
            int colon = call.indexOf(':');
            String name = colon < 0 ? call : call.substring(0, colon);
            // tap is handled by the host, so a function named tap in the extension can't be
            // reached from the command line.
            if (name.equals("tap")) {
                tap(call.substring(colon + 1));
                settle();
                continue;
            }
            FREFunction function = functions.get(name);
            if (function == null) {
                // An unknown name is printed with the names that exist and skipped, and the
                // remaining calls still run.
                print("no function", name + " (there are " + functions.keySet() + ")");
                continue;
            }
            List<FREObject> args = new ArrayList<>();
            // For example, "init:100,1.0.0,f" gives three string arguments.
            for (String arg : colon < 0 ? new ArrayList<String>() : split(call.substring(colon + 1))) {
                args.add(FREObject.newObject(arg));
            }
            function.call(context, args.toArray(new FREObject[0]));
            settle();
        }
        extension.dispose();
    }

    /** Runs the main looper in step with the clock until nothing new happens for a while. */
    private void settle() throws Exception {
        // lastNews starts at now, so the loop ends QUIET_MS after the last news or MAX_MS after
        // start, whichever comes first.
        long start = System.currentTimeMillis();
        lastNews = start;
        long before = start;
        while (System.currentTimeMillis() - lastNews < QUIET_MS && System.currentTimeMillis() - start < MAX_MS) {
            long now = System.currentTimeMillis();
            // Advances the looper by the real time since the last pass, so delayed posts fire
            // after about the delay they asked for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - before));
            before = now;
            startActivities();
            showDialogs();
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                news("toast", ShadowToast.getTextOfLatestToast());
            }
            // Gives background threads time to post work before the next pass.
            Thread.sleep(20);
        }
    }

    /** Starts the activities the code asked for, resolving implicit intents through the manifest. */
    private void startActivities() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            String name;
            // An explicit intent names its class. An implicit one is resolved through the package
            // manager as Android would.
            if (intent.getComponent() != null) {
                name = intent.getComponent().getClassName();
            } else {
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
                // An intent nothing resolves is reported and dropped, and later intents are still
                // started.
                if (info == null) {
                    news("no activity for", intent.toString());
                    continue;
                }
                name = info.activityInfo.name;
            }
            // what happens while the screen comes up is printed after it
            held = new ArrayList<>();
            // setup takes the screen through create, start and resume. Anything printed meanwhile,
            // including nested screens started from here, lands in held.
            Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                    .setup().get();
            // held is cleared before the screen line, so that line and the held ones go straight
            // out, in that order.
            List<String> during = held;
            held = null;
            // Prints only the simple class name, so "a.b.PayActivity" shows as "PayActivity".
            news("screen", name.substring(name.lastIndexOf('.') + 1) + texts(screen.getWindow().getDecorView()));
            during.forEach(System.out::println);
            top = screen;
        }
    }

    /** The player taps what shows the text: on the newest dialog still showing, else on the last screen. */
    private void tap(String text) {
        // Walked newest first. The last dialog that still shows takes the tap, and the screen
        // underneath is not tried even if the text is not found on it.
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                if (!tap(dialogs.get(i).getWindow().getDecorView(), text)) {
                    print("nothing to tap", text);
                }
                return;
            }
        }
        if (top == null || !tap(top.getWindow().getDecorView(), text)) {
            print("nothing to tap", text);
        }
    }

    /**
     * Depth-first search for the first visible match. A list is searched row by row through its
     * adapter and clicked with performItemClick, not through its child views. A text view must
     * show exactly the text and have a click listener. A hidden view ends the search of its
     * subtree.
     */
    private boolean tap(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                // Matches the quoted form that texts writes, so "Pay" matches a row showing "Pay"
                // but not one showing "Pay now".
                if (texts(row).contains("\"" + text + "\"")) {
                    news("tap", text);
                    list.performItemClick(row, i, list.getAdapter().getItemId(i));
                    return true;
                }
            }
        } else if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && view.hasOnClickListeners()) {
            news("tap", text);
            view.performClick();
            return true;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showDialogs() {
        // Copied before looping, so dialogs shown while printing do not disturb the walk.
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (seen.contains(dialog) || !dialog.isShowing()) {
                continue;
            }
            seen.add(dialog);
            news("dialog", texts(dialog.getWindow().getDecorView()));
        }
    }

    /** The texts a player sees on a view tree, and the address of each web page. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof WebView) {
            out.append(" [page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append(']');
        } else if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                out.append(" [").append(texts(list.getAdapter().getView(i, null, list)).trim()).append(']');
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** "a,b,{"x":1,"y":2}" gives a, b and the JSON. */
    private static List<String> split(String args) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        StringBuilder part = new StringBuilder();
        for (char c : args.toCharArray()) {
            depth += c == '{' ? 1 : c == '}' ? -1 : 0;
            if (c == ',' && depth == 0) {
                parts.add(part.toString());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        parts.add(part.toString());
        return parts;
    }

    /**
     * Every event that counts as activity passes through here, which keeps settle running.
     */
    private void news(String what, String text) {
        lastNews = System.currentTimeMillis();
        print(what, text);
    }

    private void print(String what, String text) {
        String line = "[" + what + "] " + text;
        // While a screen is being built, lines are held so they print after that screen's line.
        if (held != null) {
            held.add(line);
        } else {
            System.out.println(line);
        }
    }
}
