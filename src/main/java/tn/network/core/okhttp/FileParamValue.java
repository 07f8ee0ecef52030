package tn.network.core.okhttp;

import java.io.InputStream;

/**
 * A file sent as a multipart part: its name, its content and its media type.
 */
public class FileParamValue extends ParamValue<InputStream> {

    private final String fileName;
    private final String mediaType;

    public FileParamValue(String fileName, InputStream inputStream, String mediaType) {
        super(inputStream);
        this.fileName = fileName;
        this.mediaType = mediaType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMediaType() {
        return mediaType;
    }
}
