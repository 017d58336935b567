package cn.com.belterix.util;

//SKELETON
public class MathUtils  {
}
