/*
 * Robolectric tests for the camera-translate screen, run with native graphics so drawn text and
 * boxed results are real pixels. Before each test the source and target languages are stored in
 * preferences, the screen is built, and the test waits for the language names. A test draws words
 * into a PNG, returns it as the album result, clicks translate, and checks the recognised text,
 * the translation and the boxed image. Other tests cover a missing picture, a denied permission, a
 * blank picture, the thread that shows the languages, and how document URIs resolve through a
 * media provider backed by an in-memory SQLite table.
 */
package com.bridarex.quicktranslator.camtranslate;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.*;
import android.content.pm.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.*;

import com.bridarex.quicktranslator.R;
import com.bridarex.quicktranslator.TestSupport;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CamTranslateTest {
    /**
     * Rebuilt before each test by openCameraScreen.
     */
    private Activity activity;

    @BeforeClass
    public static void startServer() { // before the app starts
        TestSupport.startServer();
    }

    @Before
    public void openCameraScreen() {
        // what the home screen stores: English (12) to Spanish (48)
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("language_source", 12).putInt("language_targt", 48).commit();
        // setup runs the full lifecycle; the screen then opens the chooser dialog that choose
        // clicks and that one test dismisses.
        activity = Robolectric.buildActivity(CamTranslateActivity.class).setup().get();
        // Language names arrive through the main looper, so the test waits until one is filled
        // before continuing.
        TestSupport.waitFor(() -> text(R.id.language_from).length() > 0);
    }

    @Test
    public void albumPictureIsRecognisedAndTranslated() throws Exception {
        ProgressDialog progress = pickFromAlbumAndTranslate("HELLO WORLD");
        TestSupport.waitFor(() -> text(R.id.result).length() > 0);
        // The recognised text must match the drawn words exactly.
        assertEquals("HELLO WORLD", text(R.id.srdtext).getText().toString());
        // Lower-cased so the check does not depend on the case of the translation.
        assertEquals("hola mundo", text(R.id.result).getText().toString().toLowerCase());
        assertFalse(progress.isShowing());
        // Once the result is shown, the picked picture view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.pic).getVisibility());
        ImageView boxed = activity.findViewById(R.id.respic);
        // Red word boxes drawn over the picture prove that word positions were found.
        assertTrue("red word boxes", hasRed(((BitmapDrawable) boxed.getDrawable()).getBitmap()));
    }

    @Test
    public void translatingWithoutPictureAsksForOneAgain() {
        // Dismissing the start-up chooser makes the next latest dialog a new one.
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.dismiss();
        activity.findViewById(R.id.trans).performClick();
        // Idling delivers the clicked translate's work, which reopens the chooser and shows the
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog again = ShadowDialog.getLatestDialog(); // the chooser comes back
        assertTrue(again instanceof AlertDialog && again.isShowing());
        assertEquals("No image was detected!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedStoragePermissionIsReported() {
        // Item 1 is the album entry; it asks for storage with request code 1.
        choose(1);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode); // storage
        // Denial is simulated by calling the result callback directly with the denied code.
        activity.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureWithoutWordsShowsNothing() throws Exception {
        // null draws a blank white picture.
        ProgressDialog progress = pickFromAlbumAndTranslate(null);
        // The dialog is still showing right after the click, because recognition finishes later
        // through the looper.
        assertTrue(progress.isShowing());
        TestSupport.waitFor(() -> !progress.isShowing());
        assertEquals(0, text(R.id.srdtext).length());
        // With no words, the result scroll view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.scrollview).getVisibility());
    }

    /** Records the thread that shows the languages. */
    public static class ProbeActivity extends CamTranslateActivity {
        /**
         * volatile so a write from any thread is seen by the test thread polling in waitFor.
         */
        volatile Thread shownOn;

        @Override
        public void showLanguages(String srcLanguage, String targetLanguage) {
            // Records the calling thread before the normal display, so the test can compare it
            // with the main looper's thread.
            shownOn = Thread.currentThread();
            super.showLanguages(srcLanguage, targetLanguage);
        }
    }

    @Test
    public void languagesAreShownOnTheMainThread() {
        ProbeActivity probe = Robolectric.buildActivity(ProbeActivity.class).setup().get();
        TestSupport.waitFor(() -> probe.shownOn != null);
        // The languages must be shown on the main looper's thread, whichever thread loaded them.
        assertSame(Looper.getMainLooper().getThread(), probe.shownOn);
    }

    /** The media store: a table of pictures with their files, queried as SQLite does. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Created with a null path, so the table lives only in memory for this provider.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Each picture row holds an _id and its file path in _data.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored; projection, selection and order go straight to SQLite.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the uri; the first insert gets 1, the second 2.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void documentPickerLoadsTheChosenPicture() throws Exception {
        // Different widths show which of the two files was loaded.
        File first = picture("ONE", 400), second = picture("TWO", 600);
        // Registers the provider under authority media so media queries reach this table.
        ContentProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        for (File file : new File[]{first, second}) {
            ContentValues row = new ContentValues();
            row.put("_data", file.getPath());
            media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        // Both document authorities are registered for the provider interface intent, so the
        // package manager resolves them.
        Intent documents = new Intent(DocumentsContract.PROVIDER_INTERFACE);
        for (String provider : new String[]{"com.android.providers.media.documents", "com.android.providers.downloads.documents"}) {
            ResolveInfo info = new ResolveInfo();
            info.providerInfo = new ProviderInfo();
            info.providerInfo.authority = provider;
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(documents, info);
        }
        // Media document image:2 selects row 2, the second file, so the width is 600.
        assertEquals(600, pickedWidth("content://com.android.providers.media.documents/document/image%3A2"));
        // A raw: document carries the file path itself, so the first file loads directly, 400
        // wide.
        assertEquals(400, pickedWidth("content://com.android.providers.downloads.documents/document/raw%3A" + Uri.encode(first.getPath())));
        // The msf document with id 2 is expected to give row 2's picture, 600 wide.
        assertEquals(600, pickedWidth("content://com.android.providers.downloads.documents/document/msf%3A2"));
    }

    /** Width of the picture shown after picking the document from the album. */
    private int pickedWidth(String document) {
        ((CamTranslateActivity) activity).onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse(document)));
        // The width of the bitmap shown in the picture view tells which file was loaded.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.pic)).getDrawable()).getBitmap().getWidth();
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    private void choose(int item) {
        // Clicks the item at this position in the latest AlertDialog's list, the chooser.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(item), item, item);
    }

    /** Album picture with the words (null: blank), then translate; returns the progress dialog. */
    private ProgressDialog pickFromAlbumAndTranslate(String words) throws Exception {
        // Granting storage first makes the album choice open the picker instead of asking for
        // permission.
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        choose(1);
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // The album picker is started for GET_CONTENT with request code 2.
        assertEquals(2, request.requestCode);
        // Answers the picker with a file uri to the drawn picture.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(words, 800))));
        assertNotNull(((ImageView) activity.findViewById(R.id.pic)).getDrawable());
        activity.findViewById(R.id.trans).performClick();
        // Clicking translate shows a progress dialog, which becomes the latest dialog.
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    private File picture(String words, int width) throws Exception {
        // 300 pixels high on a white background, so only the text is dark.
        Bitmap bitmap = Bitmap.createBitmap(width, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); // black
        // 90-pixel text on baseline 180 sits within the 300-pixel height.
        paint.setTextSize(90);
        if (words != null) {
            canvas.drawText(words, 40, 180, paint);
        }
        // For null, the name becomes albumnull.png because Java string concatenation writes null
        // as text.
        File file = new File(activity.getFilesDir(), "album" + words + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static boolean hasRed(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // A pixel counts as red when red is above 200 and green below 60; white, black and grey
        // anti-aliased edges all fail that test.
        return Arrays.stream(px).anyMatch(c -> Color.red(c) > 200 && Color.green(c) < 60);
    }
}
