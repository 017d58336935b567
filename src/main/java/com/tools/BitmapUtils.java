package com.tools;

//SKELETON
public class BitmapUtils  {
}
