/*
 * Holds one entry of a playback list, which is either a stop or a route as marked by jsonType. The
 * full constructor fills the fields that PlaybacksAdapter shows (start and end time, total
 * duration, location, type and stop count), together with routesLength, stopIconId and an Image.
 * The map-side fields are the encoded route, the polyline list, the Polyline, the Marker and the
 * stop's starting LatLng. They are set only through setters, so they stay null until a caller
 * assigns them. Every field can be replaced through its setter.
 */
package com.pelbetor.pelbetor.Module.Playback.Model;

import android.media.Image;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

public class PlaybacksList {

        /**
         * Times and duration are kept as text and shown as they are, with the adapter joining
         * start and end by " - ", and nothing here parses them.
         */
        private String startTime;
        private String endTime;
        private String totalDuration;
        private String playbacksLocation;
        private Image imageURL;
        /**
         * PlaybacksAdapter compares this against "stop" and "route", and any other value leaves
         * the row's content unset.
         */
        private String jsonType;
        private Integer routesLength;
        private Integer stopIconId;
        /**
         * For a stop, the adapter prints this count on the stop badge through toString, so a stop
         * entry needs it set.
         */
        private Integer stopCount;
        /**
         * A raw List with no element type, so callers must cast whatever they read from it.
         */
        private List polylineList;
        private String routeEncoded;
        /**
         * Polyline and Marker point to objects already drawn on a GoogleMap, which lets whoever
         * owns this entry reach and change what was drawn for it.
         */
        private Polyline polyline;
        private Marker marker;
        private LatLng stopStartLatLng;

        /**
         * Leaves every field null, including jsonType, which PlaybacksAdapter switches on.
         */
        public PlaybacksList() {
        }

        public PlaybacksList(String startTime, String endTime, String totalDuration, String playbacksLocation, Image imageURL, String jsonType, Integer routesLength, Integer stopIconId, Integer stopCount) {
                this.startTime = startTime;
                this.endTime = endTime;
                this.totalDuration = totalDuration;
                this.playbacksLocation = playbacksLocation;
                this.imageURL = imageURL;
                this.jsonType = jsonType;
                this.routesLength = routesLength;
                this.stopIconId = stopIconId;
                this.stopCount = stopCount;
        }

        public String getStartTime() {
                return startTime;
        }

        public void setStartTime(String startTime) {
                this.startTime = startTime;
        }

        public String getEndTime() {
                return endTime;
        }

        public void setEndTime(String endTime) {
                this.endTime = endTime;
        }

        public String getTotalDuration() {
                return totalDuration;
        }

        public void setTotalDuration(String totalDuration) {
                this.totalDuration = totalDuration;
        }

        public String getPlaybacksLocation() {
                return playbacksLocation;
        }

        public void setPlaybacksLocation(String playbacksLocation) {
                this.playbacksLocation = playbacksLocation;
        }

        public Image getImageURL() {
                return imageURL;
        }

        public void setImageURL(Image imageURL) {
                this.imageURL = imageURL;
        }

        public String getJsonType() {
                return jsonType;
        }

        public void setJsonType(String jsonType) {
                this.jsonType = jsonType;
        }

        public Integer getRoutesLength() {
                return routesLength;
        }

        public void setRoutesLength(Integer routesLength) {
                this.routesLength = routesLength;
        }

        public Integer getStopIconId() {
                return stopIconId;
        }

        public void setStopIconId(Integer stopIconId) {
                this.stopIconId = stopIconId;
        }

        public Integer getStopCount() {
                return stopCount;
        }

        public void setStopCount(Integer stopCount) {
                this.stopCount = stopCount;
        }

        /**
         * Returns null until setStopStartLatlng is called, since neither constructor sets it.
         */
        public LatLng getStopStartLatlng() {
                return stopStartLatLng;
        }

        public void setStopStartLatlng(LatLng stopStartLatLng) {
                this.stopStartLatLng = stopStartLatLng;
        }

        public String getRouteEncoded() {
                return routeEncoded;
        }

        public void setRouteEncoded(String routeEncoded) {
                this.routeEncoded = routeEncoded;
        }

        public Polyline getPolyline() {
                return polyline;
        }

        public void setPolyline(Polyline polyline) {
                this.polyline = polyline;
        }

        public List getPolylineList() {
                return polylineList;
        }

        public void setPolylineList(List polylineList) {
                this.polylineList = polylineList;
        }

        public Marker getMarker() {
                return marker;
        }

        public void setMarker(Marker marker) {
                this.marker = marker;
        }
}
