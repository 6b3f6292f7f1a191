/*
 * Subclasses javax.swing.Timer with two constructors that accept delay and listener in either
 * order.
 */
package ca.bralevo;

import java.awt.event.ActionListener;

/**
*   Extends javax.swing.Timer.
*/
public
class Timer
extends javax.swing.Timer
{
    public Timer(int ms, ActionListener actl)
    {
        super(ms, actl);
    }

    public Timer(ActionListener actl, int ms)
    {
        super(ms, actl);
    }
}
