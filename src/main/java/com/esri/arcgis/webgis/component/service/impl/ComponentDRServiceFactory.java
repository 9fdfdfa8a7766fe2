/*
 * Picks the DR service class by the component's runtime type. A portal gets PortalDRService and a
 * server gets ServerDRService. Anything else, a data store for example, fails with
 * CREATE_DR_REQUEST_FAIL. The class also keeps static flags that every caller in the JVM shares.
 */
package com.esri.arcgis.webgis.component.service.impl;

import com.esri.arcgis.webgis.Messages;
import com.esri.arcgis.webgis.WebGISComponent;
import com.esri.arcgis.webgis.WebGISException;
import com.esri.arcgis.webgis.component.Portal;
import com.esri.arcgis.webgis.component.Server;

/**
 * Makes the DR service of a component, and holds the flags that the DR services share.
 */
public class ComponentDRServiceFactory {

	/**
	 * Static, so all services in the JVM share one value of each flag; each starts at 0.
	 */
	private static int exportFlag = 0;
	private static int importFlag = 0;
	private static int flowFlag = 0;

	private ComponentDRServiceFactory() {
	}

	public static WebGISComponentDRService create(WebGISComponent component) throws Exception {
		if (component instanceof Portal) {
			return new PortalDRService((Portal) component);
		}
		if (component instanceof Server) {
			return new ServerDRService((Server) component);
		}
		throw new WebGISException(Messages.CREATE_DR_REQUEST_FAIL.getMessage());
	}

	public static int getExportFlag() {
		return exportFlag;
	}

	public static void setExportFlag(int flag) {
		exportFlag = flag;
	}

	public static int getImportFlag() {
		return importFlag;
	}

	public static int flowFlag() {
		return flowFlag;
	}
}
