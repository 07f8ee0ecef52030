package tn.network.core.models.data;

/**
 * The uploaded video has been approved.
 */
public class VideoApproved extends VideoServiceMessage {
}
