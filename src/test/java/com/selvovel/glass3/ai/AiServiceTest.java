/*
 * Creates the AI service, binds it once with an unrelated action and once with the pool
 * interface's name, and uses the pool to fetch a host binder. Asking twice with the same arguments
 * must return the same instance, and loading a model of parameter type 9 must return 1228.
 */
package com.selvovel.glass3.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The AI service hands its pool binder only to the pool action, and each device service gets its host binder. */
@RunWith(RobolectricTestRunner.class)
public class AiServiceTest {
    @Test
    public void poolHandsOutOneHostBinderPerServiceAndRejectsUnknownModelTypes() throws Exception {
        ServiceController<AiService> c = Robolectric.buildService(AiService.class).create();
        // Any action other than the pool interface's class name gets no binder.
        assertNull(c.get().onBind(new Intent("other")));
        IAIPoolAIDL pool = IAIPoolAIDL.Stub.asInterface(c.get().onBind(new Intent(IAIPoolAIDL.class.getName())));
        IAiAIDL host = pool.queryBinder(7, (byte) 1);
        assertNotNull(host);
        // assertSame compares identity, so the pool must keep the host it created for 7 and 1 and
        // hand that same object out again.
        assertSame(host, pool.queryBinder(7, (byte) 1));

        Bundle model = new Bundle();
        model.putInt("parameter_type", 9);
        assertEquals(1228, host.loadModel(model, "fw"));
        c.destroy();
    }
}
