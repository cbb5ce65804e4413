package com.jalrario.data;

/**
 * Reply to saving the tyre pressure check settings: only result and message.
 */
public class TirePressureExamReturnData extends BaseReturnData {
}
