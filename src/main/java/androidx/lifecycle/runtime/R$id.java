/*
 * Holds one integer constant used as a view ID resource value.
 */
package androidx.lifecycle.runtime;

public final class R$id {
    public static final int view_tree_lifecycle_owner = 2131362927;
}
