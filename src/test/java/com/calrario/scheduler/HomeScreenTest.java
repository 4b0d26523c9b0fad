/*
 * Robolectric tests for HomeScreen and DBHelper. They check that the launcher intent resolves to
 * HomeScreen and that stored records appear as rows in insertion order, with the no-records label
 * hidden. They check that a long-press delete removes a row and cancels its alarm only when
 * confirmed, and that the terms link opens Terms on a bundled asset page. They check that the add
 * button asks for READ_CONTACTS and opens the create screen only after it is granted, and that
 * DBHelper inserts, updates and reads by id. Rows are inserted directly through DBHelper with
 * store, and HomeScreen is expected to list them.
 */
package com.calrario.scheduler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrario.scheduler.helper.Constants;
import com.calrario.scheduler.helper.ContactModel;
import com.calrario.scheduler.helper.DBHelper;
import com.calrario.scheduler.reciever.AlarmReciever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Rows written through this helper are the ones the HomeScreen instances in these tests are
     * expected to display.
     */
    private final DBHelper dbHelper = new DBHelper(context);

    @Test
    public void launcherOpensHomeScreenListingStoredMessages() {
        // Resolving the package's launch intent checks that the manifest's launcher entry is
        // HomeScreen.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(HomeScreen.class.getName(), launch.getComponent().getClassName());
        // This instance is built before any store call, so it must show the no-records label.
        HomeScreen empty = Robolectric.buildActivity(HomeScreen.class, launch).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvNoRecordsFound).getVisibility());

        store("Ann", "Hi", "7");
        store("Bob", "Yo", "8");
        // A fresh instance is needed after storing, because the list is filled when the activity
        // is set up.
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, launch).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.tvNoRecordsFound).getVisibility());
        LinearLayout rows = home.findViewById(R.id.parentLayout);
        assertEquals(2, rows.getChildCount());
        // Each row's text is the contact name, a newline, then the message.
        assertEquals("Ann\nHi", rowText(rows, 0));
        assertEquals("Bob\nYo", rowText(rows, 1));
    }

    @Test
    public void deleteCancelsThatRowsAlarmOnlyOnOk() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request codes 7 and 8 match the codes stored below for Ann and Bob, so the remaining
        // alarm shows which one the delete cancelled.
        for (int requestCode : new int[]{7, 8}) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, 1000, PendingIntent.getBroadcast(context, requestCode,
                    new Intent(context, AlarmReciever.class), PendingIntent.FLAG_UPDATE_CURRENT));
        }
        store("Ann", "Hi", "7");
        store("Bob", "Yo", "8");
        HomeScreen home = Robolectric.setupActivity(HomeScreen.class);
        LinearLayout rows = home.findViewById(R.id.parentLayout);

        // The negative button must leave everything alone: both rows, both database records and
        // both alarms.
        deleteRow(rows.getChildAt(0), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, rows.getChildCount());
        assertEquals(2, dbHelper.numberOfRows());
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());

        // Confirming with the positive button removes Ann's row and record and cancels alarm 7,
        // leaving only Bob's alarm with code 8.
        deleteRow(rows.getChildAt(0), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, rows.getChildCount());
        assertEquals("Bob\nYo", rowText(rows, 0));
        assertEquals(1, dbHelper.numberOfRows());
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
        assertEquals(8, shadowOf(shadowOf(alarmManager).getNextScheduledAlarm().operation).getRequestCode());
    }

    @Test
    public void termsLinkShowsBundledPage() throws Exception {
        HomeScreen home = Robolectric.setupActivity(HomeScreen.class);
        home.findViewById(R.id.tvTerms).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Terms.class.getName(), started.getComponent().getClassName());

        Terms terms = Robolectric.buildActivity(Terms.class, started).setup().get();
        WebView web = terms.findViewById(R.id.termsweb);
        // The page must load from the app's assets folder.
        assertEquals("file:///android_asset/faq.html", shadowOf(web).getLastLoadedUrl());
        // Opening the asset throws an IOException if faq.html is not bundled, so this line fails
        // the test in that case.
        terms.getAssets().open("faq.html").close();
    }

    @Test
    public void addAsksForContactsAndOpensCreateScreenOnlyWhenGranted() {
        HomeScreen home = Robolectric.setupActivity(HomeScreen.class);
        home.findViewById(R.id.btnAddNewRecord).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
        // Clearing here makes the later null check see only activities started after the
        // permission result.
        shadowOf(home).clearNextStartedActivities();

        // A denial shows a toast and starts nothing.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Until you grant the permission, we canot display the names", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Only the granted result starts CreateAlarmActivity for a result, using the ADD_RECORD
        // request code.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CreateAlarmActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(Constants.ADD_RECORD, started.requestCode);
    }

    @Test
    public void storeUpdatesAndReadsRowsById() {
        store("Ann", "Hi", "7");
        store("Bob", "Yo", "8");
        assertEquals(2, dbHelper.numberOfRows());

        // Index 0 is taken to be Ann, the first record inserted; the update keys on her id.
        ContactModel ann = dbHelper.getAllRecords().get(0);
        ann.setMessage("Bye");
        // Updating changes only the matching id's message and adds no row, so the count stays 2
        // and Bob's message is unchanged.
        dbHelper.updateContact(ann);
        assertEquals("Bye", message(ann.getID()));
        assertEquals("Yo", message(dbHelper.getAllRecords().get(1).getID()));
        assertEquals(2, dbHelper.numberOfRows());

        // An id with no record gives an empty cursor rather than null, so moveToFirst returns
        // false.
        Cursor missing = dbHelper.getData("99");
        assertFalse(missing.moveToFirst());
        missing.close();
    }

    /**
     * Reads the stored message for one id and fails the test if no record has that id.
     */
    private String message(String rowId) {
        Cursor cursor = dbHelper.getData(rowId);
        assertTrue(cursor.moveToFirst());
        String message = cursor.getString(cursor.getColumnIndex(DBHelper.ALARM_COLUMN_MESSAGE));
        cursor.close();
        return message;
    }

    /**
     * Fills only the name, message and request code; the other fields stay null.
     */
    private void store(String name, String message, String requestCode) {
        ContactModel contact = new ContactModel();
        contact.setName(name);
        contact.setMessage(message);
        contact.setPendingintent(requestCode);
        dbHelper.insertContact(contact);
    }

    /**
     * Package-private and static so that CreateAlarmActivityTest can read HomeScreen rows the same
     * way.
     */
    static String rowText(LinearLayout rows, int index) {
        return ((TextView) rows.getChildAt(index).findViewById(R.id.tvFullName)).getText().toString();
    }

    /**
     * A long click on the row's inner view opens a list dialog; choosing its first item opens a
     * second alert dialog, which is fetched again before the given button is pressed.
     */
    private static void deleteRow(View row, int button) {
        row.findViewById(R.id.inflateParentView).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Idling the main looper runs any work the button click posted before the caller checks
        // rows, records and alarms.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
