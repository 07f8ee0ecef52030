package tn.network.core.models.data;

/**
 * The uploaded video has been declined.
 */
public class VideoDeclined extends VideoServiceMessage {
}
