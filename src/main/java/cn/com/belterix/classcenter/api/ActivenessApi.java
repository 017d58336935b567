package cn.com.belterix.classcenter.api; public interface ActivenessApi {}
