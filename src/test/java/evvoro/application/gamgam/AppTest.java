/*
 * Drives MainActivity, PracticeActivity and LoadActivity under Robolectric against an HttpServer
 * on a loopback port. The server answers each request path from the responses map with a canned
 * JSON body and gives any other path a 404. start points Setting.server at that port and makes
 * AsyncTasks run on the calling thread, so a request's background work finishes inside the call
 * that starts it. Its result then waits on the paused main looper until that looper idles. Helpers
 * build the screens, tap list rows, and read the showing dialog, list sizes, texts and started
 * intents.
 */
package evvoro.application.gamgam;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import evvoro.application.gamgam.activity.LoadActivity;
import evvoro.application.gamgam.activity.MainActivity;
import evvoro.application.gamgam.activity.PracticeActivity;
import evvoro.application.gamgam.sharedPref.Setting;
import evvoro.application.gamgam.sharedPref.SharedPref;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The app's jobs through its own activities, against a loopback server of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Book reply for the stored class: two books, a support link, and an ads block whose pack is
     * promo.app. Removing the ads key is one of the failure cases below.
     */
    static final String BOOKS = "{'support':'https://support.test','data':[{'image':'','id':'7','name':'Math'},"
            + "{'image':'','id':'8','name':'Art'}],'ads':{'status_ads':true,'pack':'promo.app','name':'Promo',"
            + "'text':'Try','icon':'','url':'https://promo.test','button':'Get'}}";
    /**
     * Practice reply for book 7: status false makes the items locked, and title, btn and text fill
     * the purchase sheet as "5 $", "Buy" and "All".
     */
    static final String PRACTICE = "{'status':false,'data':[{'title':'L1','url':'https://l.test/1'}],"
            + "'link':'https://buy.test','btn':'Buy','title':'5 $','text':'All'}";

    Context context = RuntimeEnvironment.getApplication();
    Map<String, String> responses = new HashMap<>();
    /**
     * Body of the most recent request; each request the server handles overwrites it.
     */
    String posted;
    HttpServer server;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the server
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posted = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            String body = responses.get(exchange.getRequestURI().getPath());
            // A length of 0 sends the body chunked and -1 sends none, so an unknown path gets an
            // empty 404, which Request turns into an empty reply.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : 0);
            if (body != null) exchange.getResponseBody().write(body.getBytes(UTF_8));
            exchange.close();
        });
        server.start();
        Setting.server = "http://127.0.0.1:" + server.getAddress().getPort();
        // AsyncTasks run inline, so doInBackground completes during execute and only onPostExecute
        // waits on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The device id that the app sends as auth; one test checks the posted body for it.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        responses.put("/api/book/sevom/99", BOOKS);
        responses.put("/api/practice/sevom/7", PRACTICE);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * 100 is SharedPref's value for no chosen class, so nothing is stored and the picker shows.
     * Any other value is stored before MainActivity starts.
     */
    ActivityController<MainActivity> home(int stored) {
        if (stored != 100) new SharedPref(context).setTypeClass(stored);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    PracticeActivity practice() {
        Setting.typeclass = "sevom";
        Intent intent = new Intent(context, PracticeActivity.class).putExtra("id", "7").putExtra("name", "Math");
        return Robolectric.buildActivity(PracticeActivity.class, intent).setup().get();
    }

    /**
     * Idles first so that posted results and layout run, because findViewHolderForAdapterPosition
     * returns null for a row not yet laid out.
     */
    static void tap(RecyclerView list, int position) {
        idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static Dialog sheet() {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static int items(View list) {
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Reads and consumes the next intent the activity started, so a second call returns a later
     * one.
     */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartListsTheSeventeenClasses() {
        home(100);
        assertEquals(17, items(sheet().findViewById(R.id.recyclerViewclass)));
    }

    @Test
    public void pickedClassIsStoredAndConfirmingShowsItsBooks() {
        ActivityController<MainActivity> home = home(100);
        // Taps row 1 of the picker. The stored value is the row position, and confirming shows
        // that class's title and its two books.
        tap(sheet().findViewById(R.id.recyclerViewclass), 1);
        assertEquals(1, new SharedPref(context).getTypeClass());
        sheet().findViewById(R.id.buy).performClick();
        idleMainLooper();
        assertEquals("سال سوم ابتدایی", text(home.get().findViewById(R.id.Level_7_app_title)));
        assertEquals(2, items(home.get().findViewById(R.id.rcw_book)));
    }

    @Test
    public void tappingTheTitleOpensThePickerAgain() {
        MainActivity main = home(1).get();
        // With a class already stored, startup shows no picker.
        assertNull(ShadowDialog.getLatestDialog());
        main.findViewById(R.id.Level_7_app_title).performClick();
        assertEquals(17, items(sheet().findViewById(R.id.recyclerViewclass)));
    }

    @Test
    public void booksOfTheClassFillAThreeColumnGridAndTheRequestCarriesVersionAndAuth() {
        RecyclerView grid = home(1).get().findViewById(R.id.rcw_book);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        idleMainLooper();
        assertEquals("Art", text(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name)));
        // The failure message carries the posted body, so a failure prints what was sent.
        assertTrue(posted, posted.contains("version=3") && posted.contains("auth=device-1"));
    }

    @Test
    public void supportIconOpensTheSupportLink() {
        MainActivity main = home(1).get();
        main.findViewById(R.id.support).performClick();
        assertEquals("https://support.test", started(main).getDataString());
    }

    @Test
    public void promoShowsTwoSecondsLaterOnlyWhenItsPackIsMissing() {
        MainActivity main = home(1).get();
        // The promo waits two seconds after start, so idling that long lets it show.
        idleMainLooper(2, TimeUnit.SECONDS);
        Dialog promo = sheet();
        assertEquals("Promo", text(promo.findViewById(R.id.app_title)));
        promo.findViewById(R.id.app_install).performClick();
        assertEquals("https://promo.test", started(main).getDataString());

        promo.dismiss();
        PackageInfo pack = new PackageInfo();
        pack.packageName = "promo.app";
        // Once promo.app counts as installed, a fresh home screen must not show the promo.
        shadowOf(context.getPackageManager()).installPackage(pack);
        home(1);
        idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineSheetClosesHomeAndPracticeScreens() {
        // With no active network, both screens show a sheet whose button finishes them.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = home(1).get();
        sheet().findViewById(R.id.buy).performClick();
        assertTrue(main.isFinishing());
        PracticeActivity practice = practice();
        sheet().findViewById(R.id.buy).performClick();
        assertTrue(practice.isFinishing());
    }

    @Test
    public void bookOpensItsPracticeListAndBackClosesIt() {
        MainActivity main = home(1).get();
        tap(main.findViewById(R.id.rcw_book), 0);
        // Builds the screen from the intent the book tap started, so its extras carry id 7 and the
        // name Math.
        PracticeActivity practice = Robolectric.buildActivity(PracticeActivity.class, started(main)).setup().get();
        assertEquals("Math", text(practice.findViewById(R.id.HeaderTxt)));
        assertEquals(1, items(practice.findViewById(R.id.rcw_practice)));
        practice.findViewById(R.id.BackIcon).performClick();
        assertTrue(practice.isFinishing());
    }

    @Test
    public void lockedItemOffersThePurchase() {
        PracticeActivity practice = practice();
        tap(practice.findViewById(R.id.rcw_practice), 0);
        Dialog buy = sheet();
        // The price, button and text views show PRACTICE's title, btn and text, joined here with
        // spaces.
        assertEquals("5 $ Buy All", text(buy.findViewById(R.id.price)) + " " + text(buy.findViewById(R.id.auth))
                + " " + text(buy.findViewById(R.id.txt_buy_text)));
        buy.findViewById(R.id.buy).performClick();
        assertEquals("https://buy.test", started(practice).getDataString());
        assertTrue(practice.isFinishing());
    }

    @Test
    public void unlockedItemLoadsItsContent() {
        // Replacing false flips status to true, the only false in PRACTICE, so the items open
        // directly.
        responses.put("/api/practice/sevom/7", PRACTICE.replace("false", "true"));
        PracticeActivity practice = practice();
        tap(practice.findViewById(R.id.rcw_practice), 0);
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class, started(practice)).setup().get();
        assertEquals("L1", text(load.findViewById(R.id.HeaderTxt)));
        assertEquals("https://l.test/1", shadowOf((WebView) load.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void bookResponseMissingAFieldOrFailedLeavesTheGridEmptyAndHidesProgress() {
        // Without the ads key the reply is incomplete. After the first pass responses is cleared,
        // so the second pass gets a 404 and an empty reply. Both passes must leave no adapter and
        // the progress bar gone.
        responses.put("/api/book/sevom/99", BOOKS.replace("'ads'", "'other'"));
        for (int failed = 0; failed < 2; failed++) {
            MainActivity main = home(1).get();
            assertNull(((RecyclerView) main.findViewById(R.id.rcw_book)).getAdapter());
            assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
            responses.clear();
        }
    }

    @Test
    public void emptyPracticeListHidesTheList() {
        // An empty data array must hide the whole list container.
        responses.put("/api/practice/sevom/7", "{'data':[]}");
        assertEquals(View.GONE, practice().findViewById(R.id.list).getVisibility());
    }
}
