// Stand-in for Google Play services' ObjectWrapper (play-services-basement): holds one object.
package com.google.android.gms.dynamic;

/**
 * The library's has wrap and unwrap, and no public field.
 */
public class ObjectWrapper<T> {
    public final T wrapped;

    public ObjectWrapper(T wrapped) {
        this.wrapped = wrapped;
    }
}
