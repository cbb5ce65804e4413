package com.jalrario.bean;

/**
 * Element type of UserInfo.mainFormOrderList; no caller reads its content.
 */
public class MainFormOrder {
}
