/*
 * Plain holder for a username, token and server number in package-private fields; the empty
 * constructor leaves all three null.
 */
package com.pelbetor.pelbetor.Model;

public class User {

    String username;

    String token;
    Integer server;

    public User(String username, String token, Integer server) {
        this.username = username;
        this.token = token;
        this.server = server;
    }

    public User() {

    }
}
