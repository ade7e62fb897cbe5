package com.soldanor.client.errors;

import com.soldanor.control.ServiceRegistry;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.runtime.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The static files: those under the folder of the {@link StaticFileSettings}, by the path of the
 * request, and those of the class path.
 */
final class StaticFiles {

    /** The page of a folder, served for its path. */
    private static final String INDEX = "index.html";

    private StaticFiles() {
    }

    /** The path of a request's URI, decoded; <code>null</code> if it would leave the folder. */
    private static String pathOf(Response uri) {
        String path;
        try {
            path = URLDecoder.decode(uri.asString().replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return null;
        }
        return path.startsWith("/") && !path.contains("/../") && !path.endsWith("/..") && !path.contains("\\") ? path : null;
    }

    /**
     * @return the file of the request's path, or <code>null</code> if there is none
     * @throws RedirectException for a folder asked for without its last slash
     */
    static File findFile(Response uri, LoggerFactory log) throws RedirectException {
        File folder = ServiceRegistry.get(StaticFileSettings.class).folder;
        String path = pathOf(uri);
        if (folder == null || path == null) {
            return null;
        }
        File file = new File(folder, path);
        if (file.isDirectory()) {
            if (!path.endsWith("/")) {
                throw new RedirectException(uri.asString() + "/");
            }
            file = new File(file, INDEX);
        }
        if (log.isDebugEnabled()) {
            log.debug("Static file " + file + (file.isFile() ? "" : " not found"));
        }
        return file.isFile() ? file : null;
    }

    /** The class path resource of the request's path, or <code>null</code>. */
    static InputStream openResource(Response uri, LoggerFactory log) throws IOException {
        String path = pathOf(uri);
        return path == null ? null : openClasspathResource(path.substring(1));
    }

    static InputStream openClasspathResource(String name) {
        return StaticFiles.class.getClassLoader().getResourceAsStream(name);
    }

    /** The type of the content of the request's path, or <code>null</code> if not known. */
    static String getContentType(Response uri) {
        String path = pathOf(uri);
        return path == null ? null : URLConnection.guessContentTypeFromName(path.endsWith("/") ? path + INDEX : path);
    }

    /** Copies {@code in} to {@code out}, each byte as the char of ISO-8859-1 of the same code. */
    static void copy(InputStream in, Writer out) throws IOException {
        byte[] bytes = new byte[8192];
        for (int n; (n = in.read(bytes)) > 0;) {
            out.write(new String(bytes, 0, n, StandardCharsets.ISO_8859_1));
        }
    }
}
