/*
 * Wraps a random java.util.UUID. randomUUID is the only way to create one.
 */
package com.fr.stable.core;

/**
 * 随机标识, toString为36位的8-4-4-4-12形式
 */
public class UUID {
    private java.util.UUID uuid;

    private UUID(java.util.UUID uuid) {
        this.uuid = uuid;
    }

    public static UUID randomUUID() {
        return new UUID(java.util.UUID.randomUUID());
    }

    public String toString() {
        return uuid.toString();
    }
}
