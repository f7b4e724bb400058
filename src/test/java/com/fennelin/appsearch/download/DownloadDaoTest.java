/*
 * Checks DownloadDao by inserting two rows given state Finish: getAllDownloads returns the later
 * insert first, and a row's stored state reads back as Prepare.
 */
package com.fennelin.appsearch.download;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadDaoTest {

    @Test
    public void rowsComeNewestFirstAndStartPrepared() {
        DownloadDao dao = new DownloadDao(RuntimeEnvironment.getApplication());
        for (String url : new String[] { "http://a/1.apk", "http://a/2.apk" }) {
            DownloadInfo d = new DownloadInfo();
            d.url = url;
            d.state = DownloadState.Finish.code;
            dao.insertDownload(d);
        }
        List<DownloadInfo> rows = dao.getAllDownloads();
        assertEquals("http://a/2.apk", rows.get(0).url);
        // The state set before insert is not what is read back. The row starts as Prepare.
        assertEquals(DownloadState.Prepare.code, rows.get(1).state);
    }
}
