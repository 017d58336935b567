package com.utils;

//SKELETON
public interface ImageloadingListener  {
}
