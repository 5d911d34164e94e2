/*
 * Holds login fields in public fields; toString returns the username, so views that render items
 * by toString, such as an ArrayAdapter list, show it.
 */
package com.pelbetor.pelbetor.Model;

public class LoginData {

    public String username;
    public String password;
    public Integer server;
    public String token;

    public LoginData(String username, String password, int server ,String token) {
        this.username = username;
        this.password = password;
        this.server = server;
        this.token = token;
    }

    @Override
    public String toString() {
        return this.username;
    }

}
