/*
 * A mutable holder of one marker's location, id, source, type, name and three numeric fields,
 * filled in through setters.
 */
package com.zendelix.model;

import android.location.Location;

/**
 * A named marker read from a label tile.
 */
public class LabelMarker implements Item {
    private Location location;
    private String uuid;
    private String source;
    private int type;
    /**
     * Fixed at three slots: setNumField with an index outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    private final double[] numFields = new double[3];
    private String name;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNumField(int index, double value) {
        numFields[index] = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
