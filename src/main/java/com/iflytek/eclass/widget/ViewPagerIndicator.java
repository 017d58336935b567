package com.iflytek.eclass.widget;

public class ViewPagerIndicator {
}
