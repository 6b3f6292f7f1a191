/*
 * A bold 14-point Arial text label that keeps a web address, sizes itself to its text and draws a
 * blue border over the inherited painting.
 */
package ca.bralevo.wip.toy;

import ca.bralevo.Color;
import ca.bralevo.TextToken;
import ca.bralevo.text.GUITextTokenPainter;
import ca.bralevo.text.TextPoints;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

public class Link extends GUITextTokenPainter {
	String url;
	public Link( String strLink ) {
		super( TextPoints.getInstance( "Arial", Font.BOLD, 14 ), new TextToken( strLink ) );
		// Sizing comes after super, so getTextWidth reflects the token just passed in.
		setSize( getTextWidth(), getHeight() );
		this.url = strLink;
		setOutlineColor( null );
		setXColor( null );
	}

	// The second argument is not used; the link is always https.
	public Link( String fqdn, String unused ) {
		// The painted text adds a fixed suffix after the address, while url keeps only the scheme,
		// host and trailing slash.
		super( TextPoints.getInstance( "Arial", Font.BOLD, 14 ), new TextToken( "https://" + fqdn + "/&tim$2U.:; -- sum One Please. Thank you!" ) );
		setSize( getTextWidth(), getHeight() );
		this.url = "https://" + fqdn + "/";
		setOutlineColor( Color.TEC_ORANGE );
		setXColor( null );
	}


	public String getLink() {
		return url;
	}

	public String getURL() {
		return url;
	}

	@Override
	public void paint( Graphics g ) {
		super.paint( g );
		Dimension size = getSize();
		g.setColor( Color.blue );
		g.drawRect( 0, 0, size.width, size.height );
	}
}
