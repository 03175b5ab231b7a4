/*
 * Wraps a Go object built from a numeric id and a remote address string, identified by an integer
 * reference number; no accessors read those values back on the Java side.
 */
package speeder;

import go.Seq;

import java.util.Arrays;

public final class UserInfo implements Seq.Proxy {
    static {
        speeder.Speeder.touch();
    }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    /**
     * Creates the Go object natively, then registers the proxy so the Go object stays alive while
     * this proxy is reachable.
     */
    public UserInfo(long id, String remoteAddr) {
        this.refnum = __NewUserInfo(id, remoteAddr);
        Seq.trackGoRef(refnum, this);
    }
    
    UserInfo(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }
    
    private static native int __NewUserInfo(long id, String remoteAddr);
    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof UserInfo)) {
            return false;
        }
        UserInfo that = (UserInfo)o;
        boolean eq = true;
        return eq;
    }
    
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("UserInfo").append("{");
        return b.append("}").toString();
    }
    
}
