package go;

/**
 * Stand-in for the gomobile runtime of the speed-test binding (speeder), which can't be had: the
 * binding's objects live in the JNI stand-in libgojni (stubs/native/gojni.c) under their refnum,
 * for as long as the process runs, so there are no references to count here.
 */
public class Seq {

    public interface Proxy {
        int incRefnum();
    }

    public static void incGoRef(int refnum, Object object) {
    }

    public static void trackGoRef(int refnum, Object object) {
    }
}
