package com.iflytek.utilities;

//SKELETON
public interface TabAdapter  {
}
