package com.iflytek.utilities.scansdcard;

//SKELETON
public class LocalFileModel  {
}
