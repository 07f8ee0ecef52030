package tn.network.core.rpc;

import com.google.gson.annotations.Expose;

/**
 * A socket reply: {"id": n, "result": {"status": ..., "data": ...}, "error": "..."}.
 */
public class RPCResponse<T> {

    @Expose
    private int id;

    @Expose
    private RPCResult<T> result;

    @Expose
    private String error;

    public RPCResult<T> getResult() {
        return result;
    }

    public String getError() {
        return error;
    }
}
