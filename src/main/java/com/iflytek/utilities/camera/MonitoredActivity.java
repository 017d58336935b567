package com.iflytek.utilities.camera;

//SKELETON
public class MonitoredActivity extends android.app.Activity {
}
