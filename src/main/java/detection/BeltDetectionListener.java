package detection;

/**
 * The old-firmware detection screen, as BeltDetectionService and its report task know it.
 */
public interface BeltDetectionListener {
}
