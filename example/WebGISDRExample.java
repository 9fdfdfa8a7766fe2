import com.esri.arcgis.webgis.service.WebGISDRService;
import com.esri.arcgis.webgis.service.impl.WebGISDRManager;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Runs one operation on the site a properties file names, and prints the JSON it gets.
 *
 * Usage: WebGISDRExample config|export|import PROPERTIES_FILE [RESULT_FILE]
 * Export and import also write their result to RESULT_FILE when it is given.
 */
public class WebGISDRExample {

    public static void main(String[] args) throws Exception {
        // The operation must match one of the three names whole; anything else, or a missing
        // properties file, exits with status 2 before any site is contacted.
        if (args.length < 2 || !args[0].matches("config|export|import")) {
            System.err.println("usage: WebGISDRExample config|export|import PROPERTIES_FILE [RESULT_FILE]");
            System.exit(2);
        }
        Path resultFile = args.length > 2 ? Paths.get(args[2]) : null;
        WebGISDRService service = WebGISDRManager.getInstanceFromConfigFile(args[1], null, resultFile, "example");
        switch (args[0]) {
            case "config":
                System.out.println(service.getWebGISConfig().toJSON().toString(2));
                break;
            case "export":
                System.out.println(service.exportWebGIS().toString(2));
                break;
            // The pattern check above leaves only import for this branch.
            default:
                System.out.println(service.importWebGIS().toString(2));
        }
    }
}
