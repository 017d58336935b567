package com.media;

//SKELETON
public class FoxMedia  {
}
