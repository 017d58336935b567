package com.utils;

//SKELETON
public interface ImageProgressListener  {
}
