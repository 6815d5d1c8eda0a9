// Stand-in for the glasses SDK's common module: shared memory, kept here as named in-process
// buffers (both sides of the glasses services run in this process).
package com.selvovel.glxss.common.memory;

import android.content.Context;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SharedMemoryController {
    private static final Map<String, byte[]> BLOCKS = new ConcurrentHashMap<>();
    private final SharedMemoryDescriptor descriptor;
    private byte[] block;

    public SharedMemoryController(Context context, String name, int size) {
        if (size <= 0) throw new IllegalArgumentException("invalid size " + size);
        descriptor = new SharedMemoryDescriptor(name, size);
        block = new byte[size];
        BLOCKS.put(name, block);
    }

    private SharedMemoryController(SharedMemoryDescriptor descriptor, byte[] block) {
        this.descriptor = descriptor;
        this.block = block;
    }

    public static SharedMemoryController openShareMemory(Context context, SharedMemoryDescriptor descriptor) {
        byte[] block = descriptor == null ? null : BLOCKS.get(descriptor.name);
        if (block == null) throw new IllegalArgumentException("no shared memory " + (descriptor == null ? null : descriptor.name));
        return new SharedMemoryController(descriptor, block);
    }

    public SharedMemoryDescriptor getSharedMemoryDescriptor() {
        return descriptor;
    }

    public void write(byte[] buffer, int srcOffset, int destOffset, int count) throws IOException {
        if (block == null) throw new IOException("closed");
        System.arraycopy(buffer, srcOffset, block, destOffset, count);
    }

    public int read(byte[] buffer, int destOffset, int srcOffset, int count) throws IOException {
        if (block == null) throw new IOException("closed");
        int n = Math.min(count, block.length - srcOffset);
        System.arraycopy(block, srcOffset, buffer, destOffset, n);
        return n;
    }

    public void close() {
        block = null;
    }
}
