/*
 * Robolectric tests that drive CreateAlarmActivity against a contacts provider serving two phone
 * entries, Ann and then Bob. One test follows the whole path: HomeScreen's add button starts the
 * create screen for a result, saving schedules the alarm and returns the record, and HomeScreen
 * then lists the row. The other two check that an empty message is refused and that firing the
 * scheduled PendingIntent starts a view intent with the contact's number and text. The save helper
 * always picks Bob and returns the trigger time the activity should compute. Scheduled alarms are
 * read through the shared ShadowAlarmManager field.
 */
package com.calrario.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.calrario.scheduler.helper.Constants;
import com.calrario.scheduler.reciever.AlarmReciever;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CreateAlarmActivityTest {

    /** The phone's contacts, as the contacts provider serves its phone entries. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the URI, projection, selection and sort order and returns the same two rows on
         * every call, with the name in column 0 and the number in column 1 as the activity reads
         * them.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            cursor.addRow(new Object[]{"Ann", "+1 555 0101"});
            // Bob is at position 1, the one save selects, which is why the assertions expect "+1
            // 555 0102" and "Bob".
            cursor.addRow(new Object[]{"Bob", "+1 555 0102"});
            return cursor;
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
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Tests read the alarms the activity scheduled through this shadow instead of querying
     * AlarmManager directly.
     */
    private final ShadowAlarmManager alarms =
            shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void serveContacts() {
        // Registering under ContactsContract.AUTHORITY makes the activity's Phone.CONTENT_URI
        // query reach Contacts, since that URI lives under the same authority.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void savedMessageIsScheduledAndListed() {
        // With the permission already granted, the add button opens the create screen for a result
        // straight away rather than first asking for READ_CONTACTS.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        HomeScreen home = Robolectric.setupActivity(HomeScreen.class);
        home.findViewById(R.id.btnAddNewRecord).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CreateAlarmActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(Constants.ADD_RECORD, started.requestCode);

        // Building from the intent HomeScreen started runs the activity as HomeScreen launched it.
        CreateAlarmActivity create = Robolectric.buildActivity(CreateAlarmActivity.class, started.intent).setup().get();
        long time = save(create, "Hello");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // Exact equality holds only because the activity zeroes seconds and milliseconds, just as
        // save's expected Calendar does.
        assertEquals(time, alarm.triggerAtTime);
        assertEquals(AlarmReciever.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        Intent result = shadowOf(create).getResultIntent();
        // The request code stored in the result must match the PendingIntent's, so that the alarm
        // can later be rebuilt and cancelled from the stored record.
        assertEquals(shadowOf(alarm.operation).getRequestCode(),
                Integer.parseInt(result.getStringExtra(Constants.ALARM_COLUMN_PENDINGINTENT)));
        assertTrue(create.isFinishing());

        // Feeding the result back should add one row whose text is the name, a newline, then the
        // message.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, result);
        LinearLayout rows = home.findViewById(R.id.parentLayout);
        assertEquals(1, rows.getChildCount());
        assertEquals("Bob\nHello", HomeScreenTest.rowText(rows, 0));
    }

    @Test
    public void emptyMessageIsRefused() {
        // The permission is not granted here, yet the activity still opens and loads the
        // provider's rows.
        CreateAlarmActivity create = Robolectric.setupActivity(CreateAlarmActivity.class);
        save(create, "");
        assertNotNull(ShadowToast.getLatestToast());
        // A refused save schedules nothing, leaves the default RESULT_CANCELED and keeps the
        // activity open.
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(create).getResultCode());
        assertFalse(create.isFinishing());
    }

    @Test
    public void firedAlarmOpensWhatsappWithNumberAndMessage() throws Exception {
        // Spaces and an ampersand in the text check that the message survives query-parameter
        // encoding and decoding intact.
        save(Robolectric.setupActivity(CreateAlarmActivity.class), "Hello there & more");
        alarms.getNextScheduledAlarm().operation.send();
        // send only queues the broadcast; idling the main looper lets AlarmReciever run before the
        // started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent whatsapp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        // The phone parameter is Bob's number, so the receiver used the extras saved from position
        // 1.
        assertEquals("+1 555 0102", whatsapp.getData().getQueryParameter("phone"));
        assertEquals("Hello there & more", whatsapp.getData().getQueryParameter("text"));
    }

    /** Picks the second contact, types the message, sets 2 January 2030 at 9:30 and saves. */
    private static long save(CreateAlarmActivity create, String message) {
        ((Spinner) create.findViewById(R.id.spContacts)).setSelection(1);
        ((EditText) create.findViewById(R.id.etMessage)).setText(message);
        ((DatePicker) create.findViewById(R.id.dpDate)).updateDate(2030, Calendar.JANUARY, 2);
        // The hour and minute here, with the date above, must match the values the Calendar below
        // is built from.
        TimePicker time = create.findViewById(R.id.tpTime);
        time.setCurrentHour(9);
        time.setCurrentMinute(30);
        // The click runs onSave synchronously, so callers can check alarms and the result right
        // after save returns.
        create.findViewById(R.id.btnSave).performClick();

        Calendar expected = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, and Calendar.getInstance uses the same default
        // time zone as the activity, so 2030, month 0, day 2, 9:30 gives the same millis.
        expected.clear();
        expected.set(2030, Calendar.JANUARY, 2, 9, 30);
        return expected.getTimeInMillis();
    }
}
