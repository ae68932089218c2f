/*
 * Tests IOUtils helpers: folder copy, zip and unzip, single-entry zip streams, resource reading,
 * stream to bytes, and image writing and reading from files, streams, an HTTPS link and a cache.
 * setUp creates the folder zd with a.txt and sub/b.txt and saves the global env provider. tearDown
 * puts the provider back because one test replaces it.
 */
package com.fr.general;

import com.fr.stable.CodeUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import static org.junit.Assert.*;

public class IOUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private EnvProvider oldEnv;
    private File zd;

    @Before
    public void setUp() throws Exception {
        // Saved because GeneralContext holds the provider globally.
        oldEnv = GeneralContext.getEnvProvider();
        zd = tmp.newFolder("zd");
        // The CRLF ending shows that bytes are copied unchanged.
        write(new File(zd, "a.txt"), "hi\r\n");
        write(new File(zd, "sub/b.txt"), "yo\n");
    }

    @After
    public void tearDown() {
        GeneralContext.setEnvProvider(oldEnv);
    }

    private static void write(File f, String text) throws Exception {
        // Creates sub/ for the nested file.
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    private static String read(File f) throws Exception {
        return IOUtils.inputStream2String(new FileInputStream(f));
    }

    @Test
    public void testCopyFolderTree() throws Exception {
        File dst = tmp.newFolder("dst");
        // The source folder itself lands under dst, so files appear under dst/zd.
        IOUtils.copy(zd, dst);
        assertEquals("hi\r\n", read(new File(dst, "zd/a.txt")));
        assertEquals("yo\n", read(new File(dst, "zd/sub/b.txt")));
        // 目标目录已存在时再次复制会覆盖
        write(new File(zd, "sub/b.txt"), "new");
        IOUtils.copy(zd, dst);
        assertEquals("new", read(new File(dst, "zd/sub/b.txt")));
    }

    @Test
    public void testZipFolderAndUnzipIt() throws Exception {
        File zip = new File(tmp.getRoot(), "out.zip");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
        // Entry names are relative to zd, and the directory appears as "sub/".
        IOUtils.zip(zos, zd);
        zos.close();
        HashSet<String> names = new HashSet<String>();
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zip));
        for (ZipEntry e; (e = zis.getNextEntry()) != null; ) {
            names.add(e.getName());
        }
        zis.close();
        // The expected set must match exactly, so no entry may carry the zd prefix.
        assertEquals(new HashSet<String>(java.util.Arrays.asList("a.txt", "sub/", "sub/b.txt")), names);

        File out = tmp.newFolder("unzipped");
        IOUtils.unzip(zip, out.getAbsolutePath());
        assertEquals("hi\r\n", read(new File(out, "a.txt")));
        assertEquals("yo\n", read(new File(out, "sub/b.txt")));

        // Ant 的 ZipOutputStream, 以 base 为根目录
        File antZip = new File(tmp.getRoot(), "ant.zip");
        org.apache.tools.zip.ZipOutputStream azos = new org.apache.tools.zip.ZipOutputStream(new FileOutputStream(antZip));
        // Here the base "zd" prefixes every entry, so unzipping yields zd/sub/b.txt.
        IOUtils.zip(azos, zd, "zd");
        azos.close();
        File out2 = tmp.newFolder("unzipped2");
        IOUtils.unzip(antZip, out2.getAbsolutePath());
        assertEquals("yo\n", read(new File(out2, "zd/sub/b.txt")));
    }

    @Test
    public void testToZipOutThenToZipIn() throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Bytes are written straight after toZipOut with no putNextEntry call, and toZipIn reads
        // them back.
        ZipOutputStream zos = IOUtils.toZipOut(bos);
        zos.write("abc".getBytes("UTF-8"));
        zos.close();
        ZipInputStream zis = IOUtils.toZipIn(new ByteArrayInputStream(bos.toByteArray()));
        assertEquals("abc", IOUtils.inputStream2String(zis));

        bos = new ByteArrayOutputStream();
        zos = new ZipOutputStream(bos);
        zos.putNextEntry(new ZipEntry("other"));
        zos.close();
        // An archive whose only entry has another name gives null.
        assertNull(IOUtils.toZipIn(new ByteArrayInputStream(bos.toByteArray())));
    }

    @Test
    public void testReadResourceFromClasspathFileAndEnv() throws Exception {
        // A relative name is looked up on the classpath.
        assertTrue(IOUtils.readResourceAsString("com/fr/general/locale/fr.properties").contains("Connection failed"));
        String a = new File(zd, "a.txt").getAbsolutePath();
        // An absolute file path also works, and the trailing line break is dropped.
        assertEquals("hi", IOUtils.readResourceAsString(a));
        // Both files are joined with ';', each without its line break.
        assertEquals("hi;yo", IOUtils.concatFiles(new String[]{a, new File(zd, "sub/b.txt").getAbsolutePath()}, ';'));
        assertNull(IOUtils.readResource(null));
        assertNull(IOUtils.readResource("no/such/file.txt"));

        File env = tmp.newFolder("env");
        write(new File(env, "resources/conf.xml"), "<a/>");
        write(new File(env, "reportlets/r.cpt"), "<r/>");
        // The env root uses resources/ and reportlets/ subfolders.
        GeneralContext.setEnvProvider(new EnvProvider(env.getAbsolutePath()));
        // 环境中的 .xml/.cpt 以加密后的内容返回
        assertEquals(CodeUtils.passwordEncode("<a/>"), IOUtils.inputStream2String(IOUtils.readResource("conf.xml")));
        // The .cpt under reportlets/ is found by bare name and comes back encoded as well.
        assertEquals(CodeUtils.passwordEncode("<r/>"), IOUtils.inputStream2String(IOUtils.readResource("r.cpt")));
        // classpath 中的 .xml 不直接返回
        assertNull(IOUtils.readResource("META-INF/maven/junit/junit/pom.xml"));
    }

    @Test
    public void testInputStream2BytesKeepsEveryChunk() {
        byte[] data = new byte[100000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31);
        }
        // i * 31 cast to a byte gives a varying pattern across 100000 bytes, so any lost or
        // reordered chunk changes the result.
        assertArrayEquals(data, IOUtils.inputStream2Bytes(new ByteArrayInputStream(data)));
    }

    @Test
    public void testWriteImageThenReadImagePngAndGif() throws Exception {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // An 8x8 black image with one red pixel at (1, 7).
        img.setRGB(1, 7, Color.RED.getRGB());
        for (String fmt : new String[]{"png", "gif"}) {
            File f = new File(tmp.getRoot(), "img." + fmt);
            FileOutputStream out = new FileOutputStream(f);
            IOUtils.writeImage(img, fmt, out);
            out.close();
            InputStream in = new FileInputStream(f);
            byte[] head = new byte[3];
            in.read(head);
            in.close();
            // The first three bytes must be the PNG or GIF header for the chosen format.
            assertEquals(fmt.equals("gif") ? "GIF" : "\u0089PN", new String(head, "ISO-8859-1"));
            BufferedImage r = IOUtils.readImage(f.getAbsolutePath());
            assertEquals(8, r.getWidth());
            // The red pixel and a black one must survive both formats.
            assertEquals(fmt, Color.RED.getRGB(), r.getRGB(1, 7));
            assertEquals(fmt, Color.BLACK.getRGB(), r.getRGB(0, 0));
        }
        // 非 BufferedImage (Toolkit 图片) 先等待加载再转换
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        IOUtils.writeImage(img, "png", png);
        ByteArrayOutputStream again = new ByteArrayOutputStream();
        // A Toolkit image is passed in instead of a BufferedImage.
        IOUtils.writeImage(java.awt.Toolkit.getDefaultToolkit().createImage(png.toByteArray()), "png", again);
        BufferedImage r = IOUtils.readImage(new ByteArrayInputStream(again.toByteArray()));
        assertEquals(Color.RED.getRGB(), r.getRGB(1, 7));
    }

    @Test
    public void testReadImageFromSecureWebLink() throws Exception {
        File ks = new File(tmp.getRoot(), "web.p12");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keyalg", "RSA", "-alias", "web", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "secret")
                .redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "keytool.log")).start();
        // An exit code of 0 means the store was written.
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(ks), "secret".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store serves as trust store, so the client accepts the server's own
        // certificate.
        tmf.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        IOUtils.writeImage(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system choose a free loopback port.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                // Every path gets the 3x2 PNG with its exact length.
                ex.sendResponseHeaders(200, png.size());
                ex.getResponseBody().write(png.toByteArray());
                ex.close();
            }
        });
        SSLSocketFactory oldFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        // HttpsURLConnection uses this default factory, so the link is trusted; the old one comes
        // back in finally.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        server.start();
        try {
            // "/logo.png" falls under the "/" context.
            BufferedImage img = IOUtils.readImage("https://127.0.0.1:" + server.getAddress().getPort() + "/logo.png");
            assertNotNull(img);
            assertEquals(3, img.getWidth());
        } finally {
            server.stop(0);
            // The default factory is process-wide, so it is restored even when the assertions
            // fail.
            HttpsURLConnection.setDefaultSSLSocketFactory(oldFactory);
        }
    }

    @Test
    public void testReadImageWithCacheOfNonImageGivesNull() throws Exception {
        File notImg = new File(tmp.getRoot(), "notimg.png");
        write(notImg, "not an image");
        // A file that is not an image gives null both with and without the cache.
        assertNull(IOUtils.readImage(notImg.getAbsolutePath()));
        assertNull(IOUtils.readImageWithCache(notImg.getAbsolutePath()));

        BufferedImage img = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        File png = new File(tmp.getRoot(), "c.png");
        FileOutputStream out = new FileOutputStream(png);
        IOUtils.writeImage(img, "png", out);
        out.close();
        String path = png.getAbsolutePath();
        try {
            BufferedImage first = IOUtils.readImageWithCache(path);
            // The cached entry is the same instance, not a copy.
            assertSame(first, IOUtils.readCacheImage(path));
            assertSame(first, IOUtils.readImageWithCache(path));
        } finally {
            // The cache map is static, so the entry is removed to keep other tests independent.
            IOUtils.getCacheImageMap().remove(path);
        }
    }
}
