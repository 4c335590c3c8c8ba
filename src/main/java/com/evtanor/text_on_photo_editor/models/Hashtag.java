package com.evtanor.text_on_photo_editor.models;

/**
 * A hashtag's name without the #. Two hashtags with the same name are equal.
 */
public class Hashtag {
    private final String name;

    public Hashtag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toHashtagString() {
        return "#" + name;
    }

    @Override
    public String toString() {
        return toHashtagString();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Hashtag && name.equals(((Hashtag) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
