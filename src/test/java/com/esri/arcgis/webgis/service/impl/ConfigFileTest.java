/*
 * Tests WebGISDRManager.getInstanceFromConfigFile against AdminApiStandIn, a loopback HTTP server
 * that issues tokens only for this instance's random user and password. The server is started
 * before each test and stopped after it. writeProperties writes each config file into a JUnit
 * temporary folder, and that folder serves as both the shared folder and the backup location.
 */
package com.esri.arcgis.webgis.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import adminapi.AdminApiStandIn;

import com.esri.arcgis.webgis.ComponentType;
import com.esri.arcgis.webgis.Messages;
import com.esri.arcgis.webgis.WebGISConstants;
import com.esri.arcgis.webgis.WebGISException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigFileTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Random credentials mean a token is granted only when the config file's values reach the
     * server exactly.
     */
    private final String user = "admin-" + UUID.randomUUID();
    private final String password = UUID.randomUUID().toString();
    private AdminApiStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        // Port 0 lets the system choose a free port, and null web-tier credentials mean no basic
        // authentication is required.
        standIn = new AdminApiStandIn(0, user, password, null, null);
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void configFileWithAnEncryptedPasswordGivesThePortalConfig() throws Exception {
        // The test relies on decrypting this Base64 text of the password giving back the password.
        String encrypted = Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
        File configFile = writeProperties(encrypted, "true");

        JSONObject config = WebGISDRManager.getInstanceFromConfigFile(configFile.getPath(), null, null, null).getWebGISConfig().toJSON();
        // The config must contain exactly one portal entry.
        assertEquals(1, config.getJSONArray(ComponentType.PORTAL.getJSONName()).length());

        // the same text, not marked encrypted, is taken as the password itself
        File plainFile = writeProperties(encrypted, "false");
        try {
            WebGISDRManager.getInstanceFromConfigFile(plainFile.getPath(), null, null, null).getWebGISConfig();
            fail("a wrong password gave a config");
        } catch (WebGISException expected) {
            // The message built with an empty argument is used as a prefix, so any detail after it
            // is allowed.
            assertTrue(expected.getMessage().startsWith(Messages.GENERATE_TOKEN_FAIL.getMessage("")));
        }
    }

    @Test
    public void missingConfigFileIsNamedInTheError() throws Exception {
        // A random name under the temporary root makes sure the file does not exist.
        String missing = new File(temp.getRoot(), UUID.randomUUID() + ".properties").getPath();
        try {
            WebGISDRManager.getInstanceFromConfigFile(missing, null, null, null);
            fail("a missing config file gave an instance");
        } catch (WebGISException expected) {
            assertTrue(expected.getMessage().contains(missing));
        }
    }

    private File writeProperties(String adminPassword, String encrypted) throws Exception {
        Properties properties = new Properties();
        properties.setProperty(WebGISConstants.SHARED_FOLDER, temp.getRoot().getPath());
        properties.setProperty(WebGISConstants.PORTAL_ADMIN_URL, "http://localhost:" + standIn.getPort() + "/portal");
        properties.setProperty(WebGISConstants.PORTAL_ADMIN_USERNAME, user);
        properties.setProperty(WebGISConstants.PORTAL_ADMIN_PASSWORD, adminPassword);
        properties.setProperty(WebGISConstants.PORTAL_ADMIN_PASSWORD_ENCRYPTED, encrypted);
        // Lower case checks that the factory upper-cases the mode before
        // BackupRestoreMode.valueOf.
        properties.setProperty(WebGISConstants.BACKUP_RESTORE_MODE, "full");
        properties.setProperty(WebGISConstants.BACKUP_STORE_PROVIDER, "FileSystem");
        properties.setProperty(WebGISConstants.BACKUP_LOCATION, temp.getRoot().getPath());
        // newFile creates a new uniquely named file on each call, so the two files in the first
        // test don't overwrite each other.
        File file = temp.newFile();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        }
        return file;
    }
}
