package com.jalrario.obd.pid;

/**
 * Kind of value a PID gives.
 */
public enum DataType {
    INT,
    FLOAT
}
