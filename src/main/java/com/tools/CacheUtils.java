package com.tools;

//SKELETON
public class CacheUtils  {
}
