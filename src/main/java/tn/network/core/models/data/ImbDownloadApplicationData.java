package tn.network.core.models.data;

import com.google.gson.annotations.Expose;

/**
 * The answer to a download-application link: where to go next.
 */
public class ImbDownloadApplicationData {

    /**
     * Where to go next; filled by Gson from "url".
     */
    @Expose
    private String url;
}
