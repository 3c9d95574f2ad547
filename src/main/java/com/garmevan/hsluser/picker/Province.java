package com.garmevan.hsluser.picker;

import java.util.List;

/** A province of the region data, with its cities. */
public class Province extends Area {
    private List<City> cities;

    public List<City> getCities() {
        return cities;
    }
}
