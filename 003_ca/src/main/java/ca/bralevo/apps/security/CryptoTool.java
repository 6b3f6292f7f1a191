package ca.bralevo.apps.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;

public class CryptoTool
{
	public Inner	inner = new Inner();
	public final static String className = "CryptoTool";
	public static boolean debug = false;
	
	public class Inner
	{

	}

//************************************************************************************************************************

	/**
	 * Encrypts a file and saves it with the extension .encrypted.
	 * 
	 * @param filePath of file to encrypt.
	 * @param password the password to use.
	 * @param salt the salt to use when generating the secret key.
	 * @param iv the initialization vector used to encrypt the file.
	 * @param deleteOriginal deletes the original file when completed if true, otherwise does not delete the file and will save the encoded file with .encrypted extension.
	 * 
	 * @return iv byte[] used to encrypt the file, or null if the file does not exist.
	*/
	public static byte[]
	encryptFile(String filePath, char[] password, byte[] salt, byte[] iv, boolean deleteOriginal)
	{
		String symmetricAlgorithm = "AES/GCM/NoPadding";
		
		SecretKeySpec	key = generateKeyFromPassword(password, salt);
		Cipher cipher = null;
		
		//Clear the password chars from memory.
		for (int i = 0; i < password.length; i++)
		{
			password[i] = '\u0000';
		}
		byte[] bytesUTF8;
		bytesUTF8 = CryptoTool.getBytesUTF8(filePath);
		GCMParameterSpec	spec = null;
		byte[] encrypted;
		byte[] aad = "symService".getBytes();
		
		if (new File(filePath).exists() == false)
		{
			System.out.println(className + "encryptFile: non-existent file: " + filePath);
			return null;
		}
		
		
		
		//This is for the IV...
		spec = new GCMParameterSpec(128, iv);
		try
		{
			cipher = Cipher.getInstance(symmetricAlgorithm);
			cipher.init(Cipher.ENCRYPT_MODE, key, spec, new SecureRandom());
	
			cipher.updateAAD(aad);	//Fixed AAD.
			encrypted = cipher.doFinal(bytesUTF8);	//Encrypt the file in memory.
			
			byte[]	toSave = new byte[encrypted.length + 20];
			//Add the 8 byte salt, 12 byte iv, then the encrypted data.
			System.arraycopy(salt, 0, toSave, 0, 8);
			System.arraycopy(iv, 0, toSave, 8, 12);
			System.arraycopy(encrypted, 0, toSave, 20, encrypted.length);
			
			if (CryptoTool.writeBytesTo(toSave, filePath + ".encrypted") && deleteOriginal)
			{
				new File(filePath).delete();	//Delete the original file.
			}
		}
		catch (NoSuchAlgorithmException e)
		{
			System.out.println("No Such Algorithm: " + e);
		}
		catch (InvalidKeyException e)
		{
			System.out.println("Invalid Key: " +e);
		}
		catch (InvalidAlgorithmParameterException e)
		{
			System.out.println("InvalidAlgorithmParameterException: " + e);
		}
		catch (NoSuchPaddingException e)
		{
			System.out.println("NoSuchPaddingException: " + e);
		}
		catch (IllegalBlockSizeException e)
		{
			System.out.println("IllegalBlockSizeException: " + e);
		}
		catch (BadPaddingException e)
		{
			System.out.println("BadPaddingException: " + e);
		}

		return iv;
	}
	
