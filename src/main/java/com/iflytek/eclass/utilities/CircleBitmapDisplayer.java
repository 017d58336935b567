package com.iflytek.eclass.utilities;

public class CircleBitmapDisplayer {
}
