// Stand-in for the happiness meter SDK Transaction part.
package ae.dsg.happiness;

public class Transaction extends Fields {

    public void setGessEnabled(String gessEnabled) {
        put("gessEnabled", gessEnabled);
    }

    public void setNotes(String notes) {
        put("notes", notes);
    }

    public void setServiceDescription(String serviceDescription) {
        put("serviceDescription", serviceDescription);
    }

    public void setChannel(String channel) {
        put("channel", channel);
    }

    public void setServiceCode(String serviceCode) {
        put("serviceCode", serviceCode);
    }

    public void setTransactionID(String transactionID) {
        put("transactionID", transactionID);
    }
}
