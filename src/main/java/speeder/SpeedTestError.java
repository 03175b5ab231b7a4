/*
 * Wraps a Go object that carries an error message and an underlying Exception, identified by an
 * integer reference number. Getters and setters are native calls, and equals, hashCode and
 * toString each read both fields fresh through them.
 */
package speeder;

import go.Seq;

import java.util.Arrays;

public final class SpeedTestError implements Seq.Proxy {
    static {
        speeder.Speeder.touch();
    }
    
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    SpeedTestError(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }
    
    /**
     * Asks Go for a new, empty object and tracks its reference number so the Go object lives as
     * long as this proxy.
     */
    public SpeedTestError() {
        refnum = __New();
        Seq.trackGoRef(refnum, this);
    }
    
    public final native String getMessage();
    public final native void setMessage(String v);
    
    public final native Exception getCause();
    public final native void setCause(Exception v);
    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof SpeedTestError)) {
            return false;
        }
        SpeedTestError that = (SpeedTestError)o;
        boolean eq = true;
        String MessageThis = getMessage();
        String MessageThat = that.getMessage();
        eq = eq && (MessageThis == null ? MessageThat == null : MessageThis.equals(MessageThat));
        Exception CauseThis = getCause();
        Exception CauseThat = that.getCause();
        // Exception.equals is reference identity unless a subclass overrides it, so two errors
        // whose causes are distinct but alike compare unequal.
        eq = eq && (CauseThis == null ? CauseThat == null : CauseThis.equals(CauseThat));
        return eq;
    }
    
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {getMessage(), getCause()});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("SpeedTestError").append("{");
        b.append("Message:").append(getMessage()).append(",");
        // When both fields are null the output is SpeedTestError{Message:null,Cause:null,}.
        b.append("Cause:").append(getCause()).append(",");
        return b.append("}").toString();
    }
    
    private static native int __New();
    
}
