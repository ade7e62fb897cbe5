package com.soldanor.mqtt_client.internal;

import com.soldanor.mqtt_client.packet.ProtocolException;
import com.soldanor.mqtt_client.packet.Publish;
import com.soldanor.mqtt_client.persistence.MessageState;
import com.soldanor.mqtt_client.persistence.MessageStore;
import com.soldanor.mqtt_client.persistence.StoreException;
import com.soldanor.mqtt_client.persistence.StoredPublish;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A {@link MessageStore} keeping each entry in a file named by its key, in one directory per client
 * id and server under a base directory.
 */
public final class FilePersistence implements MessageStore {

    private final Path baseDir;
    private volatile Path dir;

    public FilePersistence(Path baseDir) {
        this.baseDir = baseDir;
    }

    @Override
    public void storeUri(String id, URI uri) throws StoreException {
        Path clientDir = baseDir.resolve(id + "-" + uri.getHost() + "-" + uri.getPort());
        try {
            Files.createDirectories(clientDir);
        } catch (IOException e) {
            throw new StoreException(e);
        }
        dir = clientDir;
    }

    @Override
    public void storeEntry(String id, StoredPublish entry) throws StoreException {
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(dir.resolve(id)))) {
            out.writeInt(entry.getMessageId());
            out.writeInt(entry.getHandle().getCode());
            out.write(entry.getPublish().toBytes());
        } catch (IOException e) {
            throw new StoreException(e);
        }
    }

    @Override
    public StoredPublish getEntry(String id) throws StoreException {
        return read(dir.resolve(id));
    }

    private StoredPublish read(Path file) throws StoreException {
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
            int order = in.readInt();
            MessageState state = MessageState.values()[in.readInt()];
            return new StoredPublish(order, (Publish) Publish.parse(in.readAllBytes()), state);
        } catch (NoSuchFileException e) {
            return null;
        } catch (IOException | ProtocolException e) {
            throw new StoreException(e);
        }
    }

    @Override
    public boolean remove(String id) throws StoreException {
        try {
            return Files.deleteIfExists(dir.resolve(id));
        } catch (IOException e) {
            throw new StoreException(e);
        }
    }

    /**
     * The entries in the order they were stored.
     */
    @Override
    public List<StoredPublish> getEntries() throws StoreException {
        List<StoredPublish> entries = new ArrayList<StoredPublish>();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, new ExcludeSuffixFilter(this))) {
            for (Path file : files) {
                entries.add(read(file));
            }
        } catch (IOException e) {
            throw new StoreException(e);
        }
        Collections.sort(entries);
        return entries;
    }

    /**
     * Starts afresh: drops the entries kept from an earlier session.
     */
    @Override
    public void open() throws StoreException {
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, new ExcludeSuffixFilter(this))) {
            for (Path file : files) {
                Files.delete(file);
            }
        } catch (IOException e) {
            throw new StoreException(e);
        }
    }

    /**
     * Detaches the store from its client until the next {@link #storeUri(String, URI)}.
     */
    @Override
    public void close() {
        dir = null;
    }
}
