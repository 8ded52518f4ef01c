package androidx.databinding;

/**
 * The binding component that the Android build generates for the app. Every binding adapter the
 * layouts use is static, so it has no getters.
 */
public interface DataBindingComponent {
}
