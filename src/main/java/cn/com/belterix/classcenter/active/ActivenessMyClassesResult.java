package cn.com.belterix.classcenter.active; public class ActivenessMyClassesResult {}
