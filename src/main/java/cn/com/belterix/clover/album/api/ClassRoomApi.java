package cn.com.belterix.clover.album.api;

/**
 * 班级空间接口
 */
public interface ClassRoomApi {
}
