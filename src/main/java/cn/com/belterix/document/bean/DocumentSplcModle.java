package cn.com.belterix.document.bean;

public class DocumentSplcModle {
}
