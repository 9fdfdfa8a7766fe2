package com.esri.arcgis.webgis.service;

import com.esri.arcgis.webgis.WebGISConfig;

import org.json.JSONObject;

/**
 * Reads the configuration of a site's component, backs it up and restores it.
 */
public interface WebGISDRService {

    /**
     * The configuration is read without backing up or restoring anything.
     */
    public WebGISConfig getWebGISConfig() throws Exception;

    public JSONObject exportWebGIS() throws Exception;

    public JSONObject importWebGIS() throws Exception;
}