	/**
	 * Decrypts the file specified by filePath and attempts to use password.
	 * If it cannot decrypt the file, then it returns false.
	 * @param filePath e.g. /home/administrator/file -- /home/administrator/file.encrypted wouuld now become /home/administrator/file
	 * @param password
	 * @param deleteOriginal Deletes the original file if true;
	 * @return true when decrypted and written/saved, false otherwise.
	*/
	public static boolean
	decryptFile(String filePath, char[] password, boolean deleteOriginal)
	{
		String symmetricAlgorithm = "AES/GCM/NoPadding";
		
		if (filePath == null || new File(filePath + ".encrypted").exists() == false)
		{
			System.out.println("OutPath: " + filePath + ".encrypted");
			return false;
		}
		byte[]	fromFile = null;
		
		//Read in the entire input file.
		fromFile = CryptoTool.getBytesUTF8(filePath + ".encrypted");
		byte[]	salt = new byte[8];	//8 byte salt.
		System.arraycopy(fromFile, 0, salt, 0, 8);
		if (debug == true)
		{
			for (int i = 0; i < salt.length; i++)
			{
				System.out.print((char)salt[i]);
			}
			System.out.println();
		}
		
		SecretKeySpec	key = generateKeyFromPassword(password, salt);
		
		for (int i = 0; i < password.length; i++)
		{
			password[i] = '\u0000';
		}
		Cipher cipher = null;
		
		byte[] iv = new byte[12];
		System.arraycopy(fromFile, 8, iv, 0, 12);	//Get the 12 byte IV.
		if (debug == true)
		{
			for (int i = 0; i < salt.length; i++)
			{
				System.out.print((char)salt[i]);
			}
			System.out.println();
		}
		byte[] encrypted = new byte[fromFile.length - 20];
		System.arraycopy(fromFile, 20, encrypted, 0, fromFile.length - 20);	//Get the encrypted..
		
		
		byte[] unencrypted = null;
		GCMParameterSpec	spec = null;
		byte[] aad = "symService".getBytes();
		
		String outPath;
		outPath = filePath;

		spec = new GCMParameterSpec(128, iv);
		try
		{
			cipher = Cipher.getInstance(symmetricAlgorithm);
			cipher.init(Cipher.DECRYPT_MODE, key, spec, new SecureRandom());
			
			cipher.updateAAD(aad);	//Fixed AAD.
			
			unencrypted = cipher.doFinal(encrypted);				
				
			if (!writeBytesTo(unencrypted, outPath))
			{
				return false;
			}
			
			if (deleteOriginal == true)
			{
				(new File(filePath + ".encrypted")).delete();
			}
			return true;
		}
		catch (NoSuchAlgorithmException e)
		{
			System.out.println("No Such Algorithm: " + e);
		}
		catch (InvalidKeyException e)
		{
			System.out.println("Invalid Key: " +e);
		}
		catch (InvalidAlgorithmParameterException e)
		{
			System.out.println("InvalidAlgorithmParameterException: " + e);
		}
		catch (NoSuchPaddingException e)
		{
			System.out.println("NoSuchPaddingException: " + e);
		}
		catch (IllegalBlockSizeException e)
		{
			System.out.println("IllegalBlockSizeException: " + e);
		}
		catch (BadPaddingException e)
		{
			System.out.println("Bad password.");
		}
		return false;
	}

//************************************************************************************************************************
	public static void
	main(String[] args)
	{

	}

//************************************************************************************************************************	
	
	public static byte[]
	getBytesUTF8(String filePath)
	{
		FileInputStream	fis = null;
		try
		{
			fis = new FileInputStream(filePath);
		}
		catch (FileNotFoundException e)
		{
			System.out.println(className + ".getBytesUTF8: File not found: " + filePath);
			return null;
		}
		byte[] data = null;
		
		try
		{
			data = IOUtils.toByteArray(fis);
		}
		catch (IOException e)
		{
			System.err.println("IOException: reading class data.");
		}
		try
		{
			fis.close();
		}
		catch (IOException e)
		{
			System.out.println("Unable to close: " + filePath);
		}
			
		return data;
	}
	
	public static boolean
	writeBytesTo(byte[] bytes, String toPath)
	{
		FileOutputStream w = null;
		boolean written = true;
		
		try
		{
			w = new FileOutputStream(new File(toPath));
		}
		catch (FileNotFoundException e1)
		{
			System.err.println("Couldn't create: " + toPath);
			return false;
		}
		
		try
		{
			IOUtils.write(bytes, w);
		}
		catch (IOException e)
		{
			System.err.println("Couldn't write data to: " + toPath);
			written = false;
		}
		try
		{
			w.flush();
			w.close();
		}
		catch (IOException e)
		{
			System.out.println("Couldn't close: " + toPath);
			return false;
		}
		return written;
	}
	
	public static SecretKeySpec
	generateKeyFromPassword(char[] password, byte[] salt)
	{
		SecretKeyFactory	factory = null;
		try
		{
			factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
		}
		catch (NoSuchAlgorithmException e)
		{
			System.out.println("No Such Algorithm: " + e);
		}
		PBEKeySpec spec = new PBEKeySpec(password, salt, 65536, 256);
		SecretKey	tmpKey = null;
		try
		{
			tmpKey = factory.generateSecret(spec);
		}
		catch (InvalidKeySpecException e)
		{
			System.out.println("Inavalid Key Spec Exception: " + e);
		}
		SecretKeySpec	key = new SecretKeySpec(tmpKey.getEncoded(), "AES");
		
		return key;
	}
}
