package cn.aldevia.cache.sys;

/**
 * {@link XLiveData} whose value can be set and posted by anyone.
 */
public class XMutableLiveData<T> extends XLiveData<T> {

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
