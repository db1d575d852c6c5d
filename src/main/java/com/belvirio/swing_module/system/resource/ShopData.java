/*
 * A plain holder for the shop's name and URL, set and read through accessors with no checks or
 * defaults.
 */
package com.belvirio.swing_module.system.resource;

/**
 * The shop whose site the app shows.
 */
public class ShopData {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
