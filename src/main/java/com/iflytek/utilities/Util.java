package com.iflytek.utilities;

//SKELETON
public class Util  {
}
