/*
 * Groups the FaultInfo2 entries reported for one time, with time and count held as strings. count
 * is not derived from faults, so the two agree only if whoever fills them keeps them in step.
 */
package com.jalrario.bean;

import java.util.List;

/**
 * 单一时间点的所有故障集合 
 *
 */
public class FaultInfoData extends Base {

    public String time;

    public String count;

    private List<FaultInfo2> faults;

    public String getCount() {
        return count;
    }

    public List<FaultInfo2> getFaults() {
        return faults;
    }

    public String getTime() {
        return time;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setFaults(List<FaultInfo2> faults) {
        this.faults = faults;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
