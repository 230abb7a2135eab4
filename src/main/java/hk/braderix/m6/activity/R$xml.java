/*
 * Holds integer identifiers for XML resources as constants used by other code.
 */
package hk.braderix.m6.activity;

public final class R$xml {
    public static final int appwidget_info_100_transparent = 0x7f130000;
    public static final int appwidget_info_90_transparent = 0x7f130001;
    public static final int network_security_config = 0x7f130002;

    /**
     * Private so the class is never instantiated.
     */
    private R$xml() {
    }
}
