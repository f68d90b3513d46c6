/*
 * Immutable network snapshot: a connection type code and the operator name.
 */
package app.stream.p2p.net;

public class NetworkInfo {
    /**
     * -1 none, 0 wifi, 1..4 for 2g..5g, 5 any other network.
     */
    public final int type;
    public final String operator;

    public NetworkInfo(int type, String operator) {
        this.type = type;
        this.operator = operator;
    }

    public int getType() {
        return type;
    }

    public String getOperator() {
        return operator;
    }
}
