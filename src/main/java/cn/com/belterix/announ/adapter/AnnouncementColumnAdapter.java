package cn.com.belterix.announ.adapter; public class AnnouncementColumnAdapter {}
