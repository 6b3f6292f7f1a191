/*
 * Prints a fixed Y/N prompt about unpacking jars; no answer is read.
 */
import ca.bralevo.Platform;

public class IsFor{
	public IsFor(){
		boolean isFileFiltered=true;
		// Always taken, since isFileFiltered is true.
		if(isFileFiltered||Platform.isHeadless()){
			String optLabel="Unpack .jars: [If Different] : ? : ";
			System.out.print(optLabel);
			String label="(Y/N):";
			System.out.println(label);
		}
	}
	
	public static void main(String[] args){
		new IsFor();
	}
}
