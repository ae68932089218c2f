/*
 * Static helpers that move bytes, characters, images and archives between files, streams and the
 * classpath. Most copying runs through copyBinaryTo or inputStream2Bytes, which read until the
 * stream reports its end. readResource is the shared lookup behind readImage (for non-URL paths)
 * and readResourceAsString. It tries the classpath, then a local file, then the environment
 * provider. Images decoded through readImageWithCache are kept in the shared imageMap, keyed by
 * path. toZipOut and toZipIn pair up around a single entry named ZIP_ENTRY_NAME.
 */
package com.fr.general;

import com.fr.stable.ArrayUtils;
import com.fr.stable.CodeUtils;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.OperatingSystem;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.encoder.GIFEncoder;
import com.fr.stable.fun.ResourceProcessor;
import com.fr.stable.pinyin.ChineseHelper;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.zip4j.core.ZipFile;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IOUtils {
    /**
     * Name of the one entry that toZipOut opens and that toZipIn requires as the first entry of
     * its stream.
     */
    private static final String     ZIP_ENTRY_NAME = "finereport_cpt";
    public static final int         ONE_MB         = 1024;
    /**
     * Buffer length for copyBinaryTo: 10 * 1024 = 10240 bytes per read.
     */
    private static final int        TEN_MB         = 10 * 1024;
    /**
     * Buffer length for inputStream2Bytes: 32 * 1024 = 32768 bytes per read.
     */
    public static final int         TW_MB          = 32 * 1024;
    /**
     * Filled by readImage(path, true) with non-null results only. This class only adds entries,
     * and getCacheImageMap hands out this very map. It is a ConcurrentHashMap so that concurrent
     * readers can share it.
     */
    private static Map<String, BufferedImage> imageMap = new ConcurrentHashMap<String, BufferedImage>();

    /**
     * Any existing target is deleted first, then a plain File.renameTo is tried. When that returns
     * false, the content is copied over and the source is deleted. Exceptions are logged and give
     * false.
     */
    public static boolean renameTo(File from, File to){
        if(to.exists()){
            to.delete();
        }

        try {
            StableUtils.makesureFileExist(from);
            if(from.renameTo(to)){
                return true;
            }
            StableUtils.makesureFileExist(to);
            InputStream inStream = new FileInputStream(from);
            OutputStream outStream = new FileOutputStream(to);
            try {
                copyBinaryTo(inStream, outStream);
            } finally {
                inStream.close();
                outStream.close();
            }
            // On the copy path, the result is whether the source could be deleted after the copy.
            return from.delete();
        } catch (Exception e) {
            FRLogger.getLogger().error("error:" + e.getMessage());
        }

        return false;
    }

    /**
     * Reads each name through readResourceAsString (GBK) and puts separator only between
     * neighbours, e.g. {"a","b"} with ';' gives textA;textB. A resource that is not found adds an
     * empty string but still gets its separator.
     */
    public static String concatFiles(String[] files, char separator) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < files.length; i++) {
            sb.append(readResourceAsString(files[i]));
            if (i < files.length - 1) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * A file is copied into dst under its own name. A directory is recreated as dst/name and its
     * children are copied into it recursively. Anything else is ignored, and a directory's
     * children are skipped when StableUtils.mkdirs returns false.
     */
    public static void copy(File source, File dst) throws IOException {
        if(source.isFile()){
            copy(new FileInputStream(source), source.getName(), dst);
        }else if(source.isDirectory()){
            File dstDir = new File(dst,source.getName());
            if(StableUtils.mkdirs(dstDir)){
                File[] files = source.listFiles();
                for(int i=0;i<files.length;i++){
                    copy(files[i],dstDir);
                }
            }
        }
    }

    /**
     * Writes ins to dstDir/dstFile and closes both streams in the finally block, so the caller
     * gives up ins even when the copy fails.
     */
    public static void copy(InputStream ins, String dstFile, File dstDir) throws IOException {
        File dst = new File(dstDir, dstFile);

        StableUtils.makesureFileExist(dst);
        OutputStream ous = new FileOutputStream(dst);

        try {
            copyBinaryTo(ins, ous);
        } finally {
            ins.close();
            ous.close();
        }
    }

    /**
     * Pumps data until read returns -1, so a 0-byte read just loops again. It flushes the output
     * but closes neither stream.
     */
    public static void copyBinaryTo(InputStream ins, OutputStream ous) throws IOException {
        byte[] buffer = new byte[TEN_MB];
        int count;
        while ((count = ins.read(buffer)) >= 0) {
            ous.write(buffer, 0, count);
        }
        ous.flush();
    }

    /**
     * The entry is opened before the stream is returned, so everything written lands inside it;
     * the caller must close the stream to finish the archive.
     */
    public static ZipOutputStream toZipOut(OutputStream out) throws Exception {
        ZipOutputStream zos = new ZipOutputStream(out);
        ZipEntry entry = new ZipEntry(ZIP_ENTRY_NAME);
        zos.putNextEntry(entry);
        return zos;
    }

    /**
     * Returns the stream positioned at the entry's data only when the first entry carries the
     * expected name. Otherwise it returns null and the caller still owns in.
     */
    public static ZipInputStream toZipIn(InputStream in) throws Exception{
        ZipInputStream zis = new ZipInputStream(in);
        ZipEntry entry = zis.getNextEntry();
        if(entry!=null && ComparatorUtils.equals(ZIP_ENTRY_NAME,entry.getName())){
            return zis;
        }

        return null;
    }

    /**
     * A plain file becomes one entry named after it. A directory adds no entry for itself and puts
     * its children at the top level of the archive.
     */
    public static void zip(ZipOutputStream out, File file) throws Exception {
        zip(out, file, null);
    }

    /**
     * Recursive worker: base is the entry path for f and is null only at the top call.
     */
    private static void zip(ZipOutputStream out, File f, String base) throws Exception {
        if (f.isDirectory()) {
            File[] fl = f.listFiles();
            if (base != null) {
                out.putNextEntry(new ZipEntry(base + "/"));
            }
            // Turns base into a prefix for the children: null or empty gives "", otherwise "dir/",
            // so a child's path reads dir/child.
            base = base == null || base.length() == 0 ? "" : base + "/";
            for (int i = 0; i < fl.length; i++) {
                zip(out, fl[i], base + fl[i].getName());
            }
        } else {
            FRLogger.getLogger().info("compress files"+base);
            out.putNextEntry(new ZipEntry(base == null ? f.getName() : base));
            FileInputStream in = new FileInputStream(f);
            int b;
            byte[] by = new byte[1024];
            try {
                // The loop ends on a read of 0 as well as -1.
                while ((b = in.read(by)) > 0) {
                    out.write(by, 0, b);
                }
            } finally {
                in.close();
            }
            out.flush();
        }
    }

    /**
     * Same walk as the private zip above, but for the Apache zip stream classes. Callers supply
     * base here, and null behaves like the top-level call.
     */
    public static void zip(org.apache.tools.zip.ZipOutputStream out, File f, String base) throws Exception {
        if (f.isDirectory()) {
            File[] fl = f.listFiles();
            if (base != null) {
                out.putNextEntry(new org.apache.tools.zip.ZipEntry(base + "/"));
            }
            base = base == null || base.length() == 0 ? "" : base + "/";
            for (int i = 0; i < fl.length; i++) {
                zip(out, fl[i], base + fl[i].getName());
            }
        } else {
            FRLogger.getLogger().info("compress files"+base);
            out.putNextEntry(new org.apache.tools.zip.ZipEntry(base == null ? f.getName() : base));
            FileInputStream in = new FileInputStream(f);
            int b;
            byte[] by = new byte[1024];
            try {
                while ((b = in.read(by)) > 0) {
                    out.write(by, 0, b);
                }
            } finally {
                in.close();
            }
            out.flush();
        }
    }

    /**
     * Extracts every entry under directory through zip4j's ZipFile; failures are logged and not
     * rethrown.
     */
    public static void unzip(File inFile, String directory) {
        try{
            FRLogger.getLogger().info("start unzip file:" + inFile.getAbsolutePath());
            new ZipFile(inFile).extractAll(directory);
            FRLogger.getLogger().info("unzip file:" + inFile.getAbsolutePath() + " finished");
        }catch (Exception ex){
            FRLogger.getLogger().error("error when unzip:" + ex.getMessage() ,ex);
        }
    }
    
    /**
     * Reveals the path in the desktop file browser: explorer /select on Windows, open -R for a
     * file or plain open for a directory on macOS. A missing path, another system or a launch
     * failure does nothing.
     */
    public static void openWindowsFolder(String destFolder) {
        File dest = new File(destFolder);
        if (!dest.exists()) {
            return;
        }
        String value;
        if (dest.isFile()) {
            try {
                if(OperatingSystem.isWindows()) {
                    value = dest.getAbsolutePath();
                    // Windows gets one command string with the path in quotes; macOS gets an
                    // argument array, so spaces need no quoting.
                    Runtime.getRuntime().exec("explorer /select, \"" + value + '\"');
                } else if (OperatingSystem.isMacOS()) {
                    value = dest.getAbsolutePath(); 
                    Runtime.getRuntime().exec(new String[]{"/usr/bin/open", "-R", value});
                }
            } catch (IOException ioe) {
                return;
            }
        } else if (dest.isDirectory()) {
            try {
                if(OperatingSystem.isWindows()) {
                    value = dest.getAbsolutePath();
                    Runtime.getRuntime().exec("explorer /select, \"" + value + '\"');
                } else if (OperatingSystem.isMacOS()) {
                    value = dest.getAbsolutePath(); 
                    Runtime.getRuntime().exec(new String[]{"/usr/bin/open", value});
                } 
            } catch (IOException ioe) {
                return;
            }
        }
    }

    public static String inputStream2String(InputStream inputStream) throws UnsupportedEncodingException {
        // 默认UTF-8编码
        return new String(inputStream2Bytes(inputStream),"UTF-8");
    }
    public static String inputStream2String(InputStream inputStream, String encoding) throws UnsupportedEncodingException {
    	return new String(inputStream2Bytes(inputStream),encoding);
    }

    /**
     * Reads the whole stream in 32768-byte chunks, appending each to a growing array, and always
     * closes the stream. A read error is logged and the bytes gathered so far are returned; an
     * empty stream gives a zero-length array.
     */
    public static byte[] inputStream2Bytes(InputStream inputStream) {
        byte[] buf = new byte[TW_MB];
        byte[] bytes = new byte[0];
        int len;
        try {
            while ((len = inputStream.read(buf)) > 0) {
                byte[] temp;
                // A full chunk is appended as is and a short one is trimmed first, e.g. a read of
                // 100 bytes appends subarray(buf, 0, 100).
                if (buf.length == len) {
                    temp = buf;
                } else {
                    temp = ArrayUtils.subarray(buf, 0, len);
                }
                bytes = ArrayUtils.addAll(bytes, temp);
            }
        } catch (IOException e) {
            FRLogger.getLogger().error(e.getMessage(),e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                FRLogger.getLogger().error(e.getMessage() ,e);
            }

        }
        return bytes;
    }

    /**
     * Character version of copyBinaryTo with a 32 * 1024 char buffer; it flushes the writer and
     * closes nothing.
     */
    public static void copyCharTo(Reader reader, Writer writer) throws IOException {
        char[] buffer = new char[32 * 1024];
        int count = 0;
        while ((count = reader.read(buffer)) != -1) {
            writer.write(buffer, 0, count);
        }
        writer.flush();
    }

    /**
     * A cache hit skips all I/O; a miss decodes the image and stores it under path.
     */
    public static BufferedImage readImageWithCache(String path) {
        return readImage(path, true);
    }

    /**
     * Returns the cache map itself, so changes made by callers affect later cached reads.
     */
    public static Map<String,BufferedImage> getCacheImageMap() {
        return imageMap;
    }

    public static BufferedImage readCacheImage(String path) {
        return imageMap.get(path);
    }

    /**
     * Paths starting with http:, https: or ftp: are opened as URLs; anything else goes through
     * readResource. Returns null when no stream is found or decoding fails. Only non-null images
     * are cached, so a missing image is looked up again on the next call.
     */
    private static BufferedImage readImage(String path, boolean cache) {
        BufferedImage image =  null;

        if(cache){
            image = readCacheImage(path);
        }

        // instanceof is false for null, so a cache miss falls through to loading.
        if (image instanceof BufferedImage) {
            return image;
        }
        InputStream ins = null;
        if (isOnlineUrl(path)) { // 网络图片
            try {
                ins = (new java.net.URL(path)).openStream();
            } catch (FileNotFoundException e) {
                // 中文文件名找不到，在将图片的名字用URLEncoder转一下
                ins = readFromChinesePath(path);
            } catch (IOException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        } else {// 本地图片
            ins = readResource(path);
        }
        // Reached after a URL IOException other than not-found, a failed encoded retry, or a
        // resource that was not found.
        if (ins == null) {
            return null;
        }
        BufferedImage image_ = null;
        try {
            try {
                // ImageIO.read gives null for a format it has no reader for; that null is returned
                // and not cached.
                image_ = readImage(ins);
            } finally {
                ins.close();
            }
        } catch (IOException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }

        if(cache && image_ != null){
            imageMap.put(path, image_);
        }

        return image_;
    }

    private static boolean isOnlineUrl(String path){
        return StringUtils.isNotEmpty(path) &&
                (path.toLowerCase().startsWith("http:") || path.toLowerCase().startsWith("https:") || path.toLowerCase().startsWith("ftp:"));
    }

    /**
     * Retries a URL with only the characters ChineseHelper reports as Chinese percent-encoded as
     * UTF-8. Every other character, separators included, is kept as is. Any failure is logged and
     * gives null.
     */
    private static InputStream readFromChinesePath(String path) {
        InputStream ins = null;
        try {
            StringBuffer encodePath = new StringBuffer();
            int size = path.length();
            for (int i = 0; i < size; i++) {
                char c = path.charAt(i);
                if (ChineseHelper.isChineseCharacter(c)) {
                    encodePath.append(URLEncoder.encode(String.valueOf(c), "UTF-8"));
                } else {
                    encodePath.append(c);
                }
            }
            ins = (new java.net.URL(encodePath.toString())).openStream();
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
        return ins;
    }

    public static BufferedImage readImage(String path) {
        return readImage(path, false);
    }

	/**
	 * Uses the cached read, so icons for the same path share one decoded image; returns null when
	 * the image cannot be read.
	 */
	public static Icon readIcon(String path) {
		BufferedImage image = IOUtils.readImageWithCache(path);
		return image == null ? null : new ImageIcon(image);
	}

    public static BufferedImage readImage(InputStream imageStream) throws IOException {
        return ImageIO.read(imageStream);
    }

    /**
     * Decides whether a classpath hit may be returned directly: the path must not contain ".." and
     * must not end with .xml or .cpt.
     */
    private static boolean checkPrivilege(String filepath){
        return filepath.indexOf("..") == -1 && !filepath.endsWith(".xml") && !filepath.endsWith(".cpt");
    }

    // 先从classpath查找，找不到或不允许时再查找本机文件，最后从环境中读取
    public static InputStream readResource(String path) {
        if (path == null || path.length() <= 0) {
            return null;
        }

        // A registered ResourceProcessor may rewrite the path, and every later step, including
        // checkPrivilege, uses the rewritten path.
        ExtraClassManagerProvider extraClassManagerProvider = StableFactory.getMarkedObject("ExtraClassManager", ExtraClassManagerProvider.class);
        if(extraClassManagerProvider != null) {
            ResourceProcessor resourceProcessor = extraClassManagerProvider.getResourceProcessor();
            if (resourceProcessor != null) {
                path = resourceProcessor.switchTo(path);
            }
        }

        InputStream ins;
        // Class.getResourceAsStream resolves names without a leading slash relative to the class's
        // package, so the slash is added to search from the classpath root.
        if(path.startsWith("/")){
            ins = GeneralUtils.class.getResourceAsStream(path);
        }else{
            ins = GeneralUtils.class.getResourceAsStream("/" + path);
        }
        // classpath中的.xml、.cpt文件以及含".."的路径不直接返回
        if(ins != null && checkPrivilege(path)) {
            return ins;
        }
        // A rejected classpath stream is closed before the fallbacks; after that, a local file at
        // that path takes precedence over the environment.
        try {
            if (ins != null) {
                ins.close();
            }
            if (new File(path).exists()) {
                return new FileInputStream(path); // 本机上存在同名文件
            } else {
                return checkEmbered(path);
            }
        } catch (SecurityException e) {
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads .cpt paths from the environment's reportlets area and .xml paths from resources; other
     * paths give null. The content is decoded as UTF-8, passed through CodeUtils.passwordEncode
     * and returned as an in-memory UTF-8 stream. Any exception gives null.
     */
    private static InputStream checkEmbered(String path) {
        InputStream in = null;
        try {
            if (path.endsWith(".cpt")) {
                in = GeneralContext.getEnvProvider().readBean(path, "reportlets");
            }

            if (path.endsWith(".xml")) {
                in = GeneralContext.getEnvProvider().readBean(path, "resources");
            }

            if(null == in) return in;

            String pwd = CodeUtils.passwordEncode(IOUtils.inputStream2String(in,"UTF-8"));
            return new ByteArrayInputStream(pwd.getBytes("UTF-8"));

        } catch (Exception e) {
            in = null; // 读取或转换失败时in已读完或为空
        }

        return in;
    }

    /**
     * Waits for the image to finish loading, then writes GIF through GIFEncoder and any other
     * format through ImageIO after converting to BufferedImage. IOExceptions are logged, not
     * thrown, and out stays open.
     */
    public static void writeImage(Image image, String format, OutputStream out) {
        CoreGraphHelper.waitForImage(image);
        try {
            if ("gif".equalsIgnoreCase(format)) {
                GIFEncoder encoder = new GIFEncoder(image, out);
                encoder.encode();
            } else {
                ImageIO.write(CoreGraphHelper.toBufferedImage(image), format, out);
            }
        } catch (IOException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return;
        }
    }

    /**
     * Defaults to GBK, unlike inputStream2String, which defaults to UTF-8.
     */
    public static String readResourceAsString(String resource) {
        return readResourceAsString(resource, "GBK");
    }

    /**
     * Joins lines with '\n', so any line ending becomes \n and a trailing one is dropped, e.g.
     * "a\r\nb\n" gives "a\nb". Leading empty lines vanish because a separator is added only once
     * sb is non-empty, e.g. "\nb" gives "b". A missing resource or a read error gives the text
     * gathered so far.
     */
    public static String readResourceAsString(String resource, String encoding) {
        final StringBuffer sb = new StringBuffer();
        InputStream ins = IOUtils.readResource(resource);
        if (ins != null) {
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(ins, encoding));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    if (sb.length() > 0) {
                        sb.append('\n');
                    }
                    sb.append(line);
                }
            } catch (UnsupportedEncodingException e) {
                FRLogger.getLogger().error(e.getMessage(),e);
            } catch (IOException e) {
                FRLogger.getLogger().error(e.getMessage(),e);
            } finally {
                try {
                    ins.close();
                } catch (IOException e) {
                    FRLogger.getLogger().error(e.getMessage(),e);
                }
            }
        }
        return sb.toString();
    }

}
