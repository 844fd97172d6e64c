// Stand-in for Google Analytics' Tracker: the app only holds it.
package com.google.android.gms.analytics;

public class Tracker {
}
