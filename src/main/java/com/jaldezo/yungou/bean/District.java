package com.jaldezo.yungou.bean;

/**
 * 区县. Shown in spinners, so toString() is the name.
 */
public class District {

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

    @Override
    public String toString() {
        // Returns the name alone; the id is never shown, so equal names look alike.
        return name;
    }
}
