/*
 * Process-wide flag reached through getInstance. Collection stays enabled until something sets the
 * public field to false.
 */
package app.stat;

/**
 * 是否允许收集设备信息（IMEI、MAC），默认允许
 */
public class CollectionSwitch {
    public static final CollectionSwitch instance = new CollectionSwitch();
    public boolean enabled = true;

    public static CollectionSwitch getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
