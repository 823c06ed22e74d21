/* Stand-in for the androidx data-binding runtime (see ViewDataBinding): the component type the
 * bindings pass along. */
package androidx.databinding;

public interface DataBindingComponent {
}
