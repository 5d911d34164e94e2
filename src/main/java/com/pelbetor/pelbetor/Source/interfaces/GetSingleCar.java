package com.pelbetor.pelbetor.Source.interfaces;

import org.json.JSONObject;

/**
 * Receives one car's object from the tracking answer.
 */
public interface GetSingleCar {
    void onSuccess(JSONObject jsonObject);
}
