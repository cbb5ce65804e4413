/*
 * Pairs one Organization, under data, with a flag string; the flag is not checked or interpreted
 * here.
 */
package com.jalrario.bean;

public class OrganizationInfo
{
    private Organization data;

    private String flag;

    public Organization getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }

    public void setData(Organization data) {
        this.data = data;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
