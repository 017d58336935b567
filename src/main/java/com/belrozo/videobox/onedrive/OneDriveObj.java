package com.belrozo.videobox.onedrive;

//SKELETON
public class OneDriveObj  {
}
