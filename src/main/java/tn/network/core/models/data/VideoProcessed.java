package tn.network.core.models.data;

/**
 * The uploaded video has been processed.
 */
public class VideoProcessed extends VideoServiceMessage {
}
