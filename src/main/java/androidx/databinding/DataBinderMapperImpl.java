package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

/** The app's data-binding mapper, which DataBindingUtil asks first: it hands on to the modules' mappers. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> mappers = new ArrayList<>();
        mappers.add(new com.sollevia.databinding.LayoutBinderMapper());
        mappers.add(new com.galtenor.account.databinding.AccountDataBinderMapper());
        return mappers;
    }
}
