package com.dortalor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.Dispatcher;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.talvilio.saintmarccafe.util.STMarcCafeManager;
import com.talvilio.saintmarccafe.util.SecureData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.keystore.AndroidKeyStoreStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the part of Android's activity manager under Robolectric: launches an intent's activity,
 * runs the main looper while the app's background work goes on, starts the activities the app
 * asks for, hands results back to the activity that asked for them, and finishes what the app
 * finishes.
 */
public final class AppHost {

    static {
        // the device's key store, which the app's SecureData keeps the card number in
        AndroidKeyStoreStandIn.install();
    }

    /**
     * caller is the entry that started this one, for handing the result back. requestCode -1 means
     * no result is wanted; finish() checks for >= 0.
     */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry caller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Entry caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /**
     * The head is the current activity: push and peek work at the head, and peekLast is the first
     * activity.
     */
    private final Deque<Entry> stack = new ArrayDeque<>();
    private final List<String> shown = new ArrayList<>();
    /**
     * The activity launched last; step() reads the started intents from its shadow.
     */
    private Activity last;

    public AppHost() {
        // Android starts WorkManager with the app's process (the manifest's initializer); each app
        // started here gets its own, as the one of an earlier app stays in a static field
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
    }

    /**
     * Starts the app for a member who went through the first-run screens before: their flags as
     * those screens leave them, and the card kept as the card screens keep it. Ends on the first
     * tab once the screen settles.
     */
    public Activity startAsMember(String cardNumber, String pin) throws InterruptedException {
        // Both stores are initialised before the flags and the card are written.
        PreferencesManager.init(RuntimeEnvironment.getApplication());
        PreferencesManager.setIsIntroductionAlreadyDisplayed(true);
        PreferencesManager.setAgreeToTerms(true);
        PreferencesManager.setAgreeToNewTerms(true);
        PreferencesManager.setIsRegisterMemberAlreadyDisplayed(true);
        SecureData.init(RuntimeEnvironment.getApplication());
        STMarcCafeManager.getInstance().setCardInfo(cardNumber, pin);
        start(launchIntent(null));
        settle(1000, 60000);
        return current();
    }

    /** Follows a page link of the current screen ("?method=<Logic method>&key=value..."), and settles. */
    public Activity open(String query) throws InterruptedException {
        // The host part only makes a full URL; Dispatcher gets the query as a page link would give
        // it.
        Dispatcher.dispatch((MAActivity) current(), "https://appassets.androidplatform.net/html/page.html?" + query);
        settle(1000, 60000);
        return current();
    }

