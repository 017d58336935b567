package cn.com.belterix.property;

/**
 * 资产接口
 */
public interface PropertyApi {
}
