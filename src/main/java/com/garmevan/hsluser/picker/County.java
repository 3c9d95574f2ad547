package com.garmevan.hsluser.picker;

/** A county (district) of the region data. */
public class County extends Area {
}
