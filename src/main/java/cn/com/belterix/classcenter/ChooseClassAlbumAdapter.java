package cn.com.belterix.classcenter; public class ChooseClassAlbumAdapter {}
