/*
 * A city with its id, name and district list, the middle level between Province and District.
 */
package com.jaldezo.yungou.bean;

import java.util.List;

/**
 * 城市, with its districts. Shown in spinners, so toString() is the name.
 */
public class City {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Held by reference as passed to setDistricts, and null until that is called.
     */
    private List<District> districts;

    public List<District> getDistricts() {
        return districts;
    }

    public void setDistricts(List<District> districts) {
        this.districts = districts;
    }

    @Override
    public String toString() {
        // Returns null while no name is set.
        return name;
    }
}
