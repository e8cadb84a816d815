package app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.galterio.jiejie.jiejie;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * The launcher's version check, started as the manifest declares it. The store page is served on
 * 127.0.0.1: every https URL goes to {@link #storePort}, which is the page's port, or a closed one
 * for an unreachable store.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Volatile because the server's handler and the redirected connections read them on other
     * threads than the test's.
     */
    private static volatile String storeVersion;
    private static volatile int storePort;
    /**
     * Zero means the server has not been started yet.
     */
    private static int pagePort;

    @BeforeClass
    public static void serveStorePage() throws IOException {
        // URL.setURLStreamHandlerFactory may be set only once per JVM and throws an Error on a
        // second call, so a running server is reused.
        if (pagePort != 0) {
            return;
        }
        // Port 0 lets the system pick a free port, read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // For store("1.1") the body is <div itemprop="softwareVersion"> 1.1  </div>; the
            // spaces mean a match passes only if the version is read without them.
            byte[] page = ("<div itemprop=\"softwareVersion\"> " + storeVersion + "  </div>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        pagePort = server.getAddress().getPort();
        // Returning null for other protocols keeps the JVM's default handlers, so the plain http
        // connection made below is not redirected again.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null
                : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL url) throws IOException {
                        // The host of the https URL is dropped; url.getFile() keeps its path and
                        // query.
                        return new URL("http", "127.0.0.1", storePort, url.getFile()).openConnection();
                    }
                });
    }

    /** Serves the given version, or with null makes the store unreachable. */
    static void store(String version) throws IOException {
        storeVersion = version;
        if (version != null) {
            storePort = pagePort;
        } else {
            // The socket binds a free port and is closed at once, so connecting to that port is
            // refused and the store looks unreachable.
            try (ServerSocket closed = new ServerSocket(0)) {
                storePort = closed.getLocalPort();
            }
        }
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // Fails the test once the ten seconds have passed without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the tasks queued on the main looper, then sleeps so other threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // Limited to the app's own package, so the launcher entry declared in its manifest is
        // found rather than a hard-coded class.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        main.setClassName(context, launcher.activityInfo.name);
        // setup() takes the activity through create, start and resume, which starts the version
        // check.
        return Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
                .setup().get();
    }

    private static AlertDialog awaitDialog(String message) throws InterruptedException {
        // Requiring isShowing keeps a dialog with the same text that an earlier click dismissed
        // from satisfying a second wait.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        // getButton needs the dialog to be shown; idling afterwards runs whatever the click
        // posted.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertGameOpened(Activity activity) throws InterruptedException {
        // The launcher finishing marks the hand-off; the activity it started must then be the
        // game.
        await(activity::isFinishing);
        assertEquals(jiejie.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sameVersionOpensTheGame() throws Exception {
        store("1.0");
        Activity launcher = launch();
        assertTrue(launcher instanceof StartActivity);
        assertGameOpened(launcher);
    }

    @Test
    public void higherVersionOffersTheUpdateAndLaterOpensTheGame() throws Exception {
        store("1.1");
        Activity launcher = launch();
        click(awaitDialog("New version is available now!"), AlertDialog.BUTTON_POSITIVE);
        // The store page is opened for a result, so returning from it is what triggers the second
        // check.
        ShadowActivity.IntentForResult update = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals("http://market.android.com/details?id=com.galterio.jiejie",
                update.intent.getDataString());
        // Back from the store without updating: it checks again and offers the update again.
        shadowOf(launcher).receiveResult(update.intent, Activity.RESULT_CANCELED, null);
        click(awaitDialog("New version is available now!"), AlertDialog.BUTTON_NEGATIVE);
        assertGameOpened(launcher);
    }

    @Test
    public void versionPartsCompareAsNumbers() throws Exception {
        // Overwrites the installed versionName; as text "1.10" sorts before "1.9", but part by
        // part 10 is more than 9, so an update must be offered.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.galterio.jiejie").versionName = "1.9";
        store("1.10");
        launch();
        // Passing needs only the dialog to appear before the timeout.
        awaitDialog("New version is available now!");
    }

    @Test
    public void lowerVersionOnlyShowsAToast() throws Exception {
        store("0.9");
        Activity launcher = launch();
        await(() -> "The wrong version...".equals(ShadowToast.getTextOfLatestToast()));
        // A lower store version leaves the launcher open and starts nothing.
        assertFalse(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void unreachableStoreOffersRetryThenCancelOpensTheGame() throws Exception {
        store(null);
        Activity launcher = launch();
        // The positive button retries, which fails again and shows a new dialog with the same
        // message.
        click(awaitDialog("Please try again."), AlertDialog.BUTTON_POSITIVE);
        click(awaitDialog("Please try again."), AlertDialog.BUTTON_NEGATIVE);
        assertGameOpened(launcher);
    }

    @Test
    public void missingMetaDataSkipsTheCheck() throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // Takes StartActivity's registered ActivityInfo, clears its meta-data and registers it
        // again, so the launch sees no meta-data.
        ActivityInfo info = packageManager.getActivityInfo(new ComponentName(
                RuntimeEnvironment.getApplication(), StartActivity.class), 0);
        info.metaData = null;
        shadowOf(packageManager).addOrUpdateActivity(info);
        store("1.0");
        Activity launcher = launch();
        // Read without waiting, so this toast has to be shown during setup itself.
        assertEquals("The application did not this class.", ShadowToast.getTextOfLatestToast());
        assertFalse(launcher.isFinishing());
    }
}
