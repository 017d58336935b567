package com.media;

//SKELETON
public class FoxBitmap  {
}
