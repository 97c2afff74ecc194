// Stand-in for Firebase Instance ID's com.google.firebase.iid.FirebaseInstanceId (the Firebase backend
// that issues tokens cannot be reached here). The token is a random id made on first use and kept for
// the life of the process; getInstance() has no Context to store it with.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** An already completed task; its listeners run on the main thread. */
    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        final String result = token;
        return Tasks.forResult(() -> result);
    }
}
