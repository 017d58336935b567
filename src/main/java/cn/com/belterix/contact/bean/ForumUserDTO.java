package cn.com.belterix.contact.bean; public class ForumUserDTO {}
