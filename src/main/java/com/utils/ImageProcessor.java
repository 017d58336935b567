package com.utils;

//SKELETON
public interface ImageProcessor  {
}
