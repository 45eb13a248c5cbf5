// Portal server stand-in used by the tests and the start runner: the certificate of the portal it
// serves over https (the hub, whose appUrl the app's e-mail verification rebuilds as "https://"+host).
// A self-signed certificate for hub.portal-maker.example, localhost and 127.0.0.1 is made once per
// JVM with the JDK's keytool; the stand-in points javax.net.ssl.trustStore at a trust store holding
// it while it runs, so the app's HTTP clients trust it.
package portalserver;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

final class Tls {

    static final String TYPE = "PKCS12";
    static final String PASSWORD = "portal-stand-in";
    /** The folder of the JVM's certificate, so that a class loader loading this class again reuses it. */
    private static final String DIR_PROPERTY = "portalserver.tls.dir";

    private static Path dir;
    private static SSLContext context;

    private Tls() {
    }

    /** The server side: the stand-in's key and certificate, on the JVM's first TLS provider. */
    static synchronized SSLContext serverContext() throws IOException {
        if (context == null) {
            try (InputStream in = Files.newInputStream(dir().resolve("portal.p12"))) {
                KeyStore keyStore = KeyStore.getInstance(TYPE);
                keyStore.load(in, PASSWORD.toCharArray());
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagers.init(keyStore, PASSWORD.toCharArray());
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(keyManagers.getKeyManagers(), null, null);
                context = tls;
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return context;
    }

    /** A trust store file holding the stand-in's certificate only. */
    static synchronized String trustStore() throws IOException {
        return dir().resolve("trust.p12").toString();
    }

    private static Path dir() throws IOException {
        if (dir == null) {
            String made = System.getProperty(DIR_PROPERTY);
            dir = made != null ? Paths.get(made) : create();
            System.setProperty(DIR_PROPERTY, dir.toString());
        }
        return dir;
    }

    private static Path create() throws IOException {
        Path folder = Files.createTempDirectory("portal-tls");
        folder.toFile().deleteOnExit();
        Path keys = folder.resolve("portal.p12");
        Path trust = folder.resolve("trust.p12");
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "portal", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + PortalServer.HUB_HOST,
                "-ext", "san=dns:" + PortalServer.HUB_HOST + ",dns:localhost,ip:127.0.0.1",
                "-keystore", keys.toString(), "-storetype", TYPE, "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        try {
            String output = new String(process.getInputStream().readAllBytes());
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
            keys.toFile().deleteOnExit();
            KeyStore keyStore = KeyStore.getInstance(TYPE);
            try (InputStream in = Files.newInputStream(keys)) {
                keyStore.load(in, PASSWORD.toCharArray());
            }
            KeyStore trusted = KeyStore.getInstance(TYPE);
            trusted.load(null, null);
            trusted.setCertificateEntry("portal", keyStore.getCertificate("portal"));
            try (OutputStream out = Files.newOutputStream(trust)) {
                trusted.store(out, PASSWORD.toCharArray());
            }
            trust.toFile().deleteOnExit();
            return folder;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
