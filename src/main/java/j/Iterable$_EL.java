/*
 * Chooses a Spliterator for an Iterable by testing its runtime type in a fixed order and falls
 * back to one built from iterable.iterator() when no test matches.
 */
package j$.lang;

import j$.util.I;
import j$.util.Spliterator;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public final class Iterable$_EL {
    public static Spliterator spliterator(Iterable iterable) {
        if (iterable instanceof e) {
            return ((e) iterable).spliterator_2();
        }
        // LinkedHashSet and SortedSet are Sets, and Sets and Lists are Collections, so a broader
        // test placed earlier would capture them first.
        if (iterable instanceof LinkedHashSet) {
            return j$.util.a.z((LinkedHashSet) iterable);
        }
        if (iterable instanceof SortedSet) {
            return j$.util.a.l((SortedSet) iterable);
        }
        if (iterable instanceof Set) {
            return j$.util.a.k((Set) iterable);
        }
        if (iterable instanceof List) {
            return j$.util.a.j((List) iterable);
        }
        if (iterable instanceof Collection) {
            return j$.util.a.i((Collection) iterable);
        }
        // A null iterable passes no instanceof test and throws NullPointerException here.
        return I.n(iterable.iterator(), 0);
    }
}
