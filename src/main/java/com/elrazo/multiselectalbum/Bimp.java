package com.elrazo.multiselectalbum;

//SKELETON
public class Bimp  {
}
