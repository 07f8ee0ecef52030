package tn.network.core.models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer to a photo removal: removed now, or marked to be removed later.
 */
public class RemovePhotoData {

    /**
     * Null when the server sends no value, or a name the enum does not list; Gson maps unknown
     * enum names to null.
     */
    @Expose
    private OperationResult operationResult;

    public OperationResult getOperationResult() {
        return operationResult;
    }

    /**
     * How the photo was removed.
     */
    public enum OperationResult {
        @SerializedName("deleted")
        DELETED,
        @SerializedName("deferredDelete")
        DEFERRED_DELETE
    }
}
