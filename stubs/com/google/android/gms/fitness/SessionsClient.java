// Stand-in for the Google Fit API (com.google.android.gms:play-services-fitness), not served in a
// version this code compiles against. It keeps every inserted session, with its data sets, in
// mInsertedRequests for tests to read, and answers with a completed task.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class SessionsClient {
    /** Every request inserted through any client; tests read and clear it. */
    public static final List<SessionInsertRequest> mInsertedRequests = new ArrayList<>();

    SessionsClient() {
    }

    public Task<Void> insertSession(SessionInsertRequest request) {
        mInsertedRequests.add(request);
        return Tasks.forResult(null);
    }
}
