/*
 * Static defaults and fixed option lists kept in public static fields. ConfigModel.getPadWidth
 * uses padW as its fallback when no width has been saved. Each list is an anonymous ArrayList
 * subclass filled by an instance initializer. The lists are public and mutable, so a change made
 * by any caller is seen by every other caller.
 */
package com.elsania.visualchartcontrol;

import java.util.ArrayList;
import java.util.List;

public class Config {
    public static long timeInterval = 1000L;
    public static int padW = 345; // 平板屏幕宽度
    /** mac地址列表 */
    public static List<String> macList = new ArrayList<String>() {{
        add("00:AE:FA:74:B0:A3");
    }};
    
    /** 视标列表 */
    public static List<String> chartList = new ArrayList<String>() {{
        add("4.0");
        add("4.1");
        add("4.2");
        add("4.3");
        add("4.4");
        add("4.5");
        add("4.6");
        add("4.7");
        add("4.8");
        add("4.9");
        add("5.0");
        add("5.1");
        add("5.2");
        add("5.3");
    }};
    
    /** 其他数据列表 */
    public static List<String> othersList = new ArrayList<String>() {{
        add("3.3");
        add("3.4");
        add("3.5");
        add("3.6");
        add("3.7");
        add("3.8");
        add("3.9");
        add("指数50");
        add("指数40");
        add("指数20");
        add("指数10");
        add("眼前手动");
        add("无光感");
        add("光感");
        add("义眼");
        add("拒查");
        add("其他");
    }};
}
