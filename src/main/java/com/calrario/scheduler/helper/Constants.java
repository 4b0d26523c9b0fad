/*
 * Holds shared keys. DML_TYPE and its Insert, Update and Delete values tell CreateAlarmActivity
 * its mode. The column names also serve as Intent extra keys between HomeScreen and the editor.
 * ADD_RECORD and UPDATE_RECORD are activity request codes.
 */
package com.calrario.scheduler.helper;

public class Constants {


    public static final String DML_TYPE = "DML_TYPE";
    public static final String INSERT = "Insert";
    public static final String DELETE = "Delete";
    public static final String UPDATE = "Update";


    public static final String ALARM_COLUMN_ID = "id";
    public static final String ALARM_COLUMN_NAME = "name";
    public static final String ALARM_COLUMN_NUMBER = "number";
    public static final String ALARM_COLUMN_MESSAGE = "message";
    /**
     * DBHelper's table has no column with this name.
     */
    public static final String ALARM_COLUMN_ALARMIMAGE = "image";
    public static final String ALARM_COLUMN_ALARMTIME = "alarmtime";
    public static final String ALARM_COLUMN_PENDINGINTENT = "pendingintent";
    public static final String ALARM_COLUMN_ENABLED = "enabled";

    /**
     * onActivityResult compares these codes, and only ADD_RECORD leads to a database write.
     */
    public static final int ADD_RECORD = 0;
    public static final int UPDATE_RECORD = 1;

}
