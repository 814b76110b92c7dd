/*
 * Swaps the byte-buffer factory of an image pipeline that already exists for one that keeps bytes
 * in Java arrays. install reads the pipeline's configuration by reflection, replaces the factory
 * inside its pool factory, then restarts Fresco with that same configuration so the new pipeline
 * uses the swap. Streams are read into an Output, which collects bytes in a ByteArrayOutputStream
 * and returns a Buffer over a copy of them.
 */
package com.jalvetra.infohub.app.start;

import android.content.Context;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.common.memory.PooledByteBufferOutputStream;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Host glue for the start: Fresco 1.10 keeps fetched pictures in native memory, whose library a
 * phone has and this host lacks. This gives the app's own image pipeline (as FrescoImageLoader
 * set it up) buffers on the Java heap instead, so the pictures the server stand-in serves decode
 * and show.
 */
final class HeapImageMemory implements PooledByteBufferFactory {

    private HeapImageMemory() {
    }

    /** Starts the app's pipeline again with the same configuration and heap buffers. */
    static void install(Context context) {
        // ImagePipelineFactory.getInstance() needs Fresco to have been initialized already, so
        // this must run after the app's own setup.
        ImagePipelineConfig config = ReflectionHelpers.getField(ImagePipelineFactory.getInstance(), "mConfig");
        ReflectionHelpers.setField(config.getPoolFactory(), "mPooledByteBufferFactory", new HeapImageMemory());
        // Shutting down first lets initialize build a fresh pipeline from config, which now holds
        // the heap factory.
        Fresco.shutDown();
        Fresco.initialize(context, config);
    }

    @Override
    public PooledByteBuffer newByteBuffer(int size) {
        return new Buffer(new byte[size]);
    }

    @Override
    public PooledByteBuffer newByteBuffer(InputStream in) throws IOException {
        Output out = newOutputStream();
        // Reads 16 × 1024 = 16,384 bytes at a time: a 40,000-byte stream takes reads of 16,384,
        // 16,384 and 7,232 bytes, and then -1 ends the loop.
        byte[] chunk = new byte[16 * 1024];
        for (int n; (n = in.read(chunk)) != -1; ) {
            out.write(chunk, 0, n);
        }
        return out.toByteBuffer();
    }

    @Override
    public PooledByteBuffer newByteBuffer(byte[] bytes) {
        // Cloned so that later changes to the caller's array do not reach the buffer.
        return new Buffer(bytes.clone());
    }

    @Override
    public PooledByteBuffer newByteBuffer(InputStream in, int initialCapacity) throws IOException {
        // The capacity hint is ignored here and in newOutputStream(int); the ByteArrayOutputStream
        // grows as bytes arrive.
        return newByteBuffer(in);
    }

    @Override
    public Output newOutputStream() {
        return new Output();
    }

    @Override
    public Output newOutputStream(int initialCapacity) {
        return new Output();
    }

    private static final class Buffer implements PooledByteBuffer {
        private byte[] bytes;

        Buffer(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public int size() {
            return bytes.length;
        }

        @Override
        public byte read(int offset) {
            return bytes[offset];
        }

        @Override
        public int read(int offset, byte[] buffer, int bufferOffset, int length) {
            // Clamps to the bytes left after offset: with 100 bytes, offset 90 and length 32, 10
            // bytes are copied and 10 is returned.
            int count = Math.min(length, bytes.length - offset);
            System.arraycopy(bytes, offset, buffer, bufferOffset, count);
            return count;
        }

        @Override
        public long getNativePtr() {
            // No native memory stands behind a heap buffer, so there is no address to give.
            throw new UnsupportedOperationException("heap buffer");
        }

        @Override
        public void close() {
            // Dropping the array is what isClosed reads as closed.
            bytes = null;
        }

        @Override
        public boolean isClosed() {
            return bytes == null;
        }
    }

    private static final class Output extends PooledByteBufferOutputStream {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        @Override
        public void write(int b) {
            bytes.write(b);
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            bytes.write(buffer, offset, count);
        }

        @Override
        public PooledByteBuffer toByteBuffer() {
            // toByteArray copies, so bytes written after this call do not change the returned
            // buffer.
            return new Buffer(bytes.toByteArray());
        }

        @Override
        public int size() {
            return bytes.size();
        }
    }
}
