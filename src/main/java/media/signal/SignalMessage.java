package media.signal;

import java.util.Locale;

/**
 * One signaling message: a description (offer, answer) or an ICE candidate as JSON.
 */
public class SignalMessage {
    public final Kind kind;
    public final String value;

    public SignalMessage(Kind kind, String value) {
        this.kind = kind;
        this.value = value;
    }

    public enum Kind {
        OFFER, ANSWER, CANDIDATE;

        public static Kind fromType(String type) {
            return valueOf(type.toUpperCase(Locale.ROOT));
        }
    }
}
