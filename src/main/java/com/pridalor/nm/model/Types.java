/*
 * Names the ways a YouTube video can be played, convertible to and from their string form.
 */
package com.pridalor.nm.model;

public class Types {

    public enum YouTubePlayerType {
        YOUTUBE_PLAYER_API;

        public String getString() {
            return name();
        }

        public static YouTubePlayerType of(String string)
        {
            for (YouTubePlayerType type : values())
            {
                if (type.getString().equals(string))
                {
                    return type;
                }
            }
            // A null, empty or unknown string falls back to YOUTUBE_PLAYER_API.
            return YOUTUBE_PLAYER_API;
        }
    }
}
