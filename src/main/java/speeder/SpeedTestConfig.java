/*
 * Wraps a Go object built from three interval values for monitoring, upload and download,
 * identified by an integer reference number; the Java side exposes no accessors for them.
 */
package speeder;

import go.Seq;

import java.util.Arrays;

public final class SpeedTestConfig implements Seq.Proxy {
    static {
        speeder.Speeder.touch();
    }
    
    /**
     * Fixed for the proxy's life; it is the only link to the Go object.
     */
    private final int refnum;
    
    @Override public final int incRefnum() {
        Seq.incGoRef(refnum, this);
        return refnum;
    }
    
    public SpeedTestConfig(double monitorInterval, double uploadInterval, double downloadInterval) {
        this.refnum = __NewSpeedTestConfig(monitorInterval, uploadInterval, downloadInterval);
        Seq.trackGoRef(refnum, this);
    }
    
    /**
     * Wraps a reference number that Go has already issued rather than creating a new object;
     * tracking it ties the Go object's lifetime to this proxy.
     */
    SpeedTestConfig(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }
    
    private static native int __NewSpeedTestConfig(double monitorInterval, double uploadInterval, double downloadInterval);
    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof SpeedTestConfig)) {
            return false;
        }
        SpeedTestConfig that = (SpeedTestConfig)o;
        boolean eq = true;
        return eq;
    }
    
    @Override public int hashCode() {
        return Arrays.hashCode(new Object[] {});
    }
    
    @Override public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("SpeedTestConfig").append("{");
        return b.append("}").toString();
    }
    
}
