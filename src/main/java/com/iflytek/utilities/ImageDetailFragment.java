package com.iflytek.utilities;

//SKELETON
public class ImageDetailFragment extends android.support.v4.app.Fragment {
}
