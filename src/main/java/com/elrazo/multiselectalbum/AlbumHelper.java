package com.elrazo.multiselectalbum;

//SKELETON
public class AlbumHelper  {
}
