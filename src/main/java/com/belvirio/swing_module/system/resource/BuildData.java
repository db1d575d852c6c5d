/*
 * A plain holder with one field, the admin image URL, set and read with no checks.
 */
package com.belvirio.swing_module.system.resource;

/**
 * The shop's build codes that the app keeps.
 */
public class BuildData {
    private String adminImageUrl;

    public String getAdminImageUrl() {
        return adminImageUrl;
    }

    public void setAdminImageUrl(String adminImageUrl) {
        this.adminImageUrl = adminImageUrl;
    }
}
