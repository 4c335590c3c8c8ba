/*
 * Holds a template category's display name, fixed at construction and read back through its
 * getter.
 */
package com.evtanor.text_on_photo_editor.models;

public class TemplateCategory {
    private final String displayName;

    public TemplateCategory(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
