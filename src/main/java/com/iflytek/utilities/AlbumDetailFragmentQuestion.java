package com.iflytek.utilities;

//SKELETON
public class AlbumDetailFragmentQuestion extends android.support.v4.app.Fragment {
}
