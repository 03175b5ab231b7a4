/*
 * Wraps a Go object built from host, port, name and token strings and identified by an integer
 * reference number; no accessors expose those values on the Java side.
 */
package speeder;

import go.Seq;

import java.util.Arrays;

public final class ServerInfo implements Seq.Proxy {
    static {
        speeder.Speeder.touch();
    }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    /**
     * Builds the Go object natively from the four strings, then registers this proxy so the Go
     * object is kept alive while the proxy is reachable.
     */
    public ServerInfo(String host, String port, String name, String token) {
        this.refnum = __NewServerInfo(host, port, name, token);
        Seq.trackGoRef(refnum, this);
    }
    
    ServerInfo(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }
    
    private static native int __NewServerInfo(String host, String port, String name, String token);
    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof ServerInfo)) {
            return false;
        }
        ServerInfo that = (ServerInfo)o;
        boolean eq = true;
        return eq;
    }
    
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ServerInfo").append("{");
        return b.append("}").toString();
    }
    
}
