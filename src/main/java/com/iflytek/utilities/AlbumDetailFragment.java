package com.iflytek.utilities;

//SKELETON
public class AlbumDetailFragment extends android.support.v4.app.Fragment {
}
