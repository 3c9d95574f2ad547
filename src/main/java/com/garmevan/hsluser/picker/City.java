package com.garmevan.hsluser.picker;

import java.util.List;

/** A city of the region data, with its counties. */
public class City extends Area {
    private List<County> counties;

    public List<County> getCounties() {
        return counties;
    }
}
