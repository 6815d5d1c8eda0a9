// Stand-in for the video-call SDK sample's layout helpers (util): asks the SDK for the speaker layout.
package util;

public class SpeakerLayoutBuilder {
}
