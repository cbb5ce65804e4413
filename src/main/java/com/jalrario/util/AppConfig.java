/*
 * Holds the app's run mode in one eagerly created shared instance, which setMode overwrites.
 */
package com.jalrario.util;

/**
 * 应用运行配置 (单例)。SplashActivity 在启动时设置运行模式。
 */
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    private int mode;

    public static AppConfig getInstance() {
        return instance;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
