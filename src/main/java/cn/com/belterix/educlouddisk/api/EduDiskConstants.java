/*
 * Holds mutable static disk state shared by callers, such as role type, storage and current id,
 * and splits an int permission value into its power-of-two flags.
 */
package cn.com.belterix.educlouddisk.api;

import java.util.ArrayList;
import java.util.List;

/**
 * 网盘常量类
 */
public class EduDiskConstants {

    // 网盘用户的类型
    public static int roleType;
    // 个人网盘存储空间
    public static int cyStorage;
    // 当前ID
    public static String currentId = "";
    //网盘分享类型
    public static String personShare = "0";
    
    public static final int CY_FILE_UPLOAD_SUCCESS = 6001;
    
    //权限中包含的值
    public static List<Integer> hasPermission(int value){
        List<Integer> permission = new ArrayList<Integer>();
        // For value 5 (binary 101) the result is [1, 4]. Only bits 0 through 10 are tested, so
        // higher bits never appear.
        for(int i=0;i<11;i++){
            int v = (int)Math.pow(2, i);
            if((v&value)==v){
                permission.add(v);
            }
        }
        return permission;
    }
}
