package android.databinding;

/**
 * The component that DataBindingUtil and the binding classes pass along. The binding adapters the
 * layouts use are all static, so it declares no getters.
 */
public interface DataBindingComponent {
}
