/*
 * Kills the process with a fixed, hard-coded id through Platform, after printing that id.
 */
package ca.bralevo.apps.launcher;

import ca.bralevo.Platform;

public class Kill {
    public static void main(String[] args){
        Long value = Long.valueOf("946144");
        System.out.println("Value: "+value);
        Platform.killProcess(value);
    }
}
