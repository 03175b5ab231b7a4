/*
 * Stateless static helpers: checks of fields against temporal objects, query dispatch,
 * BiFunction-then-Function composition, and long arithmetic in which e, i and h throw
 * ArithmeticException on overflow while f and g give floor modulus and floor division.
 */
package j$.lang;

import j$.time.temporal.k;
import j$.time.temporal.l;
import j$.time.temporal.m;
import j$.time.temporal.n;
import j$.time.temporal.o;
import j$.time.temporal.t;
import j$.time.temporal.u;
import j$.time.temporal.w;
import j$.time.temporal.x;
import j$.util.function.BiFunction;
import j$.util.function.Function;

import java.util.Objects;

public abstract class d {
    public static x c(k temporal, l field) {
        // A null field fails instanceof and reaches requireNonNull, which throws
        // NullPointerException.
        if (field instanceof j$.time.temporal.a) {
            if (temporal.d(field)) {
                return field.g();
            }
            throw new w("Unsupported field: " + field);
        }
        Objects.requireNonNull(field, "field");
        return field.m(temporal);
    }

    public static int a(k temporal, l field) {
        x range = temporal.e(field);
        if (!range.g()) {
            throw new w("Invalid field " + field + " for get() method, use getLong() instead");
        }
        long value = temporal.g(field);
        if (!range.h(value)) {
            throw new j$.time.c("Invalid value for " + field + " (valid values " + range + "): " + value);
        }
        return (int) value;
    }

    public static Object b(k temporal, u query) {
        int i = t.a;
        if (query != m.a && query != n.a && query != o.a) {
            return query.a(temporal);
        }
        return null;
    }

    public static Object d(BiFunction biFunction, Function function, Object first, Object second) {
        return function.apply(biFunction.apply(first, second));
    }

    // Addition that throws on long overflow
    public static long e(long x, long y) {
        long result = x + y;
        // Throws only when x and y share a sign and the result's sign differs, e.g. Long.MAX_VALUE
        // + 1.
        if ((((y ^ x) < 0 ? 1 : 0) | ((x ^ result) < 0 ? 0 : 1)) == 0) {
            throw new ArithmeticException();
        }
        return result;
    }

    public static long f(long x, long y) {
        long r = x % y;
        if (r == 0) {
            return 0;
        }
        // Differing signs shift the remainder by y: f(-7, 3) has r = -1 and returns 2; a zero
        // remainder has already returned 0.
        if (((x ^ y) >> 63) == 0) {
            return r;
        }
        return r + y;
    }

    public static long g(long x, long y) {
        long q = x / y;
        if (x - (y * q) == 0) {
            return q;
        }
        // Inexact with differing signs means truncation went up, so g(-7, 3) turns q = -2 into -3.
        if (((x ^ y) >> 63) == 0) {
            return q;
        }
        return q - 1;
    }

    // Multiplication that throws on long overflow
    public static long h(long x, long y) {
        int zerosX = Long.numberOfLeadingZeros(x);
        int zerosBothX = Long.numberOfLeadingZeros(~x) + zerosX;
        int zerosXY = Long.numberOfLeadingZeros(y) + zerosBothX;
        int totalZeros = Long.numberOfLeadingZeros(~y) + zerosXY;
        // Above 65 leading zeros in total the product fits, e.g. 3 and 5 give 62+0+61+0 = 123;
        // below 64 it never does.
        if (totalZeros > 65) {
            return x * y;
        }
        if (totalZeros >= 64) {
            int xNonNegative = 1;
            int yNotMin = y != Long.MIN_VALUE ? 1 : 0;
            if (x < 0) {
                xNonNegative = 0;
            }
            // x < 0 with y = Long.MIN_VALUE is rejected because -1 * Long.MIN_VALUE wraps to
            // Long.MIN_VALUE and dividing back would still match y.
            if ((xNonNegative | yNotMin) != 0) {
                long product = x * y;
                if (x == 0 || product / x == y) {
                    return product;
                }
                throw new ArithmeticException();
            }
        }
        throw new ArithmeticException();
    }

    // Subtraction that throws on long overflow
    public static long i(long x, long y) {
        long result = x - y;
        // Throws only when x and y differ in sign and the result's sign differs from x, e.g.
        // Long.MIN_VALUE - 1.
        if ((((y ^ x) >= 0 ? 1 : 0) | ((x ^ result) < 0 ? 0 : 1)) == 0) {
            throw new ArithmeticException();
        }
        return result;
    }
}
