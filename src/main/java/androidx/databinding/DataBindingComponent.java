package androidx.databinding;

/**
 * The component interface the data-binding build plugin generates for an app. This app declares
 * no instance binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
