/*
 * Checks the file commands MainActivity handles for the game. updateZip downloads patch archives,
 * unzips them into the preload folder and reports progress codes to JS. clearDir deletes the
 * preload files that neither the manifest nor the version config names. A loopback HttpServer
 * serves one whole patch and one truncated copy, each under a path built from version and time.
 * Each test notes how many messages had been sent to JS before its command, and updateCodes reads
 * only the updateZip codes after that point, so answers from setup or earlier steps do not count.
 */
package org.egret.android_template;

import static org.egret.android_template.ShellTests.await;
import static org.egret.android_template.ShellTests.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityFilesTest {
    private static HttpServer patches;
    private static String patchUrl;

    @BeforeClass
    public static void servers() throws Exception {
        ShellTests.startServer();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Builds the patch in memory as a zip with one entry, js/new.js, holding "patched".
        // Closing the stream finishes the archive before toByteArray reads it.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("js/new.js"));
            out.write("patched".getBytes(StandardCharsets.UTF_8));
        }
        byte[] patch = zip.toByteArray();
        // Port 0 lets the system pick a free port, which is read back below to build patchUrl.
        patches = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // 1.0.2 is the same patch cut off inside its first entry
        Map<String, byte[]> files = Map.of("/1.0.1/patch/t1/patch-1.0.1.zip", patch,
                "/1.0.2/patch/t2/patch-1.0.2.zip", Arrays.copyOf(patch, 42));
        // Any path not in the map gets a 404, which is how the download-failure test reaches
        // netDisconnect.
        patches.createContext("/", exchange -> {
            byte[] found = files.get(exchange.getRequestURI().getPath());
            // A length of -1 tells HttpServer there is no body, and the 404 case writes nothing.
            exchange.sendResponseHeaders(found != null ? 200 : 404, found != null ? found.length : -1);
            try (OutputStream body = exchange.getResponseBody()) {
                if (found != null) {
                    body.write(found);
                }
            }
        });
        patches.start();
        patchUrl = "http://127.0.0.1:" + patches.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stop() {
        patches.stop(0);
    }

    private static File preload() {
        // The folder comes from the current runtime's config, so it is only meaningful after a
        // MainActivity has been set up.
        return new File(EgretNativeAndroid.current().config.preloadPath);
    }

    private static File write(String path, String text) throws Exception {
        File file = new File(preload(), path);
        // Parent folders are created first so nested paths such as js/a.js can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The updateZip codes native has sent to JS since the first 'from' messages. */
    private static List<Integer> updateCodes(int from) throws Exception {
        List<Integer> codes = new ArrayList<>();
        List<String> sent = EgretNativeAndroid.sent("sendToJS");
        // Only messages from index from onward are read; a from larger than the list size makes
        // subList throw.
        for (String text : sent.subList(from, sent.size())) {
            JSONObject message = new JSONObject(text);
            // optString yields an empty string when evtName is absent, so such messages never
            // match and are skipped.
            if ("updateZip".equals(message.optString("evtName"))) {
                codes.add(message.getInt("code"));
            }
        }
        return codes;
    }

    private static void awaitCode(int from, int code) {
        await(() -> {
            try {
                return updateCodes(from).contains(code);
            } catch (Exception e) {
                // The checked exception is wrapped in an AssertionError so the lambda fits await
                // and the test fails with the cause attached.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void updateZipDownloadsUnzipsAndMergesThePatches() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        File old = write("index.html", "old");
        int from = ShellTests.sentCount();
        // Version 1.0.1 with time t1 matches the served path /1.0.1/patch/t1/patch-1.0.1.zip, so
        // this download gets the whole archive.
        js("{\"evtName\":\"updateZip\",\"patchUrl\":\"" + patchUrl + "\",\"updateInfo\":[{\"version\":\"1.0.1\",\"time\":\"t1\"}]}");
        // Codes are compared by the ordinal of MainActivity.EUpdateCode, which is the number
        // carried in each message.
        int success = MainActivity.EUpdateCode.updateSucess.ordinal();
        awaitCode(from, success);
        List<Integer> codes = updateCodes(from);
        // Order matters here. The size report comes first, an unzip code appears somewhere in
        // between, and success is last.
        assertEquals(MainActivity.EUpdateCode.patchDownSize.ordinal(), (int) codes.get(0));
        assertTrue(codes.contains(MainActivity.EUpdateCode.compessFile.ordinal()));
        assertEquals(success, (int) codes.get(codes.size() - 1));
        assertEquals("patched", new String(Files.readAllBytes(new File(preload(), "js/new.js").toPath()), StandardCharsets.UTF_8));
        // Files already in the preload folder survive the merge. Neither the downloaded zip nor
        // the folder named after the preload path plus "_patch" is left behind.
        assertTrue(old.isFile());
        assertFalse(new File(preload(), "patch-1.0.1.zip").exists());
        assertFalse(new File(preload().getPath() + "_patch").exists());
    }

    @Test
    public void aFailedDownloadIsToldToTheGameAndNothingMerged() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        int from = ShellTests.sentCount();
        // The "missing/" prefix makes every requested path miss the map, so the server answers
        // 404.
        js("{\"evtName\":\"updateZip\",\"patchUrl\":\"" + patchUrl + "missing/\",\"updateInfo\":[{\"version\":\"1.0.1\",\"time\":\"t1\"}]}");
        awaitCode(from, MainActivity.EUpdateCode.netDisconnect.ordinal());
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.contains("404")));
        // netDisconnect is the only code sent, so neither a size step nor an unzip step was
        // reported.
        assertEquals(List.of(MainActivity.EUpdateCode.netDisconnect.ordinal()), updateCodes(from));
        assertFalse(new File(preload(), "js/new.js").exists());
    }

    @Test
    public void aBrokenPatchIsToldToTheGameAndNothingMerged() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        int from = ShellTests.sentCount();
        // Version 1.0.2 fetches the 42-byte truncated archive, and patchException is expected
        // instead of success.
        js("{\"evtName\":\"updateZip\",\"patchUrl\":\"" + patchUrl + "\",\"updateInfo\":[{\"version\":\"1.0.2\",\"time\":\"t2\"}]}");
        awaitCode(from, MainActivity.EUpdateCode.patchException.ordinal());
        assertFalse(updateCodes(from).contains(MainActivity.EUpdateCode.updateSucess.ordinal()));
    }

    @Test
    public void clearDirKeepsWhatTheManifestAndVersionConfigName() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The manifest names js/a.js under initial and js/b.js under game. Files in both lists are
        // kept.
        write("manifest.json", "{\"initial\":[\"js/a.js\"],\"game\":[\"js/b.js\"]}");
        File[] kept = {write("js/a.js", "a"), write("js/b.js", "b"), write("resource/abc123.png", "png"),
                write("index.html", "html")};
        File[] gone = {write("js/old.js", "old"), write("resource/zzz999.png", "old"), write("resource/nodot", "old")};
        // With main set to abc123, resource/abc123.png stays, while resource/zzz999.png and the
        // extensionless resource/nodot are removed. js/old.js goes because the manifest does not
        // list it, and index.html stays. The assertions follow without a wait, so the deletions
        // are done before js returns.
        js("{\"evtName\":\"clearDir\",\"versionCfg\":{\"main\":\"abc123\"}}");
        for (File file : kept) {
            assertTrue(file.getPath(), file.isFile());
        }
        for (File file : gone) {
            assertFalse(file.getPath(), file.exists());
        }
        JSONObject done = ShellTests.lastSent("clearDir");
        assertTrue(done.getBoolean("isSuccess"));
        assertFalse(done.getBoolean("isReload"));
    }
}
