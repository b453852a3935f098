package detection;

/**
 * The new-firmware detection screen, as NewBeltDetectionService and its report task know it.
 */
public interface NewBeltDetectionListener {
}
