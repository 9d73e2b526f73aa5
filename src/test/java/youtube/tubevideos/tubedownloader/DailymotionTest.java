/*
 * Robolectric tests drive the Dailymotion activity against a local HTTP server that serves HTML
 * from the pages map, looked up by request path. setUp starts the server on a free loopback port,
 * routes AsyncTask work into a paused executor and builds the activity. After that, background
 * work runs only when runTasks drains the executor and idles the main looper. fetch loads a served
 * page, presses the fetch button, checks the progress dialog, then runs the tasks and returns the
 * list dialog that results.
 */
package youtube.tubevideos.tubedownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DailymotionTest {
	static final String SITE = "http://www.dailymotion.com";
	/**
	 * Maps each request path to its HTML body. Every path a test requests must be put here first,
	 * since the handler reads the body straight from this map.
	 */
	final Map<String, String> pages = new HashMap<>();
	/**
	 * AsyncTask background work queues here and runs only when runAll is called, so each test
	 * decides when fetches finish.
	 */
	final PausedExecutorService executor = new PausedExecutorService();
	HttpServer server;
	String base;
	Dailymotion activity;
	WebView web;

	@Before
	public void setUp() throws Exception {
		// Three of the four tags carry an mp4 URL, in src, href and data-src. The last tag has
		// none, so fetchListsEachMp4Line expects three items, and the href's &amp; is expected
		// back as a plain &.
		pages.put("/clips/watch.html", "<html><body>\n"
				+ "<video src=\"http://cdn.test/one.mp4\"></video>\n"
				+ "<a href=\"http://cdn.test/two.mp4?a=1&amp;b=2\">two</a>\n"
				+ "<source src='x' data-src=\"http://cdn.test/three.mp4\">\n"
				+ "<source type=\"video/mp4\">\n"
				+ "</body></html>\n");
		pages.put("/empty/watch.html", "<html><body>no video here</body></html>\n");
		// Port 0 lets the system pick a free port, which is read back to build base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = pages.get(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/html");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Installed before the activity is built so that any AsyncTask it starts goes to the
		// paused executor instead of running at once.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		activity = Robolectric.buildActivity(Dailymotion.class).setup().get();
		web = activity.findViewById(R.id.webView);
	}

	@After
	public void tearDown() {
		server.stop(0);
		executor.shutdown();
	}

	/**
	 * Background work runs first; idling the main looper afterwards lets results posted back to
	 * the UI thread, such as dialogs and reloads, take effect.
	 */
	void runTasks() {
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the button's fetch for the page at path and returns the newest AlertDialog, or null if
	 * none was shown.
	 */
	AlertDialog fetch(String path) {
		web.loadUrl(base + path);
		activity.findViewById(R.id.button).performClick();
		assertEquals("Fetching Video...",
				shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		runTasks();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void opensSiteAndTitlesLoadedPages() {
		assertEquals(SITE, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// Fires the WebView client callbacks, so that later loads update the activity title.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		web.loadUrl(base + "/other");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(base + "/other", activity.getTitle().toString());
		// With the tasks run, the WebView is expected to be back on SITE.
		runTasks(); // getflag finds no server and reloads the site
		assertEquals(SITE, web.getUrl());
	}

	@Test
	public void fetchListsEachMp4Line() {
		AlertDialog dialog = fetch("/clips/watch.html");
		// The title is the page URL cut after its last slash, so base + "/clips/watch.html" gives
		// base + "/clips/".
		assertEquals(base + "/clips/", shadowOf(dialog).getTitle().toString());
		ListAdapter items = dialog.getListView().getAdapter();
		assertEquals(3, items.getCount());
		assertEquals("Download Mp4 - 360p", items.getItem(2));
	}

	@Test
	public void chosenLinkIsDownloadedIntoDownloadFolder() {
		AlertDialog dialog = fetch("/clips/watch.html");
		shadowOf(dialog).clickOnItem(1);
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		// The request is looked up by the id kept in activity.myref.
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(activity.myref));
		assertEquals("http://cdn.test/two.mp4?a=1&b=2", request.getUri().toString());
		String file = "/Download/" + (base + "/clips/").replace('/', '_') + ".mp4";
		assertTrue(request.getDestination().getPath(), request.getDestination().getPath().endsWith(file));
		assertEquals(base + "/clips/", request.getTitle().toString());
		assertEquals("Saving in Downloads Folder", request.getDescription().toString());
		assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
		assertEquals("Download Started, Check the Status bar!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pageWithoutVideosListsNoneAndCancelCloses() {
		AlertDialog dialog = fetch("/empty/watch.html");
		assertEquals(1, dialog.getListView().getAdapter().getCount());
		assertEquals("No Videos Found", dialog.getListView().getAdapter().getItem(0));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// A fresh fetch reopens the dialog. Clicking its lone placeholder must enqueue nothing,
		// which the zero request count confirms.
		shadowOf(fetch("/empty/watch.html")).clickOnItem(0); // the placeholder has no link to download
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(0, shadowOf(dm).getRequestCount());
	}

	@Test
	public void menuReloadsPageAndOpensDownloadFolder() {
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		// The title is changed first so the check below proves the reload set it back to SITE.
		activity.setTitle("before reload");
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SITE, activity.getTitle().toString());

		// The second menu item opens a chooser for picking a video from the Download folder.
		shadowOf(activity).clickMenuItem(R.id.action_settings1);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
		assertEquals("video/*", target.getType());
		assertTrue(target.getData().toString().endsWith("/Download/"));
	}

	@Test
	public void backGoesBackInHistoryThenLeaves() {
		// With two history entries, the first back press returns to /a. The second has nothing to
		// go back to and finishes the activity.
		shadowOf(web).pushEntryToHistory(base + "/a");
		shadowOf(web).pushEntryToHistory(base + "/b");
		activity.onBackPressed();
		assertEquals(base + "/a", web.getUrl());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void getdataReadsLinksOfJBlock() {
		// Link URLs are expected in arrayAdapter and their texts in nameAdapter, both in page
		// order. getdata is called directly, without the executor.
		pages.put("/j", "<div class=\"j\"><a href=\"https://r1---sn-a.test/v1\">Download MP4 360p</a>"
				+ "<a href=\"https://r2---sn-b.test/v2\">Download MP4 720p</a></div>\n");
		activity.getdata(base + "/j", "title");
		assertEquals(2, activity.arrayAdapter.getCount());
		assertEquals("https://r2---sn-b.test/v2", activity.arrayAdapter.getItem(1));
		assertEquals("Download MP4 360p", activity.nameAdapter.getItem(0));
	}
}
