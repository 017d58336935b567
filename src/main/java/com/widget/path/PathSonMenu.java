package com.widget.path;

//SKELETON
public class PathSonMenu  {
}
