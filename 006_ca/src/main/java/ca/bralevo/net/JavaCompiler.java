/*
 * Entry point that forwards to the javacompiler app's launch method.
 */
package ca.bralevo.net;

public class JavaCompiler{

  public static void launch(){
    ca.bralevo.apps.javacompiler.JavaCompiler.launch();
  }

  public static void main(String[] args){
    launch();

  }

}
