package app;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user would: starts screens, waits for their work while the main looper runs, reads the screen. */
public class AppDriver {

    /** Starts the stand-in server (stubs/server) once for the run, unless one already answers. */
    public static void startServer() {
        // If localhost:80 accepts a connection, a server is already running. The probe socket is
        // closed on return.
        try (Socket probe = new Socket("127.0.0.1", 80)) {
            return;
        } catch (IOException notRunning) {
            // start it below
        }
        try {
            String java = System.getProperty("java.home") + "/bin/java";
            Process server = new ProcessBuilder(java, "-Dsign.key=" + System.getProperty("sign.key"),
                    "-cp", System.getProperty("server.classpath"), "standin.StandInServer",
                    "stubs/server/data.json", System.getProperty("javax.net.ssl.trustStore"), "standin")
                    .redirectErrorStream(true).redirectOutput(new File("target/standin-server.log")).start();
            // Stops the server process when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Polls the log for "ready" up to 100 times, 100 ms apart, so about 10 s. After that
            // it continues either way.
            for (int i = 0; i < 100 && !new String(Files.readAllBytes(Paths.get("target/standin-server.log"))).contains("ready"); i++) {
                Thread.sleep(100);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Captured when the class loads, before any offline(true), so offline(false) can restore it.
     */
    private static final ProxySelector DIRECT = ProxySelector.getDefault();

    /** Takes the network away (every connection the app makes fails, as with no signal), or gives it back. */
    public static void offline(boolean off) {
        // Only connections that consult the default ProxySelector are affected.
        ProxySelector.setDefault(off ? ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)) : DIRECT);
    }

    /** Asks the stand-in server for what it holds under a name (GET /standin/data), or tells it something. */
    public static String server(String call) {
        // This uses the same URL stack as the app, so while offline(true) holds, this call fails
        // too.
        try (InputStream in = new URL("http://app.example/standin/" + call).openStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Whether the app asked for the endpoint over plain HTTP, not TLS, in this run (GET /standin/plain). */
    public static boolean plain(String name) {
        // The name must be a whole list entry, preceded by "[" or a space and followed by "," or
        // "]". In "[/api/app_api/page/reg, ...]", reg matches but re does not. "." does not cross
        // newlines, so the list must be on one line.
        return server("plain").matches(".*[\\[ ]/api/app_api/page/" + name + "[,\\]].*");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Grants storage as the user would at the prompt, and starts the launcher activity. */
    public static Activity launch() {
        startServer();
        // Permission is granted before LoadingPage is built, so it never waits on a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(guidePage.LoadingPage.class).setup().get();
    }

    /** Runs the main looper for a while of real time, so that timers, threads and network answers arrive. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The loop runs at least once even when millis is 0.
        do {
            ShadowLooper.idleMainLooper();
            try {
                // These short sleeps let background threads and network answers post to the
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        // Runs tasks posted during the last sleep.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds; false if it did not within the time. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        // If the condition already holds, this returns at once without idling. A wait may overrun
        // by up to one idle(50).
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(50);
        }
        return true;
    }

    /** Waits until the activity starts another one, and starts that one; null if none came. */
    public static Activity next(Activity from, long millis) {
        long end = System.currentTimeMillis() + millis;
        Intent intent;
        // Each call takes the started intent off the queue, so it can be consumed only once.
        while ((intent = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            idle(50);
        }
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Built with the intent, so the new activity's getIntent sees the extras.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Saves the pictures in the device's media store, as a camera would, then taps each of them and 完成 in the picker
     * that from opened, and hands the picker's result back to from.
     */
    public static void pickPictures(Activity from, byte[]... pictures) throws IOException {
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        for (int i = 0; i < pictures.length; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "picture" + i + ".jpg");
            // The media store chooses the file path, which is read back from DATA before the bytes
            // are written there.
            try (Cursor saved = media.query(media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                saved.moveToFirst();
                File file = new File(saved.getString(0));
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), pictures[i]);
            }
        }
        Activity picker = next(from, 1000);
        // Relies on the picker's layout: the grid is child 1 of the page, and the done button is
        // child 0.
        ViewGroup page = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) page.getChildAt(1);
        for (int i = 0; i < pictures.length; i++) {
            // Taps the first pictures.length grid cells in order.
            grid.performItemClick(null, i, i);
        }
        page.getChildAt(0).performClick();
        returnResult(from, picker);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    public static void returnResult(Activity from, Activity finished) {
        // finished.getIntent() is used as the request that the result answers.
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle(100);
    }

    /** A finger pulling the view down (dy > 0) or up (dy < 0) and letting go. */
    public static void pull(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 10 ms apart. For example, dy = -600 gives steps of 60 px up, ending 600
            // px above the start.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle(50);
    }

    /** Scrolls the list to its end and pulls its frame up, as the user asks for the next page. */
    public static void loadMore(View frame, ListView list) {
        // Selects the last row so the list sits at its end before the pull.
        list.setSelection(list.getCount() - 1);
        idle(100);
        pull(frame, -600);
    }

    /** Scrolls the list to its top and pulls its frame down, as the user asks to refresh it. */
    public static void refresh(View frame, ListView list) {
        list.setSelection(0);
        idle(100);
        pull(frame, 600);
    }

    /** The list's own rows, without headers and footers. */
    public static int rows(ListView list) {
        // For example, 12 adapter items with 1 header and 1 footer give 10 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The text of the list's own row i (after the headers). */
    public static String row(ListView list, int i) {
        // Skips the headers, and builds a fresh view on each call.
        return screenText(list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list));
    }

    /** The texts a user sees on the screen, one per line. */
    public static String screenText(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // INVISIBLE and GONE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
