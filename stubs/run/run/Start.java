/*
 * The program's start, the host's part: starts the API server (stubs/server), boots Robolectric as
 * the device, launches the manifest's launcher activity as Android would, then plays the user's
 * steps (-Dsteps=FILE, else standard input; one a line) and prints the screen after each step.
 * Steps: wait MS | tap ID [N] | tap "TEXT" (a view, dialog button or link) | touch X Y (a finger's tap, in pixels) | scroll ID [N] | type ID TEXT | submit ID TEXT | back | screen |
 * start CLASS [key=v key:long=5 key:int=2 key:bool=true key:list=a,b] | host FRAGMENT [extras] | image PATH | video PATH MS | shot FILE.png |
 * pull ID [N] (pull to refresh) | wechat install (the device gets the WeChat app) | wechat answer OPENID (WeChat answers the app's sign-in request)
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.*;
import android.graphics.*;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;
import android.text.*;
import android.text.style.ClickableSpan;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.webkit.*;
import android.widget.*;
import androidx.test.platform.app.InstrumentationRegistry;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import server.StubServer;

public class Start {
    public static void main(String[] args) throws Exception {
        String file = System.getProperty("steps", "");
        // a file given as standard input is read from its start: Maven may have read ahead of the build
        if (file.isEmpty() && Files.isRegularFile(Paths.get("/proc/self/fd/0"))) file = "/proc/self/fd/0";
        Reader in = file.isEmpty() ? new InputStreamReader(System.in, StandardCharsets.UTF_8)
                : new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
        String steps = new BufferedReader(in).lines().collect(Collectors.joining("\n"));
        System.setProperty("start.steps", steps); // the sandbox loads its own copy of this class: no static field
        Result result = new JUnitCore().run(Device.class);
        result.getFailures().forEach(f -> System.out.println("[failure] " + f.getTrace()));
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Device {
        /** A started activity; req >= 0: started for a result, which goes to caller when it finishes. */
        static final class Entry {
            final Entry caller; final Intent intent; final int req;
            ActivityController<? extends Activity> c;
            boolean stopped;
            Entry(Entry caller, Intent intent, int req) { this.caller = caller; this.intent = intent; this.req = req; }
            Activity a() { return c.get(); }
        }

        /** The window frame's ids (appcompat), left out of the print. */
        static final Set<String> FRAME = Set.of("action_bar_root", "decor_content_parent", "action_bar_container", "action_bar",
                "action_context_bar", "parentPanel", "topPanel", "title_template", "titleDividerNoCustom", "contentPanel", "scrollView",
                "buttonPanel", "customPanel", "scrollIndicatorUp", "scrollIndicatorDown", "textSpacerNoButtons", "textSpacerNoTitle", "spacer");
        final List<Entry> stack = new ArrayList<>();
        final Map<WebView, String> pages = new WeakHashMap<>(), pageKeys = new WeakHashMap<>(); // text, url shown
        Application app;
        Toast lastToast;
        Intent wechatRequest; // the last intent the app sent the WeChat app

        @Test
        public void play() {
            app = RuntimeEnvironment.getApplication();
            StubServer.ensureStarted();
            Robolectric.setupContentProvider(Gallery.class, "media");
            PackageInfo qq = new PackageInfo(); // the device has the QQ app (the QQ sign-in SDK stands in for it)
            qq.packageName = "com.tencent.mobileqq";
            shadowOf(app.getPackageManager()).installPackage(qq);
            guard(this::launcher);
            guard(this::afterStep);
            for (String raw : System.getProperty("start.steps", "").split("\n")) {
                String line = raw.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                guard(() -> step(line));
                guard(this::afterStep);
            }
            System.out.flush();
        }

        interface Action { void run() throws Exception; }

        static void guard(Action a) {
            try {
                a.run();
            } catch (Throwable t) {
                String pre = "[error] ";
                for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause(), pre = "  caused by ") {
                    System.out.println(pre + c);
                    Arrays.stream(c.getStackTrace()).limit(c == t ? 6 : 3).forEach(s -> System.out.println("    at " + s));
                }
            }
        }

        void launcher() throws Exception {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) { System.out.println("[start] no launcher activity in the manifest"); return; }
            String name = found.get(0).activityInfo.name;
            try {
                Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
                launch(cls, main.setClassName(app, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
            } catch (ClassNotFoundException e) {
                System.out.println("[start] launcher " + name + " not in the build yet");
            }
        }

        void afterStep() throws Exception {
            settle();
            for (int k = 0; k < 20 && follow(); k++) settle();
            printScreen();
        }

        void step(String line) throws Exception {
            String[] w = line.split("\\s+"), three = line.split("\\s+", 3);
            String rest = line.substring(w[0].length()).trim(), tail = three.length > 2 ? three[2] : "";
            switch (w[0]) {
                case "wait" -> {
                    for (long left = Long.parseLong(w[1]); left > 0; left -= 100) {
                        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(Math.min(100, left)));
                        frame();
                        Thread.sleep(Math.min(100, left)); // in real time too: the app's timers (the splash's) run on it
                    }
                }
                case "tap" -> {
                    if (!rest.startsWith("\"")) { click(nth(w)); break; }
                    String text = rest.replaceAll("^\"|\"$", "");
                    Optional<View> view = visible().stream().filter(x -> text.equals(String.valueOf(x instanceof TextView t ? t.getText() : x.getContentDescription()).trim())).findFirst();
                    if (view.isPresent()) { click(view.get()); break; }
                    for (View v : visible()) { // a link inside a text: a finger on it clicks the span on its view
                        if (!(v instanceof TextView t) || !(t.getText() instanceof Spanned s)) continue;
                        for (ClickableSpan link : s.getSpans(0, s.length(), ClickableSpan.class))
                            if (text.equals(s.subSequence(s.getSpanStart(link), s.getSpanEnd(link)).toString().trim())) { link.onClick(t); return; }
                    }
                    throw new IllegalStateException("no visible view or link shows \"" + text + "\"");
                }
                case "touch" -> { // shot's pixels: a dialog's window lies centred over the activity's
                    Dialog d = dialog();
                    View decor = top().a().getWindow().getDecorView(), root = d != null ? d.getWindow().getDecorView() : decor;
                    float x = Float.parseFloat(w[1]) - (decor.getWidth() - root.getWidth()) / 2f, y = Float.parseFloat(w[2]) - (decor.getHeight() - root.getHeight()) / 2f;
                    finger(root, x, y, x, y);
                }
                case "scroll" -> { // swipes up until the view can't scroll on, also through rows that arrive meanwhile (a next page)
                    View v = nth(w);
                    for (int k = 0; k < 50 && v.canScrollVertically(1); k++) {
                        int[] at = new int[2];
                        v.getLocationInWindow(at);
                        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() * 0.8f, h = v.getHeight() * 0.2f;
                        finger(v.getRootView(), x, y, x, y - h, x, y - 2 * h, x, y - 3 * h, x, y - 3 * h);
                        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(3)); // the fling runs out, frame by frame
                        settle();
                    }
                }
                case "type" -> ((TextView) byId(w[1], 1)).setText(tail);
                case "submit" -> {
                    View v = byId(w[1], 1);
                    if (v instanceof androidx.appcompat.widget.SearchView s) s.setQuery(tail, true);
                    else if (v instanceof SearchView s) s.setQuery(tail, true);
                    else {
                        EditText e = (EditText) v;
                        e.setText(tail);
                        int action = e.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                        e.onEditorAction(action > EditorInfo.IME_ACTION_NONE ? action : EditorInfo.IME_ACTION_SEARCH);
                    }
                }
                case "back" -> {
                    Dialog d = dialog();
                    if (d != null) d.onBackPressed(); // cancels it if it is cancelable, as on the device
                    else if (top() != null) { // the key, as the device sends it (an activity may keep it)
                        top().a().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        top().a().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    }
                }
                case "start" -> {
                    Intent i = new Intent(app, Class.forName(w[1])).putExtras(extras(w));
                    if (top() != null) top().a().startActivity(i);
                    else app.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                case "host" -> {
                    Class.forName(w[1]);
                    launch(HostActivity.class, new Intent(app, HostActivity.class).putExtra("fragment", w[1]).putExtra("args", extras(w)), -1);
                }
                case "image" -> image(new File(rest));
                case "video" -> video(new File(w[1]), Long.parseLong(w[2]));
                case "shot" -> shot(new File(rest));
                case "screen" -> { }
                case "pull" -> { // pull to refresh: what the user's drag on a SwipeRefreshLayout sets off
                    var layout = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) nth(w);
                    layout.setRefreshing(true);
                    ReflectionHelpers.<androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
                }
                case "wechat" -> {
                    if (w[1].equals("install")) WeChat.install(app);
                    else if (wechatRequest == null) System.out.println("[wechat] no sign-in request");
                    else WeChat.answer(app, wechatRequest, w[2]);
                }
                default -> throw new IllegalArgumentException("unknown step " + w[0]);
            }
        }

        /** A finger on the window of root, in its pixels: down at the first point, moved through the others, up at the last; a frame apart. */
        static void finger(View root, float... xy) {
            long down = SystemClock.uptimeMillis();
            for (int k = 0; k < xy.length; k += 2) {
                int action = k == 0 ? MotionEvent.ACTION_DOWN : k == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xy[k], xy[k + 1], 0);
                e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                root.dispatchTouchEvent(e);
                e.recycle();
                if (action != MotionEvent.ACTION_UP) ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(16));
            }
        }

        static Bundle extras(String[] w) {
            Bundle b = new Bundle();
            for (int k = 2; k < w.length; k++) {
                String[] kv = w[k].split("=", 2), kt = kv[0].split(":", 2);
                String key = kt[0], v = kv.length > 1 ? kv[1] : "";
                switch (kt.length > 1 ? kt[1] : "") {
                    case "long" -> b.putLong(key, Long.parseLong(v));
                    case "int" -> b.putInt(key, Integer.parseInt(v));
                    case "bool", "boolean" -> b.putBoolean(key, Boolean.parseBoolean(v));
                    case "double" -> b.putDouble(key, Double.parseDouble(v));
                    case "list" -> b.putStringArrayList(key, new ArrayList<>(Arrays.asList(v.split(","))));
                    default -> b.putString(key, v);
                }
            }
            return b;
        }

        /** Runs the looper until the server has been quiet a while (answers arrive on OkHttp's threads). */
        void settle() throws Exception {
            ShadowLooper main = ShadowLooper.shadowMainLooper();
            for (long end = System.nanoTime() + 5_000_000_000L; System.nanoTime() < end; ) {
                main.idle();
                loadPages();
                Thread.sleep(30);
                main.idle();
                if (StubServer.inFlight() == 0 && main.isIdle() && System.nanoTime() - StubServer.lastRequestNanos() > 150_000_000L) return;
            }
        }

        /** What a device does each frame before drawing: running scrolls (a pager's page change) move on. */
        void frame() {
            if (top() != null) scroll(top().a().getWindow().getDecorView());
        }

        static void scroll(View v) {
            v.computeScroll();
            if (v instanceof ViewGroup g) for (int k = 0; k < g.getChildCount(); k++) scroll(g.getChildAt(k));
        }

        // ---- activities: follow what the app starts and finishes ----
        Entry top() { return stack.isEmpty() ? null : stack.get(stack.size() - 1); }

        /**
         * Started intents that name no activity class of this build are only printed, and a WeChat
         * one is kept for the wechat step; on a device another app would open them, or the start
         * would fail with ActivityNotFoundException when nothing resolves.
         */
        boolean follow() {
            boolean changed = false;
            Object instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
            List<IntentForResult> started = new ArrayList<>();
            for (IntentForResult r; (r = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult")) != null; )
                started.add(0, r); // read newest first
            shadowOf(app).clearNextStartedActivities();
            for (IntentForResult r : started) {
                ResolveInfo ri = app.getPackageManager().resolveActivity(r.intent, 0);
                String name = r.intent.getComponent() != null ? r.intent.getComponent().getClassName() : ri != null ? ri.activityInfo.name : "";
                Class<?> cls = Object.class;
                try {
                    cls = Class.forName(name);
                } catch (ClassNotFoundException ignored) { }
                if (Activity.class.isAssignableFrom(cls)) {
                    launch(cls.asSubclass(Activity.class), r.intent, r.requestCode);
                    changed = true;
                    continue;
                }
                Bundle b = r.intent.getExtras();
                if (r.intent.getComponent() != null && WeChat.PKG.equals(r.intent.getComponent().getPackageName())) wechatRequest = r.intent;
                System.out.println("[intent] " + r.intent + (b != null && !b.isEmpty() ? " " + b : "")); // isEmpty unparcels
            }
            for (int k = stack.size() - 1; k >= 0; k--) {
                Entry e = stack.get(k);
                if (!e.a().isFinishing() && !e.a().isDestroyed()) continue;
                changed = true;
                stack.remove(k);
                boolean wasTop = k == stack.size();
                if (wasTop) e.c.pause();
                if (e.req >= 0 && stack.contains(e.caller))
                    shadowOf(e.caller.a()).receiveResult(e.intent, shadowOf(e.a()).getResultCode(), shadowOf(e.a()).getResultIntent());
                if (!wasTop) { destroy(e); continue; }
                if (top() != null) { top().c.restart().resume().topActivityResumed(true); top().stopped = false; }
                e.c.stop().destroy();
            }
            return changed;
        }

        /**
         * Of an intent's flags only CLEAR_TASK together with NEW_TASK is acted on, by destroying
         * every entry below. Android also honours other flags, such as FLAG_ACTIVITY_CLEAR_TOP and
         * FLAG_ACTIVITY_SINGLE_TOP, and manifest launch modes. Here these are ignored, so each
         * start pushes a new entry, even for an activity already on the stack.
         */
        void launch(Class<? extends Activity> cls, Intent intent, int req) {
            Entry below = top(), e = new Entry(below, intent, req);
            if (below != null && !below.stopped) below.c.pause();
            e.c = Robolectric.buildActivity(cls, intent).setup();
            System.out.println("[started] " + cls.getName());
            if (below != null && !below.stopped) { below.c.stop(); below.stopped = true; }
            int task = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
            if ((intent.getFlags() & task) == task) while (!stack.isEmpty()) destroy(stack.remove(stack.size() - 1));
            stack.add(e);
        }

        void destroy(Entry e) {
            if (!e.stopped) e.c.pause().stop();
            e.c.destroy();
        }

        // ---- the screen ----
        Dialog dialog() {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int k = shown.size() - 1; k >= 0 && top() != null; k--) {
                Context c = shown.get(k).getContext();
                while (c instanceof ContextWrapper w && !(c instanceof Activity)) c = w.getBaseContext();
                if (shown.get(k).isShowing() && c == top().a()) return shown.get(k);
            }
            return null;
        }

        /** The open popup windows (drop-down lists, menus) over the top activity. */
        List<View> popups() {
            List<View> out = new ArrayList<>();
            Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
            for (View root : ReflectionHelpers.<List<View>>getField(global, "mViews")) {
                Context c = root.getContext();
                while (c instanceof ContextWrapper w && !(c instanceof Activity)) c = w.getBaseContext();
                if (top() != null && c == top().a() && root.getClass().getName().startsWith(PopupWindow.class.getName()) && root.isShown()) out.add(root);
            }
            return out;
        }

        /** The views a user sees, in document order (an open dialog's first, then open popups). */
        List<View> visible() {
            List<View> out = new ArrayList<>();
            Dialog d = dialog();
            if (d != null) collect(d.getWindow().getDecorView(), out);
            for (View p : popups()) collect(p, out);
            if (top() != null) collect(top().a().getWindow().getDecorView(), out);
            return out;
        }

        static boolean seen(View v) { return v.isShown() && (v.getWidth() == 0 || v.getGlobalVisibleRect(new Rect())); }

        static void collect(View v, List<View> out) {
            if (!seen(v)) return;
            out.add(v);
            if (v instanceof ViewGroup g) for (int k = 0; k < g.getChildCount(); k++) collect(g.getChildAt(k), out);
        }

        View byId(String id, int n) {
            List<View> hits = visible().stream().filter(v -> id.equals(idName(v))).collect(Collectors.toList());
            if (hits.size() < n) throw new IllegalStateException("no visible view #" + n + " with id " + id + " (" + hits.size() + " shown)");
            return hits.get(n - 1);
        }

        /** The view of a step's `ID [N]`: the N-th visible one with that id (default 1). */
        View nth(String[] w) { return byId(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1); }

        /** A tap lands on the view, or on its nearest clickable ancestor (or list row). */
        static void click(View v) {
            if (touch(v)) return;
            for (View x = v; x != null; x = x.getParent() instanceof View p ? p : null) {
                if (x.isClickable() || x.hasOnClickListeners()) { x.performClick(); return; }
                if (x.getParent() instanceof AdapterView<?> list) {
                    int pos = list.getPositionForView(x);
                    list.performItemClick(x, pos, list.getItemIdAtPosition(pos));
                    return;
                }
            }
            v.performClick();
        }

        /** A touch listener of the view gets the tap's touches first, as on a device; true when it took them. */
        static boolean touch(View v) {
            // Unlike a device, the view's own onTouchEvent never sees this tap. Only its touch
            // listener gets a down and an up at the view's centre, with no moves in between. When
            // the listener does not take both, click performs the click directly, so pressed
            // states and gesture handling inside the view see no touches.
            try {
                java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
                info.setAccessible(true);
                Object listeners = info.get(v);
                if (listeners == null) return false;
                java.lang.reflect.Field field = listeners.getClass().getDeclaredField("mOnTouchListener");
                field.setAccessible(true);
                View.OnTouchListener listener = (View.OnTouchListener) field.get(listeners);
                if (listener == null) return false;
                long now = android.os.SystemClock.uptimeMillis();
                boolean took = listener.onTouch(v, android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
                return listener.onTouch(v, android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0)) && took;
            } catch (ReflectiveOperationException e) {
                return false;
            }
        }

        static String idName(View v) {
            if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) return null; // generated, not a resource id
            try {
                return "android".equals(v.getResources().getResourcePackageName(v.getId())) ? null : v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                return null;
            }
        }

        static String text(View v) {
            if (v instanceof EditText e) return e.length() > 0 ? e.getText().toString() : e.getHint() != null ? "hint: " + e.getHint() : "";
            if (!(v instanceof TextView) && v.isClickable() && v.getContentDescription() != null) return v.getContentDescription().toString(); // e.g. a toolbar's up arrow
            if (!(v instanceof TextView t) || t.length() == 0) return null;
            return t.getText() + (v instanceof Checkable c ? (c.isChecked() ? " [x]" : " [ ]") : "");
        }

        void printScreen() {
            StringBuilder out = new StringBuilder("[activity] " + (top() == null ? "(none)" : top().a().getClass().getName()) + "\n");
            Dialog d = dialog();
            if (d != null) print(d.getWindow().getDecorView(), 1, out.append("[dialog] ").append(d.getClass().getSimpleName()).append('\n'));
            for (View p : popups()) print(p, 1, out.append("[popup]\n"));
            // Only the newest toast of a step is printed, while a device queues toasts and shows
            // each in turn.
            Toast toast = ShadowToast.getLatestToast();
            if (toast != null && toast != lastToast) out.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            lastToast = toast;
            if (top() != null) print(top().a().getWindow().getDecorView(), 1, out);
            System.out.print(out);
        }

        void print(View v, int depth, StringBuilder out) {
            if (!seen(v)) return;
            String id = idName(v), text = text(v);
            if (id != null && text == null && FRAME.contains(id)) id = null;
            if (id != null || text != null || v instanceof WebView) {
                out.append("  ".repeat(depth)).append(id == null ? "" : id + " ").append(v.getClass().getSimpleName());
                out.append(text == null ? "" : " \"" + shorten(text.replace("\n", "\\n"), 200) + "\"").append('\n');
                if (v instanceof WebView web && pages.get(web) != null)
                    out.append("  ".repeat(depth + 1)).append("[page] ").append(shorten(pages.get(web).replaceAll("\\s+", " "), 300)).append('\n');
                depth++;
            }
            if (v instanceof ViewGroup g) for (int k = 0; k < g.getChildCount(); k++) print(g.getChildAt(k), depth, out);
        }

        static String shorten(String s, int max) { return s.length() > max ? s.substring(0, max) + "…" : s; }

        // ---- web pages: what the device's renderer does with a WebView's URL ----
        void loadPages() {
            for (View v : visible()) {
                if (!(v instanceof WebView web)) continue;
                ShadowWebView sw = shadowOf(web);
                String url = sw.getLastLoadedUrl(), html;
                if (url != null) html = url.equals(pageKeys.get(web)) ? null : fetch(url);
                else if (sw.getLastLoadDataWithBaseURL() != null) html = sw.getLastLoadDataWithBaseURL().data;
                else html = sw.getLastLoadData() != null ? sw.getLastLoadData().data : null;
                if (html == null || html.equals(pageKeys.get(web))) continue;
                pageKeys.put(web, url != null ? url : html);
                url = url != null ? url : "about:blank";
                Matcher m = Pattern.compile("(?is)<title[^>]*>(.*?)</title>").matcher(html);
                String title = m.find() ? m.group(1).trim() : url;
                pages.put(web, html.replaceAll("(?is)<(script|style|title)[^>]*>.*?</\\1>", " ")
                        .replaceAll("(?i)<br[^>]*>|</(p|div|li|h\\d|tr)>", "\n").replaceAll("(?s)<[^>]*>", " ")
                        .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&")
                        .replaceAll("[ \t\r]+", " ").replaceAll("\\s*\n\\s*", "\n").trim());
                WebViewClient client = sw.getWebViewClient();
                WebChromeClient chrome = sw.getWebChromeClient();
                if (client != null) client.onPageStarted(web, url, null);
                if (chrome != null) { chrome.onProgressChanged(web, 100); chrome.onReceivedTitle(web, title); }
                if (client != null) client.onPageFinished(web, url);
            }
        }

        static String fetch(String url) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(3000);
                c.setReadTimeout(5000);
                try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                    return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                return "<title>" + url + "</title>net error: " + e;
            }
        }

        // ---- shot and image ----
        void shot(File file) throws Exception {
            if (top() == null) throw new IllegalStateException("no activity to draw");
            View decor = top().a().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            for (View v : visible()) { // the renderer's part: the page's text where its WebView is
                if (!(v instanceof WebView web) || pages.get(web) == null) continue;
                ViewGroup parent = (ViewGroup) web.getParent(); // Robolectric's WebView keeps a 0x0 frame: place it as laid out
                int[] at = new int[2];
                parent.getLocationInWindow(at);
                int top = web.getTop(), w = web.getWidth() > 0 ? web.getWidth() : parent.getWidth() - web.getLeft();
                for (int k = 0; k < parent.indexOfChild(web) && web.getHeight() == 0; k++)
                    if (parent.getChildAt(k).getVisibility() != View.GONE) top = Math.max(top, parent.getChildAt(k).getBottom());
                int h = web.getHeight() > 0 ? web.getHeight() : web.getMeasuredHeight() > 0 ? web.getMeasuredHeight() : parent.getHeight() - top;
                at[0] += web.getLeft();
                at[1] += top;
                float dp = web.getResources().getDisplayMetrics().density;
                TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(15 * dp);
                String text = pages.get(web);
                canvas.save();
                canvas.clipRect(at[0], at[1], at[0] + w, at[1] + h);
                canvas.translate(at[0] + 12 * dp, at[1] + 12 * dp);
                StaticLayout.Builder.obtain(text, 0, text.length(), paint, (int) (w - 24 * dp)).build().draw(canvas);
                canvas.restore();
            }
            Dialog d = dialog();
            if (d != null) {
                View dv = d.getWindow().getDecorView();
                canvas.drawColor(0x99000000);
                canvas.translate((decor.getWidth() - dv.getWidth()) / 2f, (decor.getHeight() - dv.getHeight()) / 2f);
                dv.draw(canvas);
            }
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) parent.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[shot] " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }

        /** A picture into the gallery: the file in the public Pictures folder and a row in the media store. */
        void image(File src) throws Exception {
            File dst = copy(src, Environment.DIRECTORY_PICTURES);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            byte[] bytes = Files.readAllBytes(dst.toPath()); // decodeFile's descriptor close needs --add-opens java.io
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
            insert(Media.EXTERNAL_CONTENT_URI, dst, Objects.toString(o.outMimeType, "image/jpeg"), Media.WIDTH, o.outWidth, Media.HEIGHT, o.outHeight);
        }

        /**
         * A video into the gallery: the file in the public Movies folder, a row in the media store, and what the decoder reads
         * from it: its length, and a still of its first frame (a plain picture: no video is decoded here) at each millisecond.
         */
        void video(File src, long ms) throws Exception {
            File dst = copy(src, Environment.DIRECTORY_MOVIES);
            DataSource data = DataSource.toDataSource(dst.getPath());
            Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
            frame.eraseColor(0xFF37474F);
            ShadowMediaMetadataRetriever.addMetadata(data, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
            for (long t = 0; t <= ms; t++) ShadowMediaMetadataRetriever.addFrame(data, t * 1000, frame);
            insert(Video.Media.EXTERNAL_CONTENT_URI, dst, Objects.toString(URLConnection.guessContentTypeFromName(dst.getName()), "video/mp4"),
                    Video.Media.DURATION, ms, Video.Media.WIDTH, frame.getWidth(), Video.Media.HEIGHT, frame.getHeight());
        }

        static File copy(File src, String folder) throws IOException {
            File dir = Environment.getExternalStoragePublicDirectory(folder), dst = new File(dir, src.getName());
            dir.mkdirs();
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return dst;
        }

        void insert(Uri table, File file, String mime, Object... more) {
            long now = System.currentTimeMillis();
            Object[] kv = {Media.DATA, file.getPath(), Media.DISPLAY_NAME, file.getName(), Media.MIME_TYPE, mime, Media.SIZE, file.length(),
                    Media.DATE_ADDED, now / 1000, Media.DATE_MODIFIED, now / 1000, Media.DATE_TAKEN, now, Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName()};
            ContentValues cv = new ContentValues();
            for (Object[] a : List.of(kv, more))
                for (int k = 0; k < a.length; k += 2) cv.put((String) a[k], String.valueOf(a[k + 1])); // a cursor parses numbers
            System.out.println("[" + mime.replaceAll("/.*", "") + "] " + file + " " + app.getContentResolver().insert(table, cv));
        }
    }

    /** The device's media store, in memory: rows that `image` inserts, for a photo chooser's queries. */
    public static class Gallery extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();
        final Map<ContentValues, String> tables = new IdentityHashMap<>();

        @Override public boolean onCreate() { return true; }

        static String table(Uri uri) {
            List<String> s = uri.getPathSegments();
            return String.join("/", !s.isEmpty() && s.get(s.size() - 1).matches("\\d+") ? s.subList(0, s.size() - 1) : s);
        }

        List<ContentValues> match(Uri uri) {
            String t = table(uri), last = String.valueOf(uri.getLastPathSegment());
            return rows.stream().filter(r -> (t.equals(tables.get(r)) || t.endsWith("/file"))
                    && (!last.matches("\\d+") || last.equals(r.getAsString("_id")))).collect(Collectors.toList());
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            long id = rows.isEmpty() ? 1 : rows.get(rows.size() - 1).getAsLong("_id") + 1;
            row.put("_id", id);
            rows.add(row);
            tables.put(row, table(uri));
            return ContentUris.withAppendedId(uri, id);
        }

        /**
         * Selection and its arguments are ignored, and the sort order only reverses insertion
         * order when it contains desc. The platform's media store filters and orders rows by these
         * in SQL.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<ContentValues> hits = match(uri);
            if (sort != null && sort.toLowerCase(Locale.ROOT).contains("desc")) Collections.reverse(hits);
            String[] cols = projection != null ? projection : rows.isEmpty() ? new String[] {"_id"} : rows.get(0).keySet().toArray(new String[0]);
            MatrixCursor c = new MatrixCursor(cols);
            for (ContentValues r : hits) c.addRow(Arrays.stream(cols).map(r::get).toArray());
            return c;
        }

        @Override public String getType(Uri uri) {
            return match(uri).stream().map(r -> r.getAsString(Media.MIME_TYPE)).findFirst().orElse(null);
        }

        /**
         * The mode is ignored and the file always opens read-only, while the platform's media
         * store can also open its items for writing.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            String path = match(uri).stream().map(r -> r.getAsString(Media.DATA)).findFirst().orElseThrow(() -> new FileNotFoundException(uri.toString()));
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * Nothing is removed and 0 rows are reported, while the platform's media store deletes the
         * matching rows.
         */
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        /**
         * Nothing is changed and 0 rows are reported, while the platform's media store updates the
         * matching rows.
         */
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
