/*
 * A single shared ObjectEncoder that never encodes anything: it rejects every value it is given by
 * throwing an EncodingException that names the value's runtime class.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;

public final class _$$Lambda$JsonDataEncoderBuilder$_wizuO7QDz2oZvwPaVDIhV6kjIg implements ObjectEncoder {
    public static final _$$Lambda$JsonDataEncoderBuilder$_wizuO7QDz2oZvwPaVDIhV6kjIg INSTANCE = new _$$Lambda$JsonDataEncoderBuilder$_wizuO7QDz2oZvwPaVDIhV6kjIg();

    @Override // com.google.firebase.encoders.Encoder
    public final void encode(Object obj, Object obj2) {
        // obj must not be null, because getClass would then throw a NullPointerException instead
        // of this EncodingException.
        throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
    }
}
