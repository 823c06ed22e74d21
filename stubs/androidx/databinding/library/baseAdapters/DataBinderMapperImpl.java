/* Stand-in for the androidx data-binding adapters library's mapper (see
 * androidx.databinding.ViewDataBinding): that library has no layouts, so it maps none. */
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
