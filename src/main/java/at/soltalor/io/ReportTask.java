/*
 * Sends a report to the server off the UI thread and gives the response, together with the
 * request's type, to a listener on the UI thread. Unlike the renewal-aware tasks, it passes every
 * response code on as is.
 */
package at.soltalor.io;

import android.content.Context;

import at.soltalor.gson.ReportRequest;
import at.soltalor.gson.ReportResponse;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.UiThread;

@EBean
public class ReportTask {

    @RootContext
    Context context;

    public interface ReportCompleteListener {
        public void onReportCompleted(ReportResponse response, int type);
    }

    @Background
    public void doReport(ReportRequest request, ReportCompleteListener onComplete) {
        ReportResponse response = Server.setReport(request);
        updateUI(response, onComplete, request);
    }

    @UiThread
    public void updateUI(ReportResponse response, ReportCompleteListener onComplete, ReportRequest request) {
        // Fall back to the context when no listener was passed
        if (onComplete == null && context instanceof ReportTask.ReportCompleteListener) {
            onComplete = (ReportTask.ReportCompleteListener) context;
        }
        // The request is passed through doReport only so that its type can be handed to the
        // listener next to the response.
        onComplete.onReportCompleted(response, request.getType());
    }
}
