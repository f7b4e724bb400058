package com.fennelin.appsearch.download;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadDaoTest {

    private static DownloadInfo info(String url, String name) {
        DownloadInfo d = new DownloadInfo();
        d.url = url;
        d.name = name;
        d.totalLength = 100;
        d.state = DownloadState.Finish.code;
        return d;
    }

    @Test
    public void rowsAreStoredNewestFirstUpdatedAndDeletedByUrl() {
        DownloadDao dao = new DownloadDao(RuntimeEnvironment.getApplication());
        dao.insertDownload(info("http://a/1.apk", "one"));
        dao.insertDownload(info("http://a/2.apk", "two"));

        List<DownloadInfo> rows = dao.getAllDownloads();
        assertEquals(2, rows.size());
        assertEquals("two", rows.get(0).name);
        assertEquals(DownloadState.Prepare.code, rows.get(1).state);

        dao.updateDownLength("http://a/1.apk", 40);
        assertEquals(40, dao.getAllDownloads().get(1).downloadedLength);

        dao.deleteDownload("http://a/2.apk");
        rows = dao.getAllDownloads();
        assertEquals(1, rows.size());
        assertEquals("http://a/1.apk", rows.get(0).url);
    }
}
