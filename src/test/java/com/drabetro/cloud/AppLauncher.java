/*
 * A single Robolectric test used as a launcher rather than as a check. It picks what to show from
 * system properties: a fragment hosted in a plain FragmentActivity, or an activity found from an
 * intent. Extras are added after the activity is resolved, so they never affect which screen
 * matches. It then advances both the main looper's clock and real time to let the screen settle,
 * and prints each visible view that has an id or text, indented by its depth.
 */
package com.drabetro.cloud;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as it runs here, under Robolectric: the app's Application, then the manifest's
 * launcher screen (or {@code -Dstart=<Activity class | yugan:// link>} with {@code -Dextras=key=value,...};
 * a key written {@code key:int}, {@code key:long} or {@code key:bool} gives that type; or
 * {@code -Dfragment=<Fragment class>}, shown in a plain FragmentActivity with the extras as its arguments; an object
 * extra is given as {@code -Dextra.<key>=<class>:<JSON>}), lets it settle
 * for {@code -Dsettle=<ms>} and prints the visible texts of its view tree with their view ids.
 * Run: {@code mvn -B test -Dtest=AppLauncher [-Dstart=...] [-Dextras=...]}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        String fragment = System.getProperty("fragment", "");
        // The fragment branch returns early, so start is ignored when fragment is set. The Intent
        // here only collects the extras, and getExtras gives null when there are none, hence the
        // empty Bundle.
        if (!fragment.isEmpty()) {
            Intent arguments = new Intent();
            addExtras(arguments, System.getProperty("extras", ""));
            // The fragment class needs a no-argument constructor.
            Fragment shown = (Fragment) Class.forName(fragment).getDeclaredConstructor().newInstance();
            shown.setArguments(arguments.getExtras() == null ? new Bundle() : arguments.getExtras());
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // commitNow adds the fragment at once, so its views exist before settling and
            // printing.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shown).commitNow();
            settleAndPrint(host);
            return;
        }
        String start = System.getProperty("start", "");
        Intent intent = new Intent();
        // An empty start gives the launcher intent, a value with "://" gives a VIEW intent with
        // that link as data, and anything else is taken as an activity class name.
        if (start.isEmpty()) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        } else if (start.contains("://")) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(start));
        } else {
            intent.setClassName(RuntimeEnvironment.getApplication(), start);
        }
        // setClassName sets a component, so only the launcher and link cases are resolved here.
        // They are limited to this app's package, the first match wins, and no match throws.
        if (intent.getComponent() == null) {
            intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                throw new IllegalArgumentException("no screen in the manifest opens " + intent);
            }
            intent.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        }
        addExtras(intent, System.getProperty("extras", ""));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        settleAndPrint(Robolectric.buildActivity(screen, intent).setup().get());
    }

    private static void settleAndPrint(Activity activity) throws InterruptedException {
        // Defaults to 2000 ms and runs in 100 ms steps. Each step moves the looper clock, and the
        // real sleep lets background threads progress. For example, settle=250 runs steps at 0,
        // 100 and 200, 300 ms in all.
        long settle = Long.parseLong(System.getProperty("settle", "2000"));
        for (long waited = 0; waited < settle; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the screen's delayed posts run too
            Thread.sleep(100);
        }
        // A final drain runs anything still due after the last step.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder out = new StringBuilder("== " + activity.getClass().getName() + "\n");
        print(activity.getWindow().getDecorView(), out, 0);
        System.out.println(out);
    }

    private static void addExtras(Intent intent, String extras) throws ClassNotFoundException {
        // Every property named extra.<key> becomes an object extra. Its value is split at the
        // first colon into a class name and JSON, so pkg.Item:{"id":1} gives key item with an Item
        // parsed from {"id":1}. A value with no colon makes substring(0, -1) throw, and a parsed
        // object that is not Serializable fails the cast.
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("extra.")) {
                String value = System.getProperty(name);
                int colon = value.indexOf(':');
                intent.putExtra(name.substring("extra.".length()),
                        (Serializable) JSON.parseObject(value.substring(colon + 1), Class.forName(value.substring(0, colon))));
            }
        }
        // Pairs are split on commas, so a value cannot hold a comma. A piece with no '=' or with
        // an empty key has eq ≤ 0 and is skipped, which also covers the single empty piece from an
        // empty property.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            // Only the key is trimmed, and the value is kept as given.
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1);
            // The suffix is cut by its length, 4 for ":int" and 5 for ":long" and ":bool", so
            // count:int=3 puts int 3 under count. Bad numbers throw NumberFormatException, and any
            // bool value other than true ignoring case gives false.
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":long")) {
                intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    private static void print(View view, StringBuilder out, int depth) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            // An id with no resource entry makes the lookup throw, and then the numeric id is
            // printed instead.
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = String.valueOf(view.getId());
            }
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        // A line is written only for a view with an id or non-empty text. Children are still
        // visited at depth + 1, so indentation follows tree depth even where a parent printed no
        // line.
        if (!id.isEmpty() || (text != null && text.length() > 0)) {
            // String.repeat needs Java 11 or later.
            out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
            if (!id.isEmpty()) {
                out.append(" #").append(id);
            }
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text).append('"');
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out, depth + 1);
            }
        }
    }
}
