package ca.bralevo.net;

/**
 * Same host and port that TecStreamPrinterClient connects to.
 */
public class TecStreamPrinterData {
    public static final String host = "localhost";
    public static final int port = 65535;
}
