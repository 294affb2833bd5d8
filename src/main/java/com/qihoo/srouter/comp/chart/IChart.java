/*
 * Declares an empty interface that works as a marker type with no methods.
 */
package com.qihoo.srouter.comp.chart;

public interface IChart
{

}
