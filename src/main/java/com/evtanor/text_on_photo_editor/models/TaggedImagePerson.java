package com.evtanor.text_on_photo_editor.models;

/**
 * Shown on its filter token by its name.
 */
public class TaggedImagePerson {
    private final String name;

    public TaggedImagePerson(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
