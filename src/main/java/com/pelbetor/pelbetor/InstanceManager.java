package com.pelbetor.pelbetor;

/**
 * App-wide values kept for the session: the login address in use and the customer-care phone.
 */
public class InstanceManager {
    private static InstanceManager instance;

    public String url;
    public String customerCarePhone;

    public static synchronized InstanceManager getInstance() {
        if (instance == null) {
            instance = new InstanceManager();
        }
        return instance;
    }
}
