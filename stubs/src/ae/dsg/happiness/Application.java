// Stand-in for the happiness meter SDK Application part.
package ae.dsg.happiness;

public class Application extends Fields {

    public Application(String applicationID, String url, String type, String platform) {
        put("applicationID", applicationID);
        put("url", url);
        put("type", type);
        put("platform", platform);
    }

    public void setNotes(String notes) {
        put("notes", notes);
    }
}
