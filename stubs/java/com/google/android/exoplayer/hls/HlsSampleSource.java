package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.metadata.TxxxMetadata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for ExoPlayer 1.x's HLS source (not served by any registry). It reads the playlist
 * (following the first variant of a master playlist): the duration is the sum of the segments'
 * #EXTINF, the picture size the variant's RESOLUTION, and each #EXT-X-SESSION-DATA becomes TXXX
 * metadata. It fetches no segments.
 */
public final class HlsSampleSource implements SampleSource {

    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z-]+)=(\"[^\"]*\"|[^,]*)");

    private final String url;
    private final String userAgent;
    private long durationMs = -1;
    private int width;
    private int height;
    private final Map<String, Object> metadata = new HashMap<>();

    public HlsSampleSource(String url, String userAgent) {
        this.url = url;
        this.userAgent = userAgent;
    }

    /**
     * Fetches both playlists on the calling thread and returns only when done, whereas ExoPlayer's
     * prepare(positionUs) returns false until its background loading has finished.
     */
    @Override
    public void prepare() throws IOException {
        String variant = readPlaylist(url);
        if (variant != null) {
            readPlaylist(variant);
        }
    }

    /** Reads one playlist; returns the first variant's URL for a master playlist, else null. */
    private String readPlaylist(String playlistUrl) throws IOException {
        URLConnection connection = new URL(playlistUrl).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        try {
            if (!"#EXTM3U".equals(reader.readLine())) {
                throw new IOException("Not an HLS playlist: " + playlistUrl);
            }
            double seconds = 0;
            boolean variantNext = false;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (variantNext && !line.isEmpty() && !line.startsWith("#")) {
                    return new URL(new URL(playlistUrl), line).toString();
                } else if (line.startsWith("#EXTINF:")) {
                    seconds += Double.parseDouble(line.substring(8).split(",")[0]);
                } else if (line.startsWith("#EXT-X-STREAM-INF:")) {
                    Map<String, String> attributes = attributes(line);
                    if (attributes.containsKey("RESOLUTION")) {
                        String[] size = attributes.get("RESOLUTION").split("x");
                        width = Integer.parseInt(size[0]);
                        height = Integer.parseInt(size[1]);
                    }
                    variantNext = true;
                } else if (line.startsWith("#EXT-X-SESSION-DATA:")) {
                    Map<String, String> attributes = attributes(line);
                    metadata.put("TXXX", new TxxxMetadata(attributes.get("DATA-ID"), attributes.get("VALUE")));
                }
            }
            durationMs = Math.round(seconds * 1000);
            return null;
        } finally {
            reader.close();
        }
    }

    private static Map<String, String> attributes(String line) {
        Map<String, String> result = new HashMap<>();
        Matcher matcher = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (matcher.find()) {
            result.put(matcher.group(1), matcher.group(2).replace("\"", ""));
        }
        return result;
    }

    @Override
    public long getDurationMs() {
        return durationMs;
    }

    @Override
    public int getVideoWidth() {
        return width;
    }

    @Override
    public int getVideoHeight() {
        return height;
    }

    @Override
    public Map<String, Object> getMetadata() {
        return metadata;
    }
}
