package com.google.zxing;

//SKELETON
public class CreateQRImage  {
}
