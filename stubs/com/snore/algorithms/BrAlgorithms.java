package com.snore.algorithms;

/**
 * Stand-in for the breath algorithm library (com.snore.algorithms.BrAlgorithms, not served by any
 * registry). The app only creates it; no method is called.
 */
public class BrAlgorithms {
}
