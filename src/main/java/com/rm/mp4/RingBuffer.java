/*
 * Fixed-size byte FIFO kept as a start index plus a count, so the write slot is (readPos + size)
 * mod capacity. Every method locks the instance.
 */
package com.rm.mp4;

/**
 * 定长的环形字节缓冲: 写满时丢掉最旧的数据, 读出时按写入顺序取。线程安全。
 */
public class RingBuffer {
    private final byte[] buffer;
    private int readPos = 0;
    private int size = 0;

    public RingBuffer(int capacity) {
        // At least one byte, so the modulo arithmetic never divides by zero.
        buffer = new byte[Math.max(capacity, 1)];
    }

    public synchronized int capacity() {
        return buffer.length;
    }

    /** 可读的字节数 */
    public synchronized int available() {
        return size;
    }

    /** 写入 data 的前 len 个字节; 超出容量时覆盖最旧的数据 */
    public synchronized void write(byte[] data, int len) {
        len = Math.min(len, data.length);
        int start = 0;
        // Example: with capacity 4, writing "abcdef" starts at index 2 and stores "cdef".
        if (len > buffer.length) {
            // only the newest capacity bytes can be kept
            start = len - buffer.length;
        }
        for (int i = start; i < len; i++) {
            int writePos = (readPos + size) % buffer.length;
            buffer[writePos] = data[i];
            if (size == buffer.length) {
                // When full, the new byte overwrites the oldest and the start moves on. With
                // capacity 4 holding "abcd", writing "e" makes it read as "bcde".
                readPos = (readPos + 1) % buffer.length;
            } else {
                size++;
            }
        }
    }

    /** 最多读 len 个字节到 out, 返回读到的字节数 (没有数据时为 0) */
    public synchronized int read(byte[] out, int len) {
        int n = Math.min(Math.min(len, out.length), size);
        for (int i = 0; i < n; i++) {
            out[i] = buffer[readPos];
            readPos = (readPos + 1) % buffer.length;
        }
        size -= n;
        return n;
    }

    public synchronized void clear() {
        // Old bytes stay in the array but can no longer be reached.
        readPos = 0;
        size = 0;
    }
}
