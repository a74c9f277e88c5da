/*
 * Pull-parses a KML stream in one pass, keeping a Placemark as current from its start tag to its
 * end tag. Name and coordinates elements read while a placemark is current fill it; those outside
 * any Placemark are ignored. Coordinates from every coordinates element inside one placemark are
 * appended to the same list.
 */
package geo;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取 KML 文件中的地标（Placemark）：名称和坐标串，坐标按 KML 的顺序为 {经度, 纬度[, 高度]}
 */
public final class KmlParser {

    public static final class Placemark {
        public String name;
        public Geometry geometry = new Geometry();
    }

    public static final class Geometry {
        private final ArrayList<double[]> coordinates = new ArrayList<>();

        /**
         * Returns the live list, not a copy.
         */
        public ArrayList<double[]> getCoordinates() {
            return coordinates;
        }
    }

    public static List<Placemark> parse(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser detect the encoding from the document.
        parser.setInput(inputStream, null);
        List<Placemark> placemarks = new ArrayList<>();
        Placemark current = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Ending a Placemark clears current, so later name or coordinates tags cannot land in
            // it.
            if (event == XmlPullParser.END_TAG && "Placemark".equals(parser.getName())) {
                current = null;
            } else if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("Placemark".equals(tag)) {
                    current = new Placemark();
                    placemarks.add(current);
                } else if (current != null && "name".equals(tag)) {
                    // nextText moves the parser to the element's end tag, so the loop's next call
                    // continues after the element.
                    current.name = parser.nextText().trim();
                } else if (current != null && "coordinates".equals(tag)) {
                    // Tuples are separated by whitespace and their fields by commas: "120.1,30.2,0
                    // 120.3,30.4" gives {120.1, 30.2, 0} and {120.3, 30.4}.
                    for (String tuple : parser.nextText().trim().split("\\s+")) {
                        // An empty coordinates element splits into one empty string, which is
                        // skipped here.
                        if (tuple.isEmpty()) continue;
                        String[] parts = tuple.split(",");
                        double[] point = new double[parts.length];
                        for (int i = 0; i < parts.length; i++) {
                            // A non-numeric field throws NumberFormatException out of parse.
                            point[i] = Double.parseDouble(parts[i]);
                        }
                        current.geometry.coordinates.add(point);
                    }
                }
            }
        }
        return placemarks;
    }
}
