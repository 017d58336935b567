package com.tools;

//SKELETON
public class PinYinUtils  {
}
