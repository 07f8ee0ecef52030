package tn.network.core.models.data;

/**
 * A video sent in a message has been declined.
 */
public class VideoSendDeclined extends VideoServiceMessage {
}
