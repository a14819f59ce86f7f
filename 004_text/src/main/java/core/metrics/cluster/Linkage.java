package core.metrics.cluster;

/**
 * How the similarity of two clusters follows from the similarities of their objects: the most
 * similar pair (single), the least similar pair (complete) or the mean over all pairs (average).
 */
public enum Linkage { SINGLE, COMPLETE, AVERAGE }
