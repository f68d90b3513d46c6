/*
 * Mutable holder for one ChannelInfo, null until assigned.
 */
package app.rtc;

import app.stream.p2p.channel.ChannelInfo;

public class ReportSettings {
    public ChannelInfo channelInfo;
}
