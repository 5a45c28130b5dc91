/*
 * An immutable pair of a game account's id and its display name, the name being what
 * AccountAdapter shows.
 */
package com.taldedor.sdk.entity;

/** A game account of the user. */
public class Account {

    private final String id;
    private final String name;

    public Account(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
