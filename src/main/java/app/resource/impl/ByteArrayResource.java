package app.resource.impl;

import bits.ByteUtils;
import engine.Resource;

/**
 * Resource for wrapping byte array.
 */
public final class ByteArrayResource implements Resource<byte[]> {
    public final byte[] data;

    public ByteArrayResource(byte[] data) {
        ByteUtils.checkNotNull(data);
        // The array is stored as given, not copied, so get() hands out this same array.
        this.data = data;
    }

    @Override
    public Class<byte[]> getType() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return data;
    }

    @Override
    public int getSize() {
        return data.length;
    }

    /**
     * Nothing to release. The array is freed with this object.
     */
    @Override
    public void recycle() {
        // Do nothing.
    }
}
