/*
 * Lists the stored alarm records and lets the user add new ones or delete existing ones. onCreate
 * sets up the ads, then fills the widget fields, creates the database helper, binds the add button
 * and draws the list. The add button checks the contacts permission where needed and opens
 * CreateAlarmActivity with ADD_RECORD. The result returns through onActivityResult, which inserts
 * the record and redraws the list. Deleting a row cancels that row's pending broadcast first and
 * then removes the database row.
 */
package com.calrario.scheduler;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calrario.scheduler.domain.AlarmDetails;
import com.calrario.scheduler.helper.Constants;
import com.calrario.scheduler.helper.ContactModel;
import com.calrario.scheduler.helper.DBHelper;
import com.calrario.scheduler.reciever.AlarmReciever;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.ArrayList;

public class HomeScreen extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    /**
     * Built in onCreate with the emulator and this device's ANDROID_ID as test devices, and used
     * only by onAddRecord to load the interstitial.
     */
    AdRequest ad;
    private AdView adView;
    private AdRequest adRequest;

    Button btnAddNewRecord;
    private String TAG = "ServiceWhatsappController";

    LinearLayout parentLayout;
    LinearLayout layoutDisplayPeople;
    TextView tvNoRecordsFound;
    AlarmDetails newItem;
    DBHelper dbHelper;
    StartAppAd startAppAd;

    private String rowID = null;

    /**
     * Its listener shows the ad as soon as a load completes, and loading starts only from
     * onAddRecord.
     */
    InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true);
        //for startapp ads

        startAppAd = new StartAppAd(this);
        startAppAd.showAd();
        startAppAd.loadAd();
        //setting intercitial ad
        setContentView(R.layout.activity_home_screen);
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.app_ID_google));


        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                // Each load that onAddRecord starts therefore ends in the ad being shown as soon
                // as it arrives.
                displayInterstitial();
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {

                // A failed load only goes to super, so nothing is shown and nothing is retried.
                super.onAdFailedToLoad(i);
            }
        });


        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // This request is kept for the interstitial only; the banner below is built from a
        // separate request without test devices.
        ad = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(android_id)
                .build();


        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(AdSize.BANNER);
        // The r1ad container comes from the layout set just above, so this lookup must follow
        // setContentView; the banner is added to it in code.
        RelativeLayout layout = findViewById(R.id.r1ad);
        layout.addView(adView);
        adRequest = new AdRequest.Builder()


                .build();
        adView.loadAd(adRequest);

        // The order matters: bindWidgetsWithEvent and displayAllRecords use the fields filled
        // here, and displayAllRecords also needs dbHelper from the next line.
        getAllWidgets();

        dbHelper = new DBHelper(this);
        bindWidgetsWithEvent();
        displayAllRecords();


    }

    /**
     * Does nothing if loading has not finished, so an early call shows no ad.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled editor leaves the list unchanged.
        if (resultCode == RESULT_OK) {


            String name = data.getStringExtra(Constants.ALARM_COLUMN_NAME);
            String message = data.getStringExtra(Constants.ALARM_COLUMN_MESSAGE);
            String enabled = data.getStringExtra(Constants.ALARM_COLUMN_ENABLED);
            String number = data.getStringExtra(Constants.ALARM_COLUMN_NUMBER);
            String alarmTime = data.getStringExtra(Constants.ALARM_COLUMN_ALARMTIME);
            // Holds the request code of the scheduled broadcast as text; at delete time
            // CancleAlarm parses it, so "7" cancels the alarm with request code 7.
            String pendingIntent = data.getStringExtra(Constants.ALARM_COLUMN_PENDINGINTENT);
            Log.d("data alarmpending", "<<<<<" + pendingIntent);

            // No ID is set here; the database assigns it on insert.
            ContactModel contact = new ContactModel();
            contact.setName(name);
            contact.setNumber(number);
            contact.setMessage(message);
            contact.setAlarmTime(alarmTime);
            contact.setEnabled(enabled);
            contact.setPendingintent(pendingIntent);
            // An UPDATE_RECORD result writes nothing and only redraws the list.
            if (requestCode == Constants.ADD_RECORD)
                dbHelper.insertContact(contact);

            displayAllRecords();
        }
    }

    /**
     * Rebuilds the list from the database on every call: one inflated alarms_list row per record,
     * each tagged with its row id and given a long-press menu. It is called from onCreate, from
     * onActivityResult and after each delete.
     */
    private void displayAllRecords() {
        /*if the mobile resumes the app then if we don't remomve previously added views then the same
        *records gets added to the layout again and again*/
        parentLayout.removeAllViews();

        ArrayList<ContactModel> allRecords = dbHelper.getAllRecords();

        if (allRecords.size() > 0) {

            //making the no records found label invisible if atleast one record
            //is found in db
            tvNoRecordsFound.setVisibility(View.GONE);

            for (int i = 0; i < allRecords.size(); i++) {
                final ContactModel contactModel = allRecords.get(i);
                // A new Holder per row, so each row's listeners capture that row's own values and
                // not the last row's.
                final Holder holder = new Holder();

                final View view = LayoutInflater.from(this).inflate(R.layout.alarms_list, null);
                com.rey.material.widget.LinearLayout inflateParentView = view.findViewById(R.id.inflateParentView);

                holder.tvFullName = view.findViewById(R.id.tvFullName);
                // The tag holds the database id, and the delete handler reads it back, so the row
                // that is deleted is the one that was long-pressed.
                view.setTag(contactModel.getID());

                holder.name = contactModel.getName();
                holder.message = contactModel.getMessage();
                holder.number = contactModel.getNumber();
                holder.pendingIntent = contactModel.getPendingintent();

                // For example, name "Team" and message "Meeting at 5" show as two lines: "Team",
                // then "Meeting at 5".
                String fullName = holder.name + '\n' + holder.message;

                holder.tvFullName.setText(fullName);

                // The menu has only one entry, so index 0 at the check below is the delete choice.
                final CharSequence[] items = new CharSequence[]{

                        Constants.DELETE
                };


                inflateParentView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreen.this);

                        builder.setItems(items, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (which == 0) {


                                    AlertDialog.Builder alert_delete_ok = new AlertDialog.Builder(HomeScreen.this);
                                    alert_delete_ok.setTitle("Delete Contact?");

                                    alert_delete_ok.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // The broadcast is cancelled before the row is
                                            // deleted. If the stored code cannot be parsed,
                                            // CancleAlarm throws and the row stays in the
                                            // database.
                                            CancleAlarm(holder.pendingIntent);
                                            ContactModel contact = new ContactModel();
                                            // Only the ID is set, because deleteContact matches on
                                            // the id alone.
                                            contact.setID(view.getTag().toString());
                                            dbHelper.deleteContact(contact);

                                            displayAllRecords();
                                        }
                                    });

                                    alert_delete_ok.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });

                                    alert_delete_ok.show();


                                }

                            }
                        });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });
                parentLayout.addView(view);
            }
        } else {
            //making the no records found label visible if no records found in db
            tvNoRecordsFound.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Rebuilds a PendingIntent that matches one scheduled with the same request code and an Intent
     * for AlarmReciever, because PendingIntent matching ignores extras. It then cancels that
     * PendingIntent in AlarmManager and invalidates the PendingIntent itself.
     */
    private void CancleAlarm(String requestCode) {

        Log.d("Pending intent id", ">>>>>" + requestCode);
        // Throws NumberFormatException for a null or non-numeric value, for example a record saved
        // without a pending-intent code.
        int id = Integer.parseInt(requestCode);
        Log.d("Pending intent id", ">>>>>" + id);
        Intent intent1 = new Intent(
                getApplicationContext(), AlarmReciever.class);
        // FLAG_UPDATE_CURRENT returns the existing PendingIntent if there is one and creates one
        // if not, so both cancels below work either way.
        PendingIntent sender = PendingIntent.getBroadcast(
                getApplicationContext(), id, intent1,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Get the AlarmManager service
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.cancel(sender);

        sender.cancel();
    }

    /**
     * Pre-fills CreateAlarmActivity with a row's name, message and number and sets DML_TYPE to
     * Update; its result comes back with the UPDATE_RECORD request code.
     */
    private void onUpdateRecord(String name, String message, String phoneNumber) {
        Intent intent = new Intent(this, CreateAlarmActivity.class);
        intent.putExtra(Constants.ALARM_COLUMN_NAME, name);
        intent.putExtra(Constants.ALARM_COLUMN_MESSAGE, message);
        intent.putExtra(Constants.ALARM_COLUMN_NUMBER, phoneNumber);
        intent.putExtra(Constants.DML_TYPE, Constants.UPDATE);

        startActivityForResult(intent, Constants.UPDATE_RECORD);
    }

    private void bindWidgetsWithEvent() {
        btnAddNewRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Runtime permission checks exist only from API 23. Older versions grant the
                // permission at install time and go straight to the editor.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_CONTACTS)
                            != PackageManager.PERMISSION_GRANTED) {

                        // No explanation needed, we can request the permission.

                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                                PERMISSIONS_REQUEST_READ_CONTACTS);

                        // PERMISSIONS_REQUEST_READ_CONTACTS is an
                        // app-defined int constant. The callback method gets the
                        // result of the request.
                    } else {

                        //if request is granted
                        onAddRecord();


                    }
                } else {
                    onAddRecord();
                }


            }
        });
    }

    /**
     * Per-row values captured by that row's listeners, as stored.
     */
    private class Holder {
        TextView tvFullName;
        String name, message, number, pendingIntent;
    }

    /**
     * Starts loading the interstitial before opening the editor; the listener set in onCreate
     * shows the ad once it loads.
     */
    private void onAddRecord() {

        interstitial.loadAd(ad);

        Intent intent = new Intent(this, CreateAlarmActivity.class);
        intent.putExtra(Constants.DML_TYPE, Constants.INSERT);
        startActivityForResult(intent, Constants.ADD_RECORD);
    }


    /**
     * All ids come from activity_home_screen, so this must run after setContentView or every field
     * stays null.
     */
    private void getAllWidgets() {
        btnAddNewRecord = findViewById(R.id.btnAddNewRecord);
        parentLayout = findViewById(R.id.parentLayout);
        layoutDisplayPeople = findViewById(R.id.layoutDisplayPeople);
        tvNoRecordsFound = findViewById(R.id.tvNoRecordsFound);

    }

    /**
     * Public with a single View parameter, the signature an android:onClick attribute in the
     * layout needs; it opens the Terms screen.
     */
    public void Termsncondition(View v) {
        Intent i = new Intent(getApplicationContext(), Terms.class);
        startActivity(i);
    }

    public void createDialog() {

        newItem = new AlarmDetails();
        getSupportFragmentManager();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only the contacts request code is handled, and any other code is ignored.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    //if request is granted
                    Intent intent = new Intent(this, CreateAlarmActivity.class);
                    intent.putExtra(Constants.DML_TYPE, Constants.INSERT);
                    startActivityForResult(intent, Constants.ADD_RECORD);


                } else {

                    Toast.makeText(this, "Until you grant the permission, we canot display the names", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }


}
