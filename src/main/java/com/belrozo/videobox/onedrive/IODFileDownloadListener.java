package com.belrozo.videobox.onedrive;

//SKELETON
public interface IODFileDownloadListener  {
}
