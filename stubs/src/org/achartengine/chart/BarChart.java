// Stand-in for achartengine's BarChart: plain holder of the bar chart Type the app passes to ChartFactory (drawing is in GraphicalView).
package org.achartengine.chart;

public class BarChart {
    public enum Type {
        DEFAULT
    }
}
