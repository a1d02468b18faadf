// Stand-in for Firebase Instance ID's InstanceIdResult: Google's servers that issue ids and
// tokens can't be reached from these machines. Only the members the project calls.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getId();

    String getToken();
}
