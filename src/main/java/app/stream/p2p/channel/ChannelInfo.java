/*
 * Immutable pair of channel and scene strings, read through getters.
 */
package app.stream.p2p.channel;

public class ChannelInfo {
    public final String channel;
    public final String scene;

    public ChannelInfo(String channel, String scene) {
        this.channel = channel;
        this.scene = scene;
    }

    public String getChannel() {
        return channel;
    }

    public String getScene() {
        return scene;
    }
}
