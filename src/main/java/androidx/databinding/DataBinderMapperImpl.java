/*
 * Registers the app's generated mapper with the merged mapper, which looks up every layout's
 * binding class through it.
 */
package androidx.databinding;

/**
 * The data-binding runtime looks this class up by name (the data-binding compiler generates it);
 * it hands every layout to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.mellevel.hrandroidmobile.DataBinderMapperImpl());
    }
}
