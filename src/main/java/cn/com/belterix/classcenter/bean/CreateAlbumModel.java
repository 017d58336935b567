package cn.com.belterix.classcenter.bean; public class CreateAlbumModel {}
