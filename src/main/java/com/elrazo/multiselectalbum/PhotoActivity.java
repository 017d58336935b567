package com.elrazo.multiselectalbum;

//SKELETON
public class PhotoActivity extends android.app.Activity {
}
