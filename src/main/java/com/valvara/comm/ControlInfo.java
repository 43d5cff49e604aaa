package com.valvara.comm;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * The switches: the ad switch, the more-game switch and the ad posts that are on, each post a
 * "type,post" pair in the semicolon-separated "posts" setting.
 */
public class ControlInfo {
    public boolean gdtSwitch;
    public boolean moreGame;
    private final Set<String> posts = new HashSet<String>();

    public ControlInfo(Properties settings) {
        gdtSwitch = Boolean.parseBoolean(settings.getProperty("gdtSwitch"));
        moreGame = Boolean.parseBoolean(settings.getProperty("moreGame"));
        for (String post : settings.getProperty("posts", "").split(";")) {
            posts.add(post.trim());
        }
    }

    public boolean isShowThePost(int type, int post) {
        return posts.contains(type + "," + post);
    }
}
