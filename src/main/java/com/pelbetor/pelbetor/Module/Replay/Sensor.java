package com.pelbetor.pelbetor.Module.Replay;

/**
 * A sensor fitted to the replayed device, as listed in the playback answer; route points refer to
 * it by id.
 */
public class Sensor {
    private String id;
    private String name;
    private String type;
    private String unit;

    public Sensor() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
