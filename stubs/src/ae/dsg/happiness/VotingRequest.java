// Stand-in for the happiness meter SDK VotingRequest.
package ae.dsg.happiness;

public class VotingRequest extends Fields {

    public void setHeader(Header header) {
        put("header", header.json);
    }

    public void setUser(User user) {
        put("user", user.json);
    }

    public void setApplication(Application application) {
        put("application", application.json);
    }

    public void setTransaction(Transaction transaction) {
        put("transaction", transaction.json);
    }
}
