package com.widget.path.anim;

//SKELETON
public class ZoomAnimation  {
}
