/*
 * Engine runtime command with empty units and no type or range of its own.
 */
package com.jalrario.obd.pid;

public class EngineRuntimePid extends ObdCommand {

    public EngineRuntimePid() {
        super("011F", "Engine Runtime", "", "");
    }
}
