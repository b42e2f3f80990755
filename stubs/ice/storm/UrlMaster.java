/* Stand-in for the object the rendering engine's StormBase.getUrlMaster returns (not the real engine): parts of a URL. */
package ice.storm;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlMaster {

    /** The host of url; "" when it has none or is no URL. */
    public String getHost(String url) {
        try {
            return new URL(url).getHost();
        } catch (MalformedURLException e) {
            return "";
        }
    }

    /** The path of url; url itself when it is no URL. */
    public String getPath(String url) {
        try {
            return new URL(url).getPath();
        } catch (MalformedURLException e) {
            return url;
        }
    }
}
