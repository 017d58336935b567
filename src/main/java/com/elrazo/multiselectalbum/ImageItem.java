package com.elrazo.multiselectalbum;

//SKELETON
public class ImageItem  {
}
