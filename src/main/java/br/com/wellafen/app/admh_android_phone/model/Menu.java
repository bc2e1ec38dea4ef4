/*
 * Mutable bean that is filled through setters after the no-argument constructor, with defaults
 * that leave an untouched row usable.
 */
package br.com.wellafen.app.admh_android_phone.model;

import java.io.Serializable;

/**
 * Drawer menu row: icon, name and whether it is enabled and visible.
 */
public class Menu implements Serializable {
    /**
     * Stays 0 when setIconId is never called.
     */
    private int iconId;
    /**
     * Starts as "" rather than null.
     */
    private String name = "";
    /**
     * Both flags start true, so a row is active and shown until a setter turns it off.
     */
    private boolean enable = true;
    private boolean visible = true;

    public Menu() {
        super();
    }

    public int getIconId() { return iconId; }
    public void setIconId(int iconId) { this.iconId = iconId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
}
