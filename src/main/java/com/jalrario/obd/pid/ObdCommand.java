package com.jalrario.obd.pid;

/**
 * Base of the ELM327 mode 01 PID definitions: the ASCII request ("010C"), a display name, the
 * metric and imperial units, and the value's type and range, which subclasses set.
 */
public class ObdCommand {

    protected String cmd;
    protected String name;
    protected String metricUnit;
    protected String imperialUnit;
    protected DataType dataType = DataType.INT;
    protected float minValue = 0;
    protected float maxValue = 0;

    public ObdCommand(String cmd, String name, String metricUnit, String imperialUnit) {
        this.cmd = cmd;
        this.name = name;
        this.metricUnit = metricUnit;
        this.imperialUnit = imperialUnit;
    }
}
