/*
 * Holds one configured section as a plain bean: a name, a type, a url and a tab icon path. The
 * final accessors store and return each value exactly as given, with no checks, so null, blank or
 * unknown types are kept unchanged.
 */
package com.cyvotia.app504004.config;

/**
 * One entry of the section list. The type is one of rss, album, html or message, and the icon
 * path is relative to assets/tabbar_images (null when the config gives none).
 */
public class Section {
    private String sectionName;
    private String sectionType;
    private String url;
    private String iconPath;

    public final String getSectionName() {
        return sectionName;
    }

    public final void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public final String getSectionType() {
        return sectionType;
    }

    public final void setSectionType(String sectionType) {
        this.sectionType = sectionType;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getIconPath() {
        return iconPath;
    }

    public final void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
