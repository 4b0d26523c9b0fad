/*
 * Lists the phone's contacts in a spinner and, on save, turns the chosen contact, the typed
 * message and the picked date and time into an exact wake-up broadcast to AlarmReciever. The
 * broadcast carries the contact's number, name and message. The same extras, plus the trigger
 * time, an enabled flag and the PendingIntent request code, go back to the caller as the activity
 * result. The names and numbers lists are filled from one cursor in the same order, so one spinner
 * position indexes both. A save with no contact selected or an empty message shows a toast and
 * leaves the activity open.
 */
package com.calrario.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.calrario.scheduler.helper.Constants;
import com.calrario.scheduler.reciever.AlarmReciever;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Picks a contact, a message and a time, schedules the AlarmReciever broadcast for that time and
 * returns the new record to HomeScreen.
 */
public class CreateAlarmActivity extends AppCompatActivity {

    Spinner spContacts;
    EditText etMessage;
    DatePicker dpDate;
    TimePicker tpTime;

    /**
     * Kept parallel to numbers: index i of each list comes from the same cursor row, and the
     * spinner shows only names.
     */
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<String> numbers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_alarm);

        spContacts = findViewById(R.id.spContacts);
        etMessage = findViewById(R.id.etMessage);
        dpDate = findViewById(R.id.dpDate);
        tpTime = findViewById(R.id.tpTime);

        // Every phone entry, by display name: HomeScreen asked for READ_CONTACTS before opening us.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // Column 0 is the display name and column 1 the number, following the projection order
        // above.
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
            numbers.add(cursor.getString(1));
        }
        cursor.close();
        // Because the adapter is built from names, spinner position p maps to names.get(p) and
        // numbers.get(p) in onSave.
        spContacts.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names));

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });
    }

    private void onSave() {
        // The position is INVALID_POSITION when the spinner has no items, for example when the
        // contacts query returned no rows.
        int position = spContacts.getSelectedItemPosition();
        String message = etMessage.getText().toString();
        if (position == AdapterView.INVALID_POSITION || message.isEmpty()) {
            Toast.makeText(this, "Choose a contact and write a message", Toast.LENGTH_SHORT).show();
            return;
        }

        Calendar calendar = Calendar.getInstance();
        // DatePicker months are zero-based like Calendar's, so they pass straight through; 2
        // January 2030 at 9:30 becomes set(2030, 0, 2, 9, 30, 0).
        calendar.set(dpDate.getYear(), dpDate.getMonth(), dpDate.getDayOfMonth(),
                tpTime.getCurrentHour(), tpTime.getCurrentMinute(), 0);
        // Calendar.getInstance starts from the current instant, so without this the trigger time
        // would keep the current millisecond remainder and not land exactly on the minute.
        calendar.set(Calendar.MILLISECOND, 0);
        long alarmTime = calendar.getTimeInMillis();

        // HomeScreen's CancleAlarm rebuilds this PendingIntent from the same request code.
        int requestCode = (int) System.currentTimeMillis();
        Intent alarmIntent = new Intent(getApplicationContext(), AlarmReciever.class);
        alarmIntent.putExtra(Constants.ALARM_COLUMN_NUMBER, numbers.get(position));
        alarmIntent.putExtra(Constants.ALARM_COLUMN_NAME, names.get(position));
        alarmIntent.putExtra(Constants.ALARM_COLUMN_MESSAGE, message);
        // The request code is what separates this PendingIntent from others for the same receiver;
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing one instead of keeping
        // stale ones.
        PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), requestCode,
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device; a time already in the
        // past makes AlarmManager fire at once.
        am.setExact(AlarmManager.RTC_WAKEUP, alarmTime, sender);

        // The result carries the alarm's name, number and message, and what HomeScreen stores beside.
        Intent result = new Intent().putExtras(alarmIntent);
        // Every value goes back as a String because the record keeps all its fields as Strings;
        // the request code is decimal text that can be parsed back to the int used above.
        result.putExtra(Constants.ALARM_COLUMN_ALARMTIME, String.valueOf(alarmTime));
        result.putExtra(Constants.ALARM_COLUMN_ENABLED, String.valueOf(true));
        result.putExtra(Constants.ALARM_COLUMN_PENDINGINTENT, String.valueOf(requestCode));
        // The result must be set before finish so that the caller receives RESULT_OK with these
        // extras; otherwise it sees RESULT_CANCELED.
        setResult(RESULT_OK, result);
        finish();
    }
}
