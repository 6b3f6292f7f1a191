/*
 * Holds a physician's name, id, free-form data and display color. The static usedColors list is
 * shared by all instances and keeps colors distinct: the constructor draws random colors until one
 * is free, and setColor refuses a taken color and releases the old one.
 */
package uhn;

import ca.bralevo.Color;

import java.util.ArrayList;
import java.util.List;

public class Physician{
  public static List<Color> usedColors = new ArrayList();

  String name = "";
  String id = "";
  String data = "";
  Color color = Color.getRandomColor();

  public Physician(String name){
    // The loop ends only once getRandomColor yields a color not in usedColors.
    while(usedColors.contains(color)){
      color = Color.getRandomColor();
    }
    usedColors.add(color);
    this.name = name;
  }

  public Color getColor(){
    return color;
  }

  public String getData(){
    return data;
  }

  public String getID(){
    return id;
  }

  public String getName(){
    return name;
  }

  /**
   * Throws if the color is taken, including when it is this physician's own color. Otherwise it
   * frees the old color, takes the new one and returns this for chaining.
   */
  public Physician setColor(Color color){
    if(usedColors.contains(color)){
      throw new IllegalArgumentException("Physician.setColor: color in use.");
    }
    int index = usedColors.indexOf(this.color);
    usedColors.remove(index);
    this.color = color;
    usedColors.add(color);
    return this;
  }

  public Physician setData(String data){
    this.data = data;
    return this;
  }

  public Physician setID(String id){
    this.id = id;
    return this;
  }

  public Physician setName(String name){
    this.name = name;
    return this;
  }

  public String toString(){
    return "Name: " + name + ", Color: " + color + " ID: " + id + " Data: " + data;
  }

}
