// Stand-in for Firebase Instance ID's com.google.firebase.iid.InstanceIdResult (the Firebase backend
// cannot be reached here).
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
