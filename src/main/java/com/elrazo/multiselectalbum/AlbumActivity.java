package com.elrazo.multiselectalbum;

//SKELETON
public class AlbumActivity extends android.app.Activity {
}
