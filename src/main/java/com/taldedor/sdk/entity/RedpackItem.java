package com.taldedor.sdk.entity;

/** A pack of a redpack activity; state 0 out of reach, 1 to receive, 2 received. */
public class RedpackItem {

    public String packId;
    public String title;
    public String value;
    public int state;
}
