// Stand-in for achartengine's PointStyle: plain enum of the point marker shapes the app picks.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE, DIAMOND, SQUARE
}
