/*
 * Replacement for AChartEngine's PointStyle (the library is not served): how a series marks its
 * points.
 */
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
