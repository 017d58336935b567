package com.tools;

//SKELETON
public class HttpUtils  {
}
