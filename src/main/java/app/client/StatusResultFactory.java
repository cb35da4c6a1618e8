package app.client;

import app.result.ApiResult;
import app.result.FailedResult;

import com.google.android.gms.common.api.Status;

public class StatusResultFactory {

    /**
     * Status values where h() is true become FailedResult; all others become ApiResult.
     */
    public static ApiResult fromStatus(Status status) {

        if (status.h()) {
            return new FailedResult(status);
        }

        return new ApiResult(status);
    }
}
