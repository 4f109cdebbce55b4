package com.calvanex.tech.model.entity;

/**
 * A qualification certificate: its name and the picture, a server url or a local path not yet
 * uploaded.
 */
public class Certification {
    public String name;
    public String url;
}
