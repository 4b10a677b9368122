package androidx.databinding;

/**
 * The data-binding compiler generates this interface for each app; this app binds with no
 * custom binding adapters, so it declares no getters.
 */
public interface DataBindingComponent {
}
