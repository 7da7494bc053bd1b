/*
 * Tests the diagnostic log report, image upload and live-info paths against a local web service
 * stub. The core server is pointed at the stub before each test, and that address is cleared after
 * the test. Each test starts from a launch code with site id 77, user 4242, conference 3001 and
 * nickname Ann. It then checks that these values reach the multipart uploads the stub records, the
 * log properties, or the LiveInfo passed to onLiveInfo. Uploads are read back through
 * WebServices.diagnoseUploads and imageUploads, and their entries are indexed in the order the
 * requests arrive.
 */
package com.gensee.room;

import com.gensee.Events;
import com.gensee.entity.LiveInfo;
import com.gensee.entity.LoginResEntity;
import com.gensee.stubs.CoreServer;
import com.gensee.stubs.WebServices;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.upload.FileUploader;
import com.gensee.utils.upload.LogProperty;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiagnoseAndWebTest {

    /**
     * The siteId here is what the uploads carry as their site field.
     */
    private static final String LAUNCH = "number=3001&nickname=Ann&uid=4242&siteId=77";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Events events;
    private RtSdk sdk;

    /**
     * Starts the stub and routes the core's web calls to it; fresh Events and RtSdk objects keep
     * callbacks from one test out of the next.
     */
    @Before
    public void startWeb() throws IOException {
        WebServices.start();
        CoreServer.setWebBaseUrl(WebServices.baseUrl());
        events = new Events();
        sdk = new RtSdk();
    }

    /**
     * Leaves the room before stopping the stub, then clears the base address so later tests do not
     * reach a stopped server.
     */
    @After
    public void leaveRoom() {
        events.leave(sdk);
        WebServices.stop();
        CoreServer.setWebBaseUrl(null);
    }

    /**
     * Reads zip bytes into a map from entry name to UTF-8 text; if an entry name repeats, its last
     * content wins.
     */
    private static Map<String, String> unzip(byte[] zip) throws IOException {
        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                entries.put(e.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }

    @Test
    public void reportUploadsTheZippedLogWithTheRoomFieldsAndTheServersRequestFollows() throws Exception {
        events.join(sdk, LAUNCH);
        assertTrue(GenseeLog.isInited());
        // The marker lets the zipped rtsdk.log be recognised as this run's log.
        GenseeLog.d("DiagnoseAndWebTest", "marker-5150");
        assertTrue(sdk.containsStackLog());

        // Sync: the answer is the report number.
        assertEquals("1", sdk.reportDiagonse("sound breaks up", true, true));
        // The first recorded diagnose upload is the one sent by the synchronous report above.
        WebServices.Upload report = WebServices.diagnoseUploads().get(0);
        assertEquals("77", report.fields.get("siteid"));
        assertEquals("4242", report.fields.get("userid"));
        assertEquals("3001", report.fields.get("confid"));
        assertEquals("Ann", report.fields.get("username"));
        assertEquals("sound breaks up", report.fields.get("desc"));
        Map<String, String> zip = unzip(report.files.get("file"));
        // The message argument prints the actual info.txt content if the check fails.
        assertTrue(zip.get("info.txt"), zip.get("info.txt").contains("siteid=77\nconfid=3001\nuserid=4242\nusername=Ann"));
        assertTrue(zip.get("rtsdk.log").contains("marker-5150"));

        // The join kept the same fields as the log properties.
        Map<String, String> kept = LogProperty.getIns().getPropertyList(RuntimeEnvironment.getApplication());
        assertEquals("77", kept.get("siteid"));
        assertEquals("4242", kept.get("userid"));
        assertEquals("3001", kept.get("confid"));
        assertEquals("Ann", LogProperty.getIns().getTextList("").get("username"));

        // The server asks for the log; with no diagnose address the report goes to the web API's.
        RTRoom.getIns().OnSettingSet("diagnose.upload.url", "");
        CoreServer.sendLog();
        // The report triggered by sendLog arrives asynchronously, so this polls every 20 ms for up
        // to 10 s until a second upload appears.
        long end = System.currentTimeMillis() + 10000;
        List<WebServices.Upload> reports = WebServices.diagnoseUploads();
        while (reports.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            reports = WebServices.diagnoseUploads();
        }
        assertEquals(2, reports.size());
        // A server-requested report carries a fixed description instead of a user's text.
        assertEquals("Android RTSDK Diagonse", reports.get(1).fields.get("desc"));
        assertEquals("3001", reports.get(1).fields.get("confid"));
        assertTrue(unzip(reports.get(1).files.get("file")).get("rtsdk.log").contains("marker-5150"));
    }

    @Test
    public void imageUploadSendsTheFileWithTheSiteIdAndMissingFileOrSiteFailAtOnce() throws Exception {
        events.join(sdk, LAUNCH);
        // The queue collects listener results from any thread; the failure cases use poll()
        // without a timeout, so they must be reported before uploadImage returns.
        final BlockingQueue<String> results = new LinkedBlockingQueue<>();
        FileUploader.OnUploadListener listener = new FileUploader.OnUploadListener() {
            @Override
            public void onSuccess(String result) {
                results.add(result);
            }

            @Override
            public void onFail() {
                results.add("failed");
            }
        };
        // A file that does not exist fails at once.
        sdk.uploadImage(new File(tmp.getRoot(), "none.png"), listener);
        assertEquals("failed", results.poll());

        // A PNG signature followed by three bytes; only the byte-for-byte round trip is checked.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3};
        File shot = tmp.newFile("shot.png");
        Files.write(shot.toPath(), png);
        sdk.uploadImage(shot, listener);
        // On success the listener receives the stub's address for image 1.
        assertEquals(WebServices.baseUrl() + "/image/1", results.poll(10, TimeUnit.SECONDS));
        WebServices.Upload up = WebServices.imageUploads().get(0);
        assertEquals("77", up.fields.get("siteId"));
        assertEquals("shot.png", up.fileNames.get("file"));
        assertArrayEquals(png, up.files.get("file"));

        // A room without a site id cannot upload.
        RTRoom.getIns().OnSettingSet("site.id", 0);
        sdk.uploadImage(shot, listener);
        assertEquals("failed", results.poll());
        assertEquals(1, WebServices.imageUploads().size());
    }

    @Test
    public void liveInfoComesFromTheWebApiBeforeTheJoinAndFromTheLoginEntityAfter() {
        // The stub registers its LiveInfo under this exact launch code.
        String launch = LAUNCH + "&serviceType=training";
        LiveInfo live = new LiveInfo();
        live.setWebcastId("w-3001");
        live.setWebcastSubject("Algebra");
        live.setSiteId(77);
        live.setUserId(4242);
        live.setNickName("Ann");
        live.setRunStatus(1);
        WebServices.setLiveInfo(launch, live);

        // initWithLaunchCode returns true and reports onInit with true before any join.
        assertTrue(sdk.initWithLaunchCode("", launch, events.room()));
        assertEquals(true, events.await("onInit").arg(0));
        // Before the join, getLiveInfo delivers the info the stub serves for this launch.
        sdk.getLiveInfo();
        LiveInfo got = (LiveInfo) events.await("onLiveInfo").arg(0);
        assertEquals("w-3001", got.getWebcastId());
        assertEquals("Algebra", got.getWebcastSubject());
        assertEquals(77, got.getSiteId());
        assertEquals(4242, got.getUserId());
        assertEquals("Ann", got.getNickName());
        assertEquals(1, got.getRunStatus());
        // The training preview address makes the request's status 1.
        assertEquals("1", got.getServicetype());

        sdk.join(events.task("join"));
        // onRoomJoin reports result 0.
        assertEquals(0, events.await("onRoomJoin").arg(0));
        // RTRoom builds the login entity once its join handling, which reports onRoomJoin midway, is over.
        events.await("onRoomUserJoin");
        // After the join, the info is a LoginResEntity built from the join, so its webcast id is
        // the conference number 3001.
        sdk.getLiveInfo();
        got = (LiveInfo) events.await("onLiveInfo").arg(0);
        assertTrue(got instanceof LoginResEntity);
        assertEquals("3001", got.getWebcastId());
        assertEquals("Ann", got.getNickName());
        assertEquals(77, got.getSiteId());
        assertEquals("1", got.getServicetype());
    }
}
