package com.dranotor.online.shop.model;

/**
 * A support thread type; the spinner shows toString(), the type.
 */
public class ChatTypeInfo {
    /**
     * Both fields are final, so a chat type never changes after it is built.
     */
    private final int id;
    private final String type;

    public ChatTypeInfo(int id, String type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return type;
    }
}
