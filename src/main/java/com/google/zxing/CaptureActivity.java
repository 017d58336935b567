package com.google.zxing;

//SKELETON
public class CaptureActivity extends android.app.Activity {
}
