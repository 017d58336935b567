package cn.com.belterix.account.api;

/**
 * 角色相关接口：绑定角色、家长关系
 */
public interface RoleApi {
}
