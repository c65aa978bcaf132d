/*
 * Runs runtime permission requests through a fluent chain: with(target), requestCode, permisions,
 * feature, then request(callback). An executor that has to ask the system is kept in a static list
 * until onRequestPermissionsResult is called with the same request code. That method must be
 * forwarded from the host's own result callback. It picks one of execute, onDenied or
 * onNeverAskAgain and then drops the entry.
 */
package com.talvenia.mall.permission;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {
    /**
     * Holds executors waiting for a system result. Entries are added only in requestPermission and
     * removed only in onRequestPermissionsResult. The list is shared by all targets.
     */
    private static List<RequestExecutor> executorList = new ArrayList<>();

    public static RequestContext with(Object target) {
        return new RequestContext(target);
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  int[] grantResults) {
        RequestExecutor requestExecutor = null;
        // Linear search where the first executor whose request code matches wins, so two pending
        // requests sharing a code resolve to the earlier one.
        for (RequestExecutor executor : executorList) {
            if (executor.getRequestContext().getRequestCode() == requestCode) {
                requestExecutor = executor;
                break;
            }
        }

        // A code with no pending executor is ignored.
        if (requestExecutor == null) {
            return;
        }

        if (requestExecutor.getCallback() == null) {
            executorList.remove(requestExecutor);
            return;
        }

        Activity activity = requestExecutor.getRequestContext().getActivity();

        // For apps targeting below M, the decision rests on the permissions actually held, not on
        // grantResults; if any is missing, that counts as denied.
        if (PermissionUtil.getTargetSdkVersion(activity) < Build.VERSION_CODES.M &&
                !PermissionUtil.hasSelfPermissions(activity, permissions)) {
            requestExecutor.getCallback().onDenied(activity);
            executorList.remove(requestExecutor);
            return;
        }

        // If the results are accepted, the callback runs. If they are rejected and no rationale is
        // shown, it is treated as never ask again and the executor is passed along. Otherwise it
        // is a plain denial.
        if (PermissionUtil.verifyPermissions(grantResults)) {
            requestExecutor.getCallback().execute();
        } else if (!PermissionUtil.shouldShowRequestPermissionRationale(activity, permissions)) {
            requestExecutor.getCallback().onNeverAskAgain(requestExecutor);
        } else {
            requestExecutor.getCallback().onDenied(activity);
        }

        // Reached on every path after a match, so each handled result clears its entry.
        executorList.remove(requestExecutor);
    }

    public static class RequestContext {
        private Activity activity;
        private Object target;
        private int requestCode;
        private String[] permissions;

        /**
         * The Activity is resolved once here from an Activity, support Fragment or platform
         * Fragment; any other target type throws at construction.
         */
        protected RequestContext(Object target) {
            this.target = target;

            if (target instanceof Activity) {
                this.activity = (Activity) target;
            } else if (target instanceof Fragment) { //support包下
                this.activity = ((Fragment) target).getActivity();
            } else if (target instanceof android.app.Fragment) {
                this.activity = ((android.app.Fragment) target).getActivity();
            } else {
                throw new RuntimeException("only use Fragment or Activity");
            }
        }

        /**
         * When not called, the request code stays 0.
         */
        public RequestContext requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public RequestContext permisions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public RequestExecutor feature(String permissionName, String featureName) {

            // Only the permission list is checked here; the request code is not.
            if (permissions == null || permissions.length == 0) {
                throw new RuntimeException("must call method requestCode and permissions before this method");
            }

            return new RequestExecutor(this, permissionName, featureName);
        }

        public Activity getActivity() {
            return activity;
        }

        public Object getTarget() {
            return target;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public String[] getPermissions() {
            return permissions;
        }
    }

    public static class RequestExecutor {

        private String permissionName;
        private String featureName;
        private RequestCallback callback;
        private RequestContext requestContext;

        protected RequestExecutor(RequestContext requestContext, String permissionName, String featureName) {
            this.requestContext = requestContext;
            this.permissionName = permissionName;
            this.featureName = featureName;
        }

        /**
         * The callback is stored so a later result can reach it. If every permission is already
         * held, execute runs at once without a list entry. If a rationale is due, showRationale
         * receives this executor. With a null callback in that case, nothing further happens.
         */
        public void request(RequestCallback callback) {
            this.callback = callback;

            if (PermissionUtil.hasSelfPermissions(requestContext.getActivity(), requestContext.getPermissions())) {
                if (callback != null) callback.execute();
            } else {
                if (PermissionUtil.shouldShowRequestPermissionRationale(requestContext.getActivity(), requestContext.getPermissions())) {
                    if (callback != null) callback.showRationale(this);
                } else {
                    requestPermission();
                }
            }
        }

        public RequestContext getRequestContext() {
            return requestContext;
        }

        public String getPermissionName() {
            return permissionName;
        }

        public String getFeatureName() {
            return featureName;
        }

        public RequestCallback getCallback() {
            return callback;
        }

        protected void requestPermission() {
            // Added before the request is sent, so the result lookup can find it.
            executorList.add(this);

            if (requestContext.getTarget() instanceof Activity) {
                ActivityCompat.requestPermissions(requestContext.getActivity(), requestContext.getPermissions(), requestContext.getRequestCode());
            } else if (requestContext.getTarget() instanceof Fragment) {
                ((Fragment) requestContext.getTarget()).requestPermissions(requestContext.getPermissions(), requestContext.getRequestCode());
            } else if (requestContext.getTarget() instanceof android.app.Fragment) {
                // A platform Fragment sends the request only on M and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((android.app.Fragment) requestContext.getTarget()).requestPermissions(requestContext.getPermissions(), requestContext.getRequestCode());
                }
            } else {
                throw new RuntimeException("only use Fragment or Activity");
            }
        }
    }
}
