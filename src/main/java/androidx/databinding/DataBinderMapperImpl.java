package androidx.databinding;

/**
 * The app's data-binding mapper, which the data-binding build step writes for an app: it merges
 * the mapper of each module with data-binding layouts. Each module's mapper is added here when the
 * module is in the build.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.vv51.base.DataBinderMapperImpl());
        addMapper(new com.mirato.tg.personal_space.DataBinderMapperImpl());
        addMapper(new com.mirato.tg.login.DataBinderMapperImpl());
        addMapper(new org.telegram.messenger.DataBinderMapperImpl());
        addMapper(new com.mirato.tg.home.DataBinderMapperImpl());
        addMapper(new com.mirato.tg.search.DataBinderMapperImpl());
    }
}
