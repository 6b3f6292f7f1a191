package ca.bralevo.apps.systemtray;

/**
 * Anchor for the tray images that lie beside it in this package (coffeebean_24_24.png, tec.png):
 * they are read with TecImageSupportForSysTray.class.getResource(name).
 */
public class TecImageSupportForSysTray {
}
