package app.client;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

public class StatusResultFactory {

    /**
     * Status values with a resolution become ResolvableApiException; all others become ApiException.
     */
    public static ApiException fromStatus(Status status) {

        if (status.hasResolution()) {
            return new ResolvableApiException(status);
        }

        return new ApiException(status);
    }
}
