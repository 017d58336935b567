package cn.com.belterix.courseelective.bean;

public class ServerTimeResult {
}
