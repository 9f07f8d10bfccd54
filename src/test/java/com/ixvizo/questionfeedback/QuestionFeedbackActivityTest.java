/*
 * Drives QuestionFeedbackActivity from start to finish under Robolectric. setUp starts StandIns
 * and its service and logs an account in. It then writes an 8×8 JPEG to the cache and registers
 * Media as the MediaStore provider, so the image picker finds that file. The test fills the form,
 * checks that a bad contact is refused, picks the photo through ImagePickerActivity and sends. It
 * then inspects the form request and the zip that the cloud received. tearDown closes StandIns.
 */
package com.ixvizo.questionfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvizo.questionfeedback.utils.FileUtils;
import com.ixvizo.questionfeedback.view.imagepicker.ImagePickerActivity;
import com.renvinix.znlib.util.LogUtils;
import com.ui.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.cloud.StandInCloud;
import testsupport.StandIns;

/** A question sent from the feedback screen with a photo and the zipped logs. */
@RunWith(RobolectricTestRunner.class)
public class QuestionFeedbackActivityTest {
    private StandIns standIns;
    private StandInCloud cloud;
    private StandInCloud.Account account;
    private File photo;

    /** The device's picture store, holding one photo. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself; setUp sets it before registering,
         * and every query reads it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // addRow needs as many values as the projection has columns, so a query must ask for
            // exactly two: the path column, then the MIME type column.
            MatrixCursor c = new MatrixCursor(projection);
            // Any URI without "images" gets an empty cursor, so the single photo is all the picker
            // can list.
            if (uri.toString().contains("images")) c.addRow(new Object[]{path, "image/jpeg"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        standIns = StandIns.start();
        cloud = standIns.cloud;
        standIns.startService();
        account = Screens.login(cloud, "13700001111");
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lamp.jpg");
        // This writes a real JPEG file at the path the provider reports; ImageIO is available
        // because Robolectric tests run on the JVM.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Media.path = photo.getAbsolutePath();
        // Registered under MediaStore.AUTHORITY, so the app's media store queries reach Media.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void questionWithTextContactAndPhotoIsSentWithTheLogs() throws Exception {
        // A log line is written before sending, so the zipped logs have a log/ .txt entry to check
        // at the end.
        LogUtils.print("lamp went dark");
        // The user id goes in as a string extra under OPPLEID, and it comes back below as the
        // "uid" form field.
        Intent start = new Intent().putExtra(QuestionFeedbackActivity.OPPLEID, String.valueOf(account.id));
        QuestionFeedbackActivity screen = Robolectric.buildActivity(QuestionFeedbackActivity.class, start).setup().get();
        // categories and jobs from the cloud, the first of each chosen
        StandIns.await(() -> !text(screen, R.id.tv_job).isEmpty());
        assertEquals("Device", text(screen, R.id.tv_classifyone));
        assertEquals("Cannot add device", text(screen, R.id.tv_classifytwo));
        assertEquals("User", text(screen, R.id.tv_job));

        type(screen, R.id.et_questiondetail, "The lamp does not switch on");
        type(screen, R.id.et_name, "Li Lei");
        type(screen, R.id.et_phoneoremail, "not a contact");
        screen.findViewById(R.id.btn_confirm).performClick();
        // A contact that is neither a phone number nor a mail address is refused with this toast,
        // so a valid address is typed next.
        assertEquals(screen.getString(R.string.input_right_phone_mail), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_phoneoremail, "lilei@mail.example");

        // the add cell opens the picker; left without a choice, the add cell stays
        RecyclerView pics = screen.findViewById(R.id.rcv_picselect);
        // Under Robolectric a RecyclerView has no child views until it is measured and laid out;
        // 600×300 leaves room for the add cell.
        pics.measure(0, 0);
        pics.layout(0, 0, 600, 300);
        pics.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        // A cancelled pick comes back with RESULT_CANCELED and no data; a count of 1 shows that
        // only the add cell remains.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, pics.getAdapter().getItemCount());
        // the photo is picked there
        pics.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.picker_list);
        // The picker lists two entries, with the photo from Media at position 1.
        assertEquals(2, list.getAdapter().getCount());
        // Clicks position 1 with id 1 and no view, which selects the photo.
        list.performItemClick(null, 1, 1);
        picker.findViewById(R.id.picker_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result intent is handed back as the answer to the pick request, as the
        // system does after the picker finishes.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        Thread.sleep(1000); // the screen ignores a second click within a second
        screen.findViewById(R.id.btn_confirm).performClick();
        StandIns.await(screen::isFinishing);
        StandInCloud.Request sent = cloud.requests().stream()
                .filter(r -> r.path.endsWith("feedback/question/add")).findFirst().get();
        assertEquals(String.valueOf(account.id), sent.form.get("uid"));
        // These ids match the first category, subcategory and job that were selected by default
        // above.
        assertEquals("1", sent.form.get("qu_cls"));
        assertEquals("11", sent.form.get("qu_sub_cls"));
        assertEquals("The lamp does not switch on", sent.form.get("qu_desc"));
        assertEquals("lilei@mail.example", sent.form.get("contact"));
        assertEquals("1", sent.form.get("job"));

        Set<String> names = new HashSet<>();
        // feedbackLogs(0) gives the bytes of the first log upload the cloud got, and every entry
        // name in it is collected.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(cloud.feedbackLogs(0)))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) names.add(e.getName());
        }
        assertTrue(names.toString(), names.contains("pic/lamp.jpg"));
        assertTrue(names.toString(), names.stream().anyMatch(n -> n.startsWith("log/") && n.endsWith(".txt")));
        assertFalse("copied pictures are removed after sending", new File(FileUtils.pathPic, "lamp.jpg").exists());
    }
}
