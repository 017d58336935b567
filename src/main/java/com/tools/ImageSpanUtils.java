package com.tools;

//SKELETON
public class ImageSpanUtils  {
}
