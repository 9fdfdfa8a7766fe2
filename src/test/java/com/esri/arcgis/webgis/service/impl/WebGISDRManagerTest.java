/*
 * Tests WebGISDRManager and component token handling against AdminApiStandIn, which runs on a free
 * loopback port with random credentials for each test. It covers the portal config, server config
 * behind web-tier basic authentication, failures for a wrong password and for a DATASTORE type,
 * Portal and Server token issuing, and primary data store lookup through WebGISUtil.
 */
package com.esri.arcgis.webgis.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import adminapi.AdminApiStandIn;

import com.esri.arcgis.webgis.ComponentType;
import com.esri.arcgis.webgis.Messages;
import com.esri.arcgis.webgis.WebGISComponent;
import com.esri.arcgis.webgis.WebGISConstants;
import com.esri.arcgis.webgis.WebGISException;
import com.esri.arcgis.webgis.component.Portal;
import com.esri.arcgis.webgis.component.Server;
import com.esri.arcgis.webgis.util.WebGISUtil;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WebGISDRManagerTest {

    private final String user = "admin-" + UUID.randomUUID();
    private final String password = UUID.randomUUID().toString();
    private AdminApiStandIn standIn;
    private String siteUrl;

    @Before
    public void startStandIn() throws Exception {
        standIn = new AdminApiStandIn(0, user, password, null, null);
        // No path here, because tests append /portal or /server. The server routes requests by
        // path suffix, so one instance answers both.
        siteUrl = "http://localhost:" + standIn.getPort();
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void portalConfigIsReadFromTheLivePortal() throws Exception {
        JSONObject config = WebGISDRManager.newInstance(siteUrl + "/portal", user, password, ComponentType.PORTAL).getWebGISConfig().toJSON();

        assertEquals(1, config.getJSONArray(ComponentType.PORTAL.getJSONName()).length());
        // Only the requested component type appears in the config.
        assertFalse(config.has(ComponentType.SERVER.getJSONName()));
    }

    @Test
    public void serverConfigPassesTheWebTierBasicAuthenticationOnlyWithItsCredentials() throws Exception {
        String webUser = "web-" + UUID.randomUUID();
        String webPassword = UUID.randomUUID().toString();
        // A second server that requires basic authentication on every request, on its own port, so
        // the shared one stays open.
        AdminApiStandIn webTier = new AdminApiStandIn(0, user, password, webUser, webPassword);
        try {
            String serverUrl = "http://localhost:" + webTier.getPort() + "/server";
            // The web-tier credentials go in as JSON under the WebAuthUsername and WebAuthPassword
            // keys.
            JSONObject webAuth = new JSONObject().put(WebGISConstants.WebAuthUsername, webUser).put(WebGISConstants.WebAuthPassword, webPassword);

            JSONObject config = WebGISDRManager.newInstance(serverUrl, user, password, ComponentType.SERVER, webAuth).getWebGISConfig().toJSON();
            assertEquals(1, config.getJSONArray(ComponentType.SERVER.getJSONName()).length());

            try {
                // Without them the server answers 401 with no body, and getWebGISConfig must throw
                // WebGISException.
                WebGISDRManager.newInstance(serverUrl, user, password, ComponentType.SERVER).getWebGISConfig();
                fail("a server behind basic authentication answered without it");
            } catch (WebGISException expected) {
            }
        } finally {
            // Stops the second server even when an assertion above fails.
            webTier.stop();
        }
    }

    @Test
    public void configFailsForAWrongPasswordAndForADataStoreRequest() throws Exception {
        try {
            // Appending "x" makes the password wrong, so the token request gets an error answer.
            WebGISDRManager.newInstance(siteUrl + "/portal", user, password + "x", ComponentType.PORTAL).getWebGISConfig();
            fail("a wrong password gave a config");
        } catch (WebGISException expected) {
            assertTrue(expected.getMessage().startsWith(Messages.GENERATE_TOKEN_FAIL.getMessage("")));
        }
        try {
            // The factory builds no component for DATASTORE, and the expected message takes no
            // argument.
            WebGISDRManager.newInstance(siteUrl, user, password, ComponentType.DATASTORE).getWebGISConfig();
            fail("a data store request gave a config");
        } catch (WebGISException expected) {
            assertEquals(Messages.CREATE_DR_REQUEST_FAIL.getMessage(), expected.getMessage());
        }
    }

    @Test
    public void adminTokensAreIssuedByTheLivePortalAndServer() throws Exception {
        WebGISComponent portal = new Portal.Builder(siteUrl + "/portal", user, password).build();
        // A null WebAuthConfiguration is used, with the admin URL passed twice as the factory
        // does.
        WebGISComponent server = new Server.Builder(siteUrl + "/server", siteUrl + "/server", null).adminUser(user).password(password).build();

        // accepts is true only for an unexpired token this server issued, which proves each token
        // came from it.
        assertTrue(standIn.accepts(portal.getAdminToken(portal.getAdminUrl())));
        assertTrue(standIn.accepts(server.getAdminToken(server.getAdminUrl())));

        // An empty admin URL must fail with URL_EMPTY for the product name.
        WebGISComponent noUrl = new Portal.Builder("", user, password).build();
        try {
            noUrl.getAdminToken("referer");
            fail("a component without admin URL gave a token");
        } catch (WebGISException expected) {
            assertEquals(Messages.URL_EMPTY.getMessage(noUrl.getProductName()), expected.getMessage());
        }
    }

    @Test
    public void primaryDataStoreAdminUrlIsTheMachineWithThePrimaryRole() throws Exception {
        String serverUrl = siteUrl + "/server";
        // A valid server token is needed, because the machines endpoint answers with a 498 error
        // object for any other token.
        String token = new Server.Builder(serverUrl, serverUrl, null).adminUser(user).password(password).build().getAdminToken(serverUrl);
        // With only a cluster member registered, the lookup finds no machine with the primary role
        // and returns null.
        standIn.addDataStoreMachine("https://member-" + UUID.randomUUID() + ":2443/datastoreadmin", WebGISConstants.DATASTORE_ROLE_CLUSTER_MEMBER);
        assertNull(WebGISUtil.getPrimaryDataStoreAdminURL(serverUrl, token, serverUrl));

        String primary = "https://primary-" + UUID.randomUUID() + ":2443/datastoreadmin";
        // The primary is added next to the member. The lookup scans every machine, so the map's
        // unordered listing does not matter.
        standIn.addDataStoreMachine(primary, WebGISConstants.DATASTORE_ROLE_PRIMARY);
        assertEquals(primary, WebGISUtil.getPrimaryDataStoreAdminURL(serverUrl, token, serverUrl));
    }
}
