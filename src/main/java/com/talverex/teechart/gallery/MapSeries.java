/*
 * Shape series that fills itself from bundled map resources. loadMap first attaches the outline
 * set through MapLoader: USA for both US regions, Spain for SPAIN and World otherwise. It then
 * reads region text files whose lines are "id name" pairs and uses them to label shapes. For any
 * region other than WORLD, each labelled shape is tagged with a marker value, untagged shapes are
 * removed, and all remaining values are then reset to 0. Loading starts from setChart through
 * load, runs only while loaded is false, and any failure is logged rather than thrown.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.Panel;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.io.MapLoader;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MapSeries extends ShapeSeries {
    /**
     * Created on the first attach call and reused after that.
     */
    private MapLoader loader;
    /**
     * Defaults to EUROPE, and getRegion restores EUROPE if the field is null.
     */
    private MapRegion region;
    private Panel panel;
    /**
     * While false, setChart loads the map and addLabelPoints writes sample values over the
     * existing shapes instead of adding points.
     */
    private boolean loaded;

    public MapSeries(ChartContext cc) {
        super(cc);
        region = MapRegion.EUROPE;
        panel = null;
        loaded = false;
    }

    private String[] readResource(String resourceName) {
        // Resources are looked up on the classpath under styles/maps with a .txt extension. If
        // reading fails, the error is logged and null is returned; the stream is closed in every
        // case.
        String path = "/com/talverex/teechart/styles/maps/" + resourceName + ".txt";
        InputStream inputStream = this.getClass().getResourceAsStream(path);
        try {
            return readLines(inputStream);
        } catch (IOException ex) {
            Logger.getLogger(MapSeries.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException ex) {
                Logger.getLogger(MapSeries.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public String[] readLines(InputStream is) throws IOException {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder out = new StringBuilder();
        String line;
        // Lines are joined with newline characters and then split, so String.split drops trailing
        // blank lines. Closing the reader also closes the caller's stream.
        while ((line = reader.readLine()) != null) {
            out.append(line + "\n");
        }
        reader.close();

        return out.toString().split("\n");
    }

    private int parseId(String str) {
        // Parses the text before the first space, so "34 Two Words" gives 34. A line with no space
        // makes indexOf return -1, and substring then throws.
        int index = str.indexOf(' ');
        String id = str.substring(0, index);
        return Integer.parseInt(id);
    }

    private String parseName(String str) {
        // Returns everything after the first space, so "34 Two Words" gives "Two Words". With no
        // space the whole line is returned.
        int index = str.indexOf(' ');
        String name = str.substring(index + 1);
        return name;
    }

    private void loadRegion(String region) {
        String[] resource = readResource(region);
        for (int i = 0; i < resource.length; i++) {
            int id = parseId(resource[i]);
            String name = parseName(resource[i]);
            // The id in the resource file is used directly as the shape index, both for its label
            // and for its marker value.
            getLabels().set(id, name);
            if (getRegion() != MapRegion.WORLD) {
                // marks the shape as belonging to the region
                getValueList().set(id, 12345678d);
            }
        }

    }

    private void loadMap() throws IOException {

        // The update is always ended in finally, even when attaching or reading throws.
        beginUpdate();
        try {

            clearValues();

            // Selects the outline file: ordinals 12 and 13 share the USA outlines, 8 uses Spain,
            // and every other region uses World.
            switch (getRegion().getOrdinal()) {
                case 12:
                case 13:
                    attach(this, "USA");
                    break;
                case 8:
                    attach(this, "Spain");
                    break;
                default:
                    attach(this, "World");

            }

            switch (getRegion().getOrdinal()) {
                case 0:
                    // For WORLD, the World resource is read as a list of region resource names,
                    // and each one is loaded in turn.
                    String[] resource = readResource("World");
                    for (int i = 0; i < resource.length; i++) {
                        loadRegion(resource[i]);
                    }
                    break;
                case 1:
                    loadRegion("Africa");
                    break;
                case 2:
                    loadRegion("Asia");
                    break;
                case 3:
                    loadRegion("AustraliaNewZealand");
                    break;
                case 4:
                    loadRegion("CentralAmerica");
                    break;
                case 5:
                    loadRegion("Europe");
                    break;
                case 6:
                    loadRegion("Europe_EC15");
                    break;
                case 7:
                    loadRegion("Europe_EC27");
                    break;
                case 8:
                    loadRegion("Spain");
                    break;
                case 9:
                    loadRegion("MiddleEast");
                    break;
                case 10:
                    loadRegion("NorthAmerica");
                    break;
                case 11:
                    loadRegion("SouthAmerica");
                    break;
                case 12:
                    loadRegion("USA");
                    break;
                case 13:
                    loadRegion("USAHawaiiAlaska");
                    break;

            }

            if (getRegion() != MapRegion.WORLD) {
                // i only advances when a shape is kept, because removeValue shifts the following
                // shapes down into slot i. For example, values M, 0, M keep slot 0, remove slot 1,
                // and then keep the former slot 2, which is now at 1.
                for (int i = 0; i < getSeriesList().size(); ) {
                    if (getValueList().get(i) == 12345678d) {
                        getSeriesList().get(i).reset(i);
                        i++;
                    } else {
                        removeValue(i);
                    }
                }
            }

            // Clears the marker so it does not remain as data; only the shapes' positions and
            // labels are kept.
            for (int i = 0; i < getSeriesList().size(); i++) {
                getValueList().set(i, 0d);
            }

        } finally {
            endUpdate();
        }
    }

    @Override
    public void assign(Series cc) {
        super.assign(cc);
        if (cc instanceof MapSeries) {
            // getPanel is used on this side so that a local panel exists before the copy.
            getPanel().copyFrom(((MapSeries) cc).panel);
            region = ((MapSeries) cc).region;
        }
    }

    public MapRegion getRegion() {
        if (region == null) {
            region = MapRegion.EUROPE;
        }
        return region;
    }

    @Override
    public void applyStyle(int value) {
        // Only changes the region. The map is reloaded only through setChart, and only while
        // loaded is false.
        region = MapRegion.of(value);
    }

    @Override
    public void setChart(ChartContext value) {
        super.setChart(value);
        // Load errors are logged and not rethrown, so attaching to a chart always completes.
        try {
        	if (false) throw(new ClassNotFoundException());
            load();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(MapSeries.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(MapSeries.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(MapSeries.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(MapSeries.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void load() throws IOException {
        if (getChart() != null) {
            // The canvas is hidden on every call while a chart is attached, even when the map is
            // already loaded.
            getChart().getCanvas().setVisible(false);
            if (!loaded) {
                loadMap();
            }
        }
    }

    @Override
    protected void addLabelPoints(int numValues) {
        if (loaded) {
            super.addLabelPoints(numValues);
        } else {
            PointInfo info = getPointInfo(numValues);
            // Walks every existing shape, not numValues of them, using a step of a quarter of the
            // range centred on zero. With range 100 (step 25), y 10 and fraction 0.2, the new y is
            // |10 + 5 − 12.5| = 2.5.
            double range = 0.25d * info.range;
            for (int i = 0; i < getCount(); i++) {
                info.y = Math.abs(info.y + info.fraction() * range - (range / 2));
                getValueList().set(i, info.y);
            }
        }
    }

    @Override
    protected void prepare() {
        if (getPanel().isVisible()) {
            Painter prevPainter = getChart().getPainter();
            // Each panel sub-series is drawn only when it is active, holds points and reports that
            // values should be drawn. Its offsets are set from the panel bounds and pen first, and
            // this runs before the base prepare.
            for (int t = 0; t < getSeriesList().size(); t++) {
                if (getSeriesList().get(t).getSeries().isActive()) {
                    if (getSeriesList().get(t).getSeries().getCount() > 0) {
                        if (getSeriesList().get(t).drawValues()) {
                            getSeriesList().get(t).setOffsets(getPanel().getBounds(), getPanel().getPen());
                            getSeriesList().get(t).paint(prevPainter, t);
                        }
                    }
                }
            }
        }
        super.prepare();
    }

    @Override
    public void calculate(int seriesIndex) {
        beginUpdate();
        try {
            // seriesIndex is passed on as the number of sample values. pendingRedraw is cleared
            // only after the update has ended.
            addLabelPoints(seriesIndex);
            endRefresh();
        } finally {
            endUpdate();
        }
        pendingRedraw = false;
    }

    public void attach(ShapeSeries ms, String region) throws IOException {
        if (loader == null) {
            loader = new MapLoader();
        }
        // Loads the named outline set into the given series.
        loader.load(ms, region, true);
    }

    public MapSeries() {
        this(null);
    }

    public Panel getPanel() {
        if (panel == null) {
            panel = new Panel(getChart());
        }
        return panel;
    }

}
