package com.belrozo.cmmlib;

//SKELETON
public class AppUtil  {
}
