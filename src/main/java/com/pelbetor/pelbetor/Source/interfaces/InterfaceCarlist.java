package com.pelbetor.pelbetor.Source.interfaces;

import org.json.JSONArray;

/**
 * Receives the "units" array of a car list answer.
 */
public interface InterfaceCarlist {
    void onSuccessResponse(JSONArray response);
}
