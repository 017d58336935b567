package com.iflytek.utilities;

//SKELETON
public class ABTextUtil  {
}
