// Stand-in for the happiness meter SDK Header part.
package ae.dsg.happiness;

public class Header extends Fields {

    public void setTimeStamp(String timeStamp) {
        put("timeStamp", timeStamp);
    }

    public void setServiceProvider(String serviceProvider) {
        put("serviceProvider", serviceProvider);
    }

    public void setMicroApp(String microApp) {
        put("microApp", microApp);
    }

    public void setMicroAppDisplay(String microAppDisplay) {
        put("microAppDisplay", microAppDisplay);
    }
}
