package com.iflytek.eclass.widget.looperpager;

public class ViewPagerScroller {
}
