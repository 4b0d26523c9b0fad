package com.calrario.scheduler.domain;

/**
 * The alarm that HomeScreen.createDialog starts; it holds nothing yet.
 */
public class AlarmDetails {
}
