/*
 * Converts Rhino JS values into chart data. The outer list holds one entry per graph. Each entry
 * is itself a list that mixes a String label with NativeObject items. Each item's value and
 * formattedValue are read through Configuration, defaulting to 0.0 and "". Totals are summed as
 * float, both per graph and across all graphs.
 */
package co.taltevio.weltalia.models;

import co.taltevio.weltalia.extensions.ConversionUtils;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.NativeObject;

public class GraphConfig {

	private List<Graph> graphList = new ArrayList<>();

	/**
	 * Every element must be a List; an element of any other type throws ClassCastException here.
	 */
	public GraphConfig(List graphList) {
		for (Object graph : graphList) {
			//noinspection unchecked
			this.graphList.add(new Graph((List<NativeObject>) graph));
		}
	}

	public List<Graph> getGraphList() {
		return graphList;
	}

	/**
	 * Adds up the per-graph float totals, e.g. one graph with items 1.5 and 2.25 and another with
	 * 3 gives 6.75.
	 */
	public float totalValue() {
		float totalValue = 0;

		for (Graph graph : graphList) {
			totalValue += graph.totalValue();
		}

		return totalValue;
	}

	public static class GraphItem {

		private static final String KEY_VALUE = "value";
		private static final String KEY_FORMATTED_VALUE = "formattedValue";

		private double value;
		private String formattedValue;

		/**
		 * A missing key falls back to the default, so an empty object gives value 0.0 and
		 * formattedValue "".
		 */
		GraphItem(Configuration config) {
			value = ConversionUtils.jsObjectToDouble(config.get(KEY_VALUE), 0.0);
			formattedValue = ConversionUtils.jsObjectToString(config.get(KEY_FORMATTED_VALUE), "");
		}

		public String formattedValue() {
			return formattedValue;
		}

		public double value() {
			return value;
		}
	}

	public static class Graph {

		private String label;
		private List<GraphItem> graphItems = new ArrayList<>();

		Graph(List graph) {
			for (Object childItem : graph) {
				// If there are several strings the last one wins. With no string the label stays
				// null. Every other element is cast to NativeObject.
				if (childItem instanceof String) {
					label = ConversionUtils.jsObjectToString(childItem, "");
				} else {
					graphItems.add(new GraphItem(new Configuration((NativeObject) childItem)));
				}
			}
		}

		public List<GraphItem> graphItems() {
			return graphItems;
		}

		public String label() {
			return label;
		}

		/**
		 * The compound assignment narrows each double value to float, so large or very precise
		 * values lose precision.
		 */
		public float totalValue() {
			float total = 0;
			for (GraphItem graphItem : this.graphItems) {
				total += graphItem.value();
			}
			return total;
		}
	}
}
