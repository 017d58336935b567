package com.iflytek.utilities.camera;

//SKELETON
public class CropContainer  {
}
