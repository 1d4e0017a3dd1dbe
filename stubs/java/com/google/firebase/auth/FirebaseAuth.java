// Stand-in for the FirebaseAuth sign-in service (com.google.firebase.auth), which no registry here
// serves. The app only takes the instance.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }
}
