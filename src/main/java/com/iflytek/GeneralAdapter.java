package com.iflytek;

//SKELETON
public abstract class GeneralAdapter<T> extends android.widget.BaseAdapter {
}
