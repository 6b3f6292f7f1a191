/*
 * A button that loads refresh.png from its own package and draws it at the top-left after the
 * normal painting; if reading fails, an error is printed and the image stays null.
 */
package ca.bralevo.apps.filestool;

import ca.bralevo.components.Button;

import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class RefreshButton extends Button
{
	Image image;

	public RefreshButton(String label)
	{
		super();
		URL url = RefreshButton.class.getResource("refresh.png");
		try
		{
			image = ImageIO.read(url);
		}
		catch (IOException e)
		{
			System.err.println("Unable to read: refresh.png");
		}
		setSize(24, 24);
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		g.drawImage(image, 0, 0, this);
	}
}
