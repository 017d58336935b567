package com.utils;

//SKELETON
public interface GalleryAdapter<T>  {
}
