package com.garmevan.hsluser.picker;

/** A place of the region data: its name, which is also what the picker's lists show. */
public class Area {
    private String areaName;

    public String getAreaName() {
        return areaName;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
