/*
 * A Movable component with a pink background and nothing else.
 */
package ca.bralevo.wip.toy;

import ca.bralevo.Color;
import ca.bralevo.components.Movable;

public class Add extends Movable {


    public Add() {
        super(0);
        setBackground(Color.pink);
    }
}
