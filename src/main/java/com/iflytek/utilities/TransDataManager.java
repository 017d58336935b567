package com.iflytek.utilities;

//SKELETON
public class TransDataManager  {
}
