/*
 * Wraps a Go object that holds a response string and a SpeedTestError, identified only by an
 * integer reference number. Every getter and setter is a native call into Go, so equals, hashCode
 * and toString read live values each time instead of cached fields. Both constructors register the
 * proxy with Seq so the Go object stays reachable while this Java object lives.
 */
package speeder;

import go.Seq;

import java.util.Arrays;

public final class DNSLookupResult implements Seq.Proxy {
    static {
        speeder.Speeder.touch();
    }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    DNSLookupResult(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }
    
    public DNSLookupResult() {
        refnum = __New();
        Seq.trackGoRef(refnum, this);
    }
    
    public final native String getResp();
    public final native void setResp(String v);
    
    public final native SpeedTestError getErr();
    public final native void setErr(SpeedTestError v);
    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof DNSLookupResult)) {
            return false;
        }
        DNSLookupResult that = (DNSLookupResult)o;
        boolean eq = true;
        String RespThis = getResp();
        String RespThat = that.getResp();
        eq = eq && (RespThis == null ? RespThat == null : RespThis.equals(RespThat));
        SpeedTestError ErrThis = getErr();
        SpeedTestError ErrThat = that.getErr();
        eq = eq && (ErrThis == null ? ErrThat == null : ErrThis.equals(ErrThat));
        return eq;
    }
    
    @Override public int hashCode() {
        // With both fields null this yields 31*(31*1+0)+0 = 961.
        return Arrays.hashCode(new Object[] {getResp(), getErr()});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("DNSLookupResult").append("{");
        b.append("Resp:").append(getResp()).append(",");
        b.append("Err:").append(getErr()).append(",");
        return b.append("}").toString();
    }
    
    private static native int __New();
    
}
