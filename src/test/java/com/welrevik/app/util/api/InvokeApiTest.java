/*
 * Checks that InvokeObjectApi hands each operation's answer to its callback as an ObjectResponse,
 * with success and data for a known operation and failure and an error for an unknown one.
 */
package com.welrevik.app.util.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.welrevik.app.AppTestBase;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

public class InvokeApiTest extends AppTestBase {

    /**
     * Runs the operation as a get with ID 1 and waits until the callback has stored a result; a
     * result that is no ObjectResponse fails the cast.
     */
    private static ObjectResponse call(String operation) {
        AtomicReference<Object> result = new AtomicReference<>();
        Payload payload = new Payload();
        payload.adData("ID", "1");
        new InvokeObjectApi(context(), result::set).execute(new ApiRequest(operation, "get", payload));
        waitFor(() -> result.get() != null);
        return (ObjectResponse) result.get();
    }

    @Test
    public void currentVersionComesFromTheBackend() {
        ObjectResponse response = call("currentAPKVersion");
        assertEquals("success", response.getStatus());
        assertNotNull(response.getData());
        assertEquals(Integer.valueOf(58), response.getData().VERSION);
    }

    @Test
    public void unknownOperationReachesTheCallerAsFailure() {
        ObjectResponse response = call("noSuchOperation");
        assertEquals("failure", response.getStatus());
        assertNotNull(response.getError());
    }
}
