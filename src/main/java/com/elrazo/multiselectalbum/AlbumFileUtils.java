package com.elrazo.multiselectalbum;

//SKELETON
public class AlbumFileUtils  {
}
