package com.tools;

//SKELETON
public class FileUtils  {
}
