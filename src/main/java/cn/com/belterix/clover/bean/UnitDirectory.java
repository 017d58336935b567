package cn.com.belterix.clover.bean;

/**
 * 课本目录层级：Unit1 单元，Unit2 课时
 */
public enum UnitDirectory {
	Unit1,
	Unit2
}
