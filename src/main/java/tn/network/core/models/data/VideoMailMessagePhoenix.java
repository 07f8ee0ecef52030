/*
 * Adds a resources object holding one ImbVideo to a mail message. getImbVideo returns null when
 * resources is absent, otherwise the nested video, which may itself be null.
 */
package tn.network.core.models.data;

import com.google.gson.annotations.Expose;

public class VideoMailMessagePhoenix extends MailMessagePhoenix {

    @Expose
    private ImbVideoResources resources;

    public ImbVideo getImbVideo() {
        return resources == null ? null : resources.getVideo();
    }

    public class ImbVideoResources {
        @Expose
        private ImbVideo imbVideo;

        public ImbVideo getVideo() {
            return imbVideo;
        }
    }
}
