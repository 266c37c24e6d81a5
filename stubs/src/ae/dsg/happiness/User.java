// Stand-in for the happiness meter SDK User part (an anonymous user).
package ae.dsg.happiness;

public class User extends Fields {
}