    /** The launcher activity's intent, or ACTION_VIEW of the uri when one is given. */
    public static Intent launchIntent(String uri) {
        // An empty string counts as no URI, so AppStart run with no argument opens the launcher.
        if (uri == null || uri.isEmpty()) {
            return RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        }
        return new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri));
    }

    public Activity start(Intent intent) {
        launch(intent, null, -1);
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Names of the activities shown so far, in order. */
    public List<String> shown() {
        return shown;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, Entry caller, int requestCode) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // An explicit component wins; otherwise the package manager resolves the intent, and an
        // unresolvable one gives null.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : info == null ? null : info.activityInfo.name;
        // An intent that does not end in a "com." class is only recorded as leaving the app, and
        // nothing is started.
        if (name == null || !name.startsWith("com.")) {
            shown.add("(outside the app: " + intent.toUri(0) + ")");
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // an instance already running comes to the top, and what was above it is finished
            for (Entry e : stack) {
                if (e.controller.get().getClass().getName().equals(name)) {
                    while (stack.peek() != e) {
                        finish(stack.peek());
                    }
                    return;
                }
            }
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            // the task's activities are finished, and the new one starts it afresh
            while (!stack.isEmpty()) {
                // Finishing from the bottom means no remaining activity is resumed along the way.
                finish(stack.peekLast());
            }
            // No caller means it is not paused and gets no result.
            caller = null;
        }
        if (caller != null) {
            // The caller is paused before the new activity is set up, as Android orders it.
            caller.controller.pause();
        }
        // setup() takes the activity through create, start and resume, and makes it visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.push(new Entry(controller, caller, intent, requestCode));
        last = controller.get();
        shown.add(cls.getName());
    }

    /** Runs until nothing changes for quietMs, or maxMs passed. */
    public void settle(long quietMs, long maxMs) throws InterruptedException {
        // Wall-clock time, because background work runs on real threads; hence the sleep between
        // rounds.
        long end = System.currentTimeMillis() + maxMs;
        long quietSince = System.currentTimeMillis();
        // The last screen text seen, not the field of the same name.
        String last = "";
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = step();
            String now = describe();
            // A started or finished activity, or changed screen text, restarts the quiet period.
            // For example, settle(1000, 60000) returns after 1 s without a change.
            if (changed || !now.equals(last)) {
                quietSince = System.currentTimeMillis();
                last = now;
            } else if (System.currentTimeMillis() - quietSince >= quietMs) {
                return;
            }
            Thread.sleep(50);
        }
    }

    private boolean step() {
        Entry top = stack.peek();
        // Nothing has been launched yet.
        if (last == null) {
            return false;
        }
        // the started activities are recorded for the whole app; a finished activity may start one
        ShadowActivity.IntentForResult next = shadowOf(last).getNextStartedActivityForResult();
        if (next != null) {
            // The current top is taken as the caller. Only one start is handled per step; settle
            // keeps calling.
            launch(next.intent, top, next.requestCode);
            return true;
        }
        boolean changed = false;
        // Iterates over a copy, since finish() removes from the stack.
        for (Entry e : new ArrayList<>(stack)) {
            if (e.controller.get().isFinishing()) {
                finish(e);
                changed = true;
            }
        }
        return changed;
    }

    private void finish(Entry e) {
        Activity activity = e.controller.get();
        boolean wasTop = stack.peek() == e;
        stack.remove(e);
        e.controller.pause().stop().destroy();
        // A result goes back only when the caller is still on the stack and a request code was
        // given. The caller's shadow finds the request code by the intent.
        if (e.caller != null && stack.contains(e.caller) && e.requestCode >= 0) {
            ShadowActivity child = shadowOf(activity);
            shadowOf(e.caller.controller.get()).receiveResult(e.intent, child.getResultCode(), child.getResultIntent());
        }
        // Only when the top went away is the new top resumed.
        if (wasTop && !stack.isEmpty()) {
            stack.peek().controller.resume();
        }
    }

    /**
     * Acts as a first-time user on a first-run screen: takes the page's "finish" link on an HTML
     * screen, opens and agrees to terms, and asks for a new card. Returns what it did, or null
     * where the current screen is no such gate.
     */
    public String passGate() {
        Activity a = current();
        if (a == null) {
            return null;
        }
        switch (a.getClass().getSimpleName()) {
            case "IntroductionActivity":
            case "MemberAttributeEditorActivity":
                return tapFinishLink(a);
            case "TermsOfUseActivity":
            case "STMarcTermsOfUseActivity":
                a.findViewById(R.id.terms_verify).performClick();
                a.findViewById(R.id.terms_confirm).performClick();
                return "agreed to the terms";
            case "STMarcCafeCardIssueActivity":
                a.findViewById(R.id.btn_first_use).performClick();
                // The dialog the click opened. Dialogs of other types are left alone, yet the same
                // text is returned.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog instanceof androidx.appcompat.app.AlertDialog) {
                    ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                } else if (dialog instanceof AlertDialog) {
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
                return "agreed and asked for a new card";
            default:
                return null;
        }
    }

    private static String tapFinishLink(Activity a) {
        WebView webView = a.findViewById(R.id.topWebView);
        // Only pages loaded with loadDataWithBaseURL are found; otherwise null.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
        if (page == null) {
            return null;
        }
        // Takes the first relative href starting with "?method=didFinish", joined to the page's
        // base URL below.
        Matcher m = Pattern.compile("href=\"(\\?method=didFinish[^\"]*)\"").matcher(page.data);
        if (!m.find()) {
            return null;
        }
        // Goes through the WebViewClient as a tap would, so the app's own link handling runs.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page.baseUrl + m.group(1));
        return "tapped " + m.group(1);
    }

    /** The current activity's name and the texts of its visible views, a line each. */
    public String describe() {
        Activity a = current();
        if (a == null) {
            return "(no activity)";
        }
        StringBuilder sb = new StringBuilder(a.getClass().getName()).append('\n');
        texts(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        // isShown() also checks ancestors, so a hidden subtree is skipped whole.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                // Newlines are replaced so each view stays on one line; blank texts are skipped.
                sb.append("  ").append(t.toString().trim().replace('\n', ' ')).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), sb);
            }
        }
    }

    /** Draws the current screen into a PNG file. */
    public void screenshot(File file) throws IOException {
        View root = current().getWindow().getDecorView();
        // At least 1×1, since createBitmap rejects a zero size; a view not yet laid out gives a
        // blank 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
