/*
 * A province with its id, name and list of cities, the top level of the Province, City, District
 * chain.
 */
package com.jaldezo.yungou.bean;

import java.util.List;

/**
 * 省份, with its cities. Shown in spinners, so toString() is the name.
 */
public class Province {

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
     * Held by reference as passed to setCities, and null until that is called.
     */
    private List<City> cities;

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    @Override
    public String toString() {
        return name;
    }
}
