/*
 * Builds a JGraphT directed graph with an edge from each map key to every name in its list.
 */
package com.tortara.fusioncloud.metadata.model.helper;

import java.util.List;
import java.util.Map;

import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;

public class DirectedGraphUtility {

	private DirectedGraphUtility() {
	}

	public static DefaultDirectedGraph<String, DefaultEdge> toDirectedGraph(Map<String, List<String>> properties) {
		DefaultDirectedGraph<String, DefaultEdge> directedGraph = new DefaultDirectedGraph<String, DefaultEdge>(
				DefaultEdge.class);
		for (String key : properties.keySet()) {
			// Vertices are added per target, so a key whose list is empty never becomes a vertex.
			for (String targetVertex : properties.get(key)) {
				directedGraph.addVertex(key);
				directedGraph.addVertex(targetVertex);
				directedGraph.addEdge(key, targetVertex);
			}
		}
		return directedGraph;
	}

}
