/*
 * Runs the dictionary download service against the reset backend and checks the local dictionary
 * store afterwards. The service is created and given one start command, and the test waits until
 * the application records the service as stopped. It then reads version numbers and the sex list
 * back through BasicDataDao.
 */
package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.rallefen.hmpatient.common.dao.BasicDataDao;
import com.rallefen.hmpatient.common.dao.beans.BasicDataItem;
import com.rallefen.hmpatient.main.service.DownloadDicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import testsupport.Waits;

/** The dictionary update: every local dictionary the server has in a newer version is replaced. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDicServiceTest {
    @Before
    public void backend() throws Exception {
        Start.backend();
    }

    @Test
    public void newerDictionariesAreDownloadedAndTheServiceStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BasicDataDao dao = new BasicDataDao(app);
        // The version is read before the service runs, so the later values "2" and "4" show what
        // this run changed.
        assertEquals("0", dao.getSvnNo("T_HA_DIC_SEX"));

        Robolectric.buildService(DownloadDicService.class, new Intent(app, DownloadDicService.class)).create().startCommand(0, 1);
        Intent[] stopped = {null};
        // getNextStoppedService returns the next stopped service's intent or null. The array cell
        // carries that intent out of the lambda, because a lambda can only capture effectively
        // final locals.
        Waits.until(() -> (stopped[0] = shadowOf(app).getNextStoppedService()) != null);
        assertEquals(DownloadDicService.class.getName(), stopped[0].getComponent().getClassName());
        assertEquals("2", dao.getSvnNo("T_HA_DIC_SEX"));
        assertEquals("4", dao.getSvnNo("T_HA_DIC_FAMILY_REL"));
        List<BasicDataItem> sexes = dao.getSexList();
        assertEquals(2, sexes.size());
        assertEquals("女", sexes.get(1).dic_name);
    }
}
