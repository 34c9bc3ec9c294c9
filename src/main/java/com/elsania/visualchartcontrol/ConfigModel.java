/*
 * Static getters and setters over two SharedPreferences files, opened privately and looked up
 * again on each call. Test settings such as rows, distance, pattern, pad width and visual type go
 * to config_info. The four eye result strings go to visual_result. Integer getters default to 0,
 * except pad width, which falls back to Config.padW. String getters default to the empty string.
 * getVisualResult reads the four result strings back and returns them under its own set of keys.
 */
package com.elsania.visualchartcontrol;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class ConfigModel {
    /* 视检起始行 */
    public static int getStartRow(Context context) {
        SharedPreferences sp = getConfigSp(context);
        // Returns 0 until setStartRow has stored a value; end_row, distance, pattern and
        // visualType use the same 0 default.
        return sp.getInt("start_row", 0);
    }
    
    public static void setStartRow(Context context, int index) {
        SharedPreferences sp = getConfigSp(context);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getter called right after already sees the new value.
        sp.edit().putInt("start_row", index).apply();
    }
    
    /* 视检结束行 */
    public static int getEndRow(Context context) {
        SharedPreferences sp = getConfigSp(context);
        return sp.getInt("end_row", 0);
    }
    
    public static void setEndRow(Context context, int index) {
        SharedPreferences sp = getConfigSp(context);
        sp.edit().putInt("end_row", index).apply();
    }
    
    /* 测试距离 */
    public static int getDistance(Context context) {
        SharedPreferences sp = getConfigSp(context);
        return sp.getInt("distance", 0);
    }
    
    public static void setDistance(Context context, int distance) {
        SharedPreferences sp = getConfigSp(context);
        sp.edit().putInt("distance", distance).apply();
    }

    /* 图案 */
    public static int getPattern(Context context) {
        SharedPreferences sp = getConfigSp(context);
        return sp.getInt("pattern", 0);
    }
    
    public static void setPattern(Context context, int value) {
        SharedPreferences sp = getConfigSp(context);
        sp.edit().putInt("pattern", value).apply();
    }
    
    /* 右眼 */
    public static String getEyeRight(Context context) {
        SharedPreferences sp = getResultSp(context);
        // Returns "" until a right-eye result has been saved, and the other three result getters
        // behave the same way.
        return sp.getString("eye_right", "");
    }
    
    public static void setEyeRight(Context context, String result) {
        SharedPreferences sp = getResultSp(context);
        sp.edit().putString("eye_right", result).apply();
    }

    /* 左眼 */
    public static String getEyeLeft(Context context) {
        SharedPreferences sp = getResultSp(context);
        return sp.getString("eye_left", "");
    }
    
    public static void setEyeLeft(Context context, String result) {
        SharedPreferences sp = getResultSp(context);
        sp.edit().putString("eye_left", result).apply();
    }

    /* 右眼佩戴 */
    public static String getGlassRight(Context context) {
        SharedPreferences sp = getResultSp(context);
        return sp.getString("glass_right", "");
    }
    
    public static void setGlassRight(Context context, String result) {
        SharedPreferences sp = getResultSp(context);
        sp.edit().putString("glass_right", result).apply();
    }

    /* 左眼佩戴 */
    public static String getGlassLeft(Context context) {
        SharedPreferences sp = getResultSp(context);
        return sp.getString("glass_left", "");
    }
    
    public static void setGlassLeft(Context context, String result) {
        SharedPreferences sp = getResultSp(context);
        sp.edit().putString("glass_left", result).apply();
    }

    /* 获取平板宽度 */
    public static int getPadWidth(Context context) {
        SharedPreferences sp = getConfigSp(context);
        // Falls back to Config.padW (345) until a width is saved. ConnectActivity stores the
        // PAD_WIDTH extra that the main screen hands it, this same width, each time a connection
        // completes.
        return sp.getInt("pad_width", Config.padW);
    }
    
    public static void setPadWidth(Context context, int padWidth) {
        SharedPreferences sp = getConfigSp(context);
        sp.edit().putInt("pad_width", padWidth).apply();
    }

    /* 视标类型 */
    public static int getVisualType(Context context) {
        SharedPreferences sp = getConfigSp(context);
        return sp.getInt("visualType", 0);
    }
    
    public static void setVisualType(Context context, int type) {
        SharedPreferences sp = getConfigSp(context);
        sp.edit().putInt("visualType", type).apply();
    }

    /* 获取视检结果 */
    public static Map<String, String> getVisualResult(Context context) {
        // The map keys differ from the storage keys. For example, if only setEyeRight(ctx, "5.0")
        // was called, the map holds right_luo_yan = "5.0" and "" for the other three keys.
        Map<String, String> map = new HashMap<>();
        String eyeRight = getEyeRight(context);
        String eyeLeft = getEyeLeft(context);
        String glassRight = getGlassRight(context);
        String glassLeft = getGlassLeft(context);
    
        map.put("right_luo_yan", eyeRight);
        map.put("left_luo_yan", eyeLeft);
        map.put("right_jiao_zheng", glassRight);
        map.put("left_jiao_zheng", glassLeft);
        return map;
    }

    private static SharedPreferences getConfigSp(Context context) {
        // Settings live in config_info, separate from the results file, so clearing one file
        // leaves the other intact.
        return context.getSharedPreferences("config_info", Context.MODE_PRIVATE);
    }

    private static SharedPreferences getResultSp(Context context) {
        // Holds only the four eye result strings.
        return context.getSharedPreferences("visual_result", Context.MODE_PRIVATE);
    }
}
