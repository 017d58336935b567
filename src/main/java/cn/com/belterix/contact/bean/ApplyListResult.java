package cn.com.belterix.contact.bean; public class ApplyListResult {}
