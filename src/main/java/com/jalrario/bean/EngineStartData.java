package com.jalrario.bean;

import java.util.List;

/**
 * 发动机启动开关bean类
 */

public class EngineStartData extends Base {


    /**
     * IDService : 30
     * Name : ACC
     * ProductID : 01
     * SendType : 0xD01
     * SendTime : 0xFF 00 00 00
     * IsEnabled : 0
     */
    private static final long serialVersionUID = -1864985145398762973L;
    /**
     * Stays null until set. Each entry's IsEnabled follows the sample above, where "0" reads as
     * closed through EngineStart.isOpen.
     */
    private List<EngineStart> value;

    public List<EngineStart> getValue() {
        return value;
    }

    public void setValue(List<EngineStart> value) {
        this.value = value;
    }
}
