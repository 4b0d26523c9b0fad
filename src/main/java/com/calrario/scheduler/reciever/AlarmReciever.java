package com.calrario.scheduler.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calrario.scheduler.helper.Constants;

/**
 * Fires at a message's time and opens WhatsApp's send link with that number and text.
 */
public class AlarmReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri uri = Uri.parse("https://api.whatsapp.com/send").buildUpon()
                .appendQueryParameter("phone", intent.getStringExtra(Constants.ALARM_COLUMN_NUMBER))
                .appendQueryParameter("text", intent.getStringExtra(Constants.ALARM_COLUMN_MESSAGE))
                .build();
        Intent whatsapp = new Intent(Intent.ACTION_VIEW, uri);
        whatsapp.setPackage("com.whatsapp");
        // A receiver has no task of its own.
        whatsapp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(whatsapp);
    }
}
