package androidx.databinding;

/**
 * Stand-in for androidx data binding (its runtime is not served by Maven Central): the component
 * handed to bindings; this app's layouts use no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
