/*
 * Plain holder for one scheduled-message record: id, contact name, number, message text, alarm
 * time, enabled flag and PendingIntent request code. Every field is a String with its own getter
 * and setter. The tests build one with only some fields set and pass it to DBHelper.insertContact,
 * and they read instances back from getAllRecords with the id filled in.
 */
package com.calrario.scheduler.helper;

/**
 * One scheduled message as DBHelper stores it, every value kept as a String.
 */
public class ContactModel {

    /**
     * All fields start null, and any field that is never set stays null; pendingintent holds the
     * request code as decimal text, such as "7".
     */
    private String id, name, number, message, alarmTime, enabled, pendingintent;

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getPendingintent() {
        return pendingintent;
    }

    public void setPendingintent(String pendingintent) {
        this.pendingintent = pendingintent;
    }
}
