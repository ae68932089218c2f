/*
 * Column-oriented store of Java-serialized values kept in one memory-mapped temporary file. Each
 * value is appended at the shared end offset as a 4-byte length plus its payload. Each column
 * keeps the start offsets of its own records, so records of different columns interleave in the
 * file. The file is created on the first append, remapped larger as it fills and deleted by clear;
 * all access is synchronized on the table.
 */
package com.fr.cache.list;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 按列存放的表, 值序列化后存在一个内存映射的临时文件里. 每列各自追加值.
 */
public class MappedByteBufferTable {
    private static final int MIN_CAPACITY = 1 << 16;

    private int columnCount;
    /**
     * For each column, the file offset of every record in append order; each column starts with
     * room for 16.
     */
    private int[][] positions;
    private int[] sizes;
    private File file;
    private FileChannel channel;
    private MappedByteBuffer buffer;
    /**
     * Next free byte in the file, shared by all columns.
     */
    private int end = 0;

    public MappedByteBufferTable(int columnCount) {
        this.columnCount = columnCount;
        this.positions = new int[columnCount][16];
        this.sizes = new int[columnCount];
    }

    public int columnCount() {
        return columnCount;
    }

    /**
     * @return 最长一列的值个数
     */
    public int rowCount() {
        // Columns can differ in length: sizes 3 and 5 give 5, and the shorter column reads null
        // past its end.
        int count = 0;
        for (int i = 0; i < columnCount; i++) {
            count = Math.max(count, sizes[i]);
        }
        return count;
    }

    /**
     * 在第column列末尾加一个值(null或可序列化的对象)
     */
    public synchronized void addValueAt(int column, Object value) {
        try {
            byte[] bytes = null;
            if (value != null) {
                // Serialization happens before anything is written, so a non-serializable value
                // throws NotSerializableException, an IOException, and leaves the table unchanged.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(out);
                oos.writeObject(value);
                oos.close();
                bytes = out.toByteArray();
            }
            // null is stored as length -1 with no payload, which lets getValueAt tell it apart
            // from a stored object.
            int length = bytes == null ? 0 : bytes.length;
            ensureCapacity(end + 4 + length);
            buffer.position(end);
            buffer.putInt(bytes == null ? -1 : length);
            if (bytes != null) {
                buffer.put(bytes);
            }
            if (sizes[column] == positions[column].length) {
                int[] grown = new int[sizes[column] * 2];
                System.arraycopy(positions[column], 0, grown, 0, sizes[column]);
                positions[column] = grown;
            }
            positions[column][sizes[column]++] = end;
            // Example: a first value of 20 serialized bytes sits at offset 0 and moves end to 24.
            end += 4 + length;
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * @return 第column列第row个值, 没有时为null
     */
    public synchronized Object getValueAt(int column, int row) {
        if (row < 0 || row >= sizes[column]) {
            return null;
        }
        // duplicate gives an independent position, so reading never moves the shared buffer's
        // position.
        ByteBuffer view = buffer.duplicate();
        view.position(positions[column][row]);
        int length = view.getInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        view.get(bytes);
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return in.readObject();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * 清空所有值并删除临时文件
     */
    public synchronized void clear() {
        // The positions arrays are kept; with sizes reset they are overwritten by later appends.
        this.sizes = new int[columnCount];
        this.end = 0;
        this.buffer = null;
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                // 文件马上删除
            }
            channel = null;
            // Once the file is deleted, the next append creates a fresh temp file.
            file.delete();
        }
    }

    private void ensureCapacity(int capacity) throws IOException {
        if (buffer != null && buffer.capacity() >= capacity) {
            return;
        }
        if (channel == null) {
            file = File.createTempFile("fr_table", ".tmp");
            file.deleteOnExit();
            channel = new RandomAccessFile(file, "rw").getChannel();
        }
        // Maps the largest of the need, 65,536 bytes and twice the current mapping. A first need
        // of 100 bytes maps 65,536, and a later need of 70,000 maps 131,072.
        int size = Math.max(capacity, Math.max(MIN_CAPACITY, buffer == null ? 0 : buffer.capacity() * 2));
        // Remapping the same file from offset 0 keeps earlier records readable at their stored
        // offsets.
        buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, size);
    }
}
