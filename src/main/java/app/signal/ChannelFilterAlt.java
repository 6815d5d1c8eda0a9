package app.signal;

/** The filter set of the second record shown for comparison; it keeps its own switches. */
public class ChannelFilterAlt extends ChannelFilter {
}
