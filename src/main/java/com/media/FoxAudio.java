package com.media;

//SKELETON
public class FoxAudio  {
}
