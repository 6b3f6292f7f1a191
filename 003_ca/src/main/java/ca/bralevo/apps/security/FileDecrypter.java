/*
 * Swing window, with a headless command-line path, that turns a path.encrypted file back into
 * plain data through CryptoTool.decryptFile. In the window, Select puts a chosen file ending in
 * .encrypted into the read-only filename field. Decrypt then opens a modal password dialog through
 * requestPassword, and decrypt strips the extension and passes the base path and password to
 * CryptoTool. The password field and both checkboxes are single fields shared by every dialog, so
 * requestPassword resets them each time. Without a display, main parses -path, -password and an
 * optional -deleteOriginal and calls run instead.
 */
package ca.bralevo.apps.security;

import ca.bralevo.Platform;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.security.SecureRandom;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
AES/256/GCM
Key Derivation: PBKDF2WithHMACSHA256
Hash Iterations 65536
 */
public class FileDecrypter extends JFrame implements ActionListener, ItemListener, KeyListener
{
	/**
	 * A new dialog is built by each requestPassword call; Set Password and the Enter key hide it
	 * to end the wait there.
	 */
	JDialog			dialog;
	JTextField		filename	= new JTextField(32);
	JButton			select		= new JButton("Select");
	JButton			action		= new JButton("Decrypt");
	
	JPasswordField	password	= new JPasswordField(32);
	JCheckBox		showPass	= new JCheckBox("Show Password");
	JButton setPass = new JButton("Set Password");
	JCheckBox		deleteOriginal = new JCheckBox("Delete Original File Upon Completion");
	
	/**
	 * Holds the password from the last dialog; CryptoTool.decryptFile overwrites its chars with
	 * zeros after deriving the key, so it serves one decryption only.
	 */
	char[] pass = null;
	
	public
	FileDecrypter()
	{
		setupGUI();
		
		setLocationRelativeTo(null);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setVisible(true);
	}
	
	public void
	actionPerformed(ActionEvent ae)
	{
		if (ae.getSource() == action)
		{
			// Empty text means Select has not yet accepted a file; without this check, decrypt's
			// substring would get -1 from lastIndexOf.
			if (filename.getText().equals("") == true)
			{
				JOptionPane.showMessageDialog(FileDecrypter.this, "You must select a file to decrypt!", "Error", JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				pass = requestPassword();
			
				// Nothing typed gives a zero-length array, and decryption is skipped.
				if (pass.length > 0)
				{
					decrypt();
				}
			}
		}
		else if (ae.getSource() == select)
		{
			JFileChooser	fc = new JFileChooser();
			File[]	fileRoots = File.listRoots();
			// A backslash separator marks a Windows-style file system, where the chooser starts at
			// the first root; elsewhere it starts at /.
			if (File.separator.equals("\\") == true)
			{
				fc.setCurrentDirectory(fileRoots[0]);
			}
			else
			{
				fc.setCurrentDirectory(new File("/"));
			}
			fc.setDialogTitle("Select A File To Decrypt...");
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
			{
				// The check ignores case, so .ENCRYPTED is accepted too; a cancel or any other
				// extension falls through to the error dialog below.
				if (fc.getSelectedFile().toString().toLowerCase().endsWith(".encrypted") == true)
				{
					filename.setText(fc.getSelectedFile().toString());
					return;
				}
			}
			JOptionPane.showMessageDialog(FileDecrypter.this, "The file extension must be '.encrypted'!", "Error", JOptionPane.ERROR_MESSAGE);
		}
		else if (ae.getSource() == setPass)
		{
			if (password.getPassword().length == 0)
			{
				JOptionPane.showMessageDialog(FileDecrypter.this, "The password cannot be empty!", "Error", JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				// Hiding the dialog lets requestPassword stop waiting and return the typed
				// password.
				dialog.dispose();
				dialog.setVisible(false);
			}
		}
		
	}

	public static void
	createAndShowGUI()
	{
		new FileDecrypter();
	}
	
	public void
	decrypt()
	{
		String inPath = filename.getText();
		// Drops everything from the last dot; for example, report.txt.encrypted becomes
		// report.txt, which decryptFile extends with .encrypted again to read, and writes the
		// plain data to.
		String outPath = inPath.substring(0, inPath.lastIndexOf("."));
		
		if (CryptoTool.decryptFile(outPath, pass, deleteOriginal.isSelected()) == true)
		{
			filename.setText("");
			System.out.println("Completed: " + outPath);
		}
		else
		{
			// Any false result from decryptFile reaches this branch, whether from a failed GCM tag
			// check or a write failure.
			JOptionPane.showMessageDialog(FileDecrypter.this, "The password was incorrect!", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public byte[]
	getSalt()
	{
		SecureRandom random = null;
		random = new SecureRandom();
	
		// 8 bytes, the salt length CryptoTool stores at the front of an encrypted file.
		byte[] initialSalt = new byte[8];
		random.nextBytes(initialSalt);

		return initialSalt;
	}
	
	public byte[]
	getIV()
	{
		SecureRandom random = null;
		random = new SecureRandom();
		
		// 12 bytes, the IV length stored right after the salt.
		byte[] iv = new byte[12];
		random = new SecureRandom();
		random.nextBytes(iv);
		
		return iv;
	}
	
	public void
	itemStateChanged(ItemEvent ie)
	{
		if (ie.getSource().equals(showPass) == true)
		{
			if (showPass.isSelected() == true)
			{
				// Echo char 0 shows the typed characters; '*' masks them again.
				password.setEchoChar((char)0);
			}
			else
			{
				password.setEchoChar('*');
			}
			return;
		}
	}

	public void
	keyPressed(KeyEvent ke)
	{
		// Enter in the password field hides the dialog as Set Password does, but without its
		// empty-password check.
		if (ke.getKeyCode() == KeyEvent.VK_ENTER)
		{
			dialog.setVisible(false);
		}
	}
	
	public void
	keyReleased(KeyEvent ke)
	{

	}
	public void
	keyTyped(KeyEvent ke)
	{
		if (ke.getExtendedKeyCode() == KeyEvent.VK_ENTER)
		{
			dialog.setVisible(false);
		}
	}
	
	public char[]
	requestPassword()
	{
		// Adding the shared components to this new dialog moves them out of any earlier one.
		dialog = new JDialog(FileDecrypter.this);
		JPanel passwordPnl = new JPanel(new GridBagLayout());
		
		GridBagConstraints gbc = null;
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.LINE_START;
		
		passwordPnl.add(new JLabel("Password: "), gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 4;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		passwordPnl.add(password, gbc);
		// Clears any password left from the previous request.
		password.setText("");
		
		gbc = new GridBagConstraints();
		gbc.gridx = 6;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		passwordPnl.add(showPass, gbc);
		showPass.addItemListener(FileDecrypter.this);
		
		setPass.addActionListener(FileDecrypter.this);
		
		deleteOriginal.addItemListener(FileDecrypter.this);
		// Delete-original is unchecked again on every request, so deletion must be chosen for each
		// file.
		deleteOriginal.setSelected(false);
		
		dialog.add(passwordPnl, BorderLayout.NORTH);
		dialog.add(deleteOriginal, BorderLayout.CENTER);
		dialog.add(setPass, BorderLayout.SOUTH);
		
		
		dialog.pack();
		
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setLocationRelativeTo(FileDecrypter.this);
		dialog.setModal(true);
		// A modal dialog blocks this call until it is hidden or disposed, by Set Password, Enter
		// or closing the window.
		dialog.setVisible(true);
		
		// Polls with Platform.sleep(250) for as long as the dialog still reports itself visible.
		while (dialog.isVisible() == true)
		{
			Platform.sleep(250);
		}
		
		// Closing the window also returns whatever was typed, not only Set Password.
		return password.getPassword();
	}
	
	public static void
	run(String inPath, String password, boolean delete)
	{
		// Checking here gives a missing file its own message; otherwise decryptFile's false would
		// be reported as a bad password.
		if ((new File(inPath + ".encrypted")).exists() == false)
		{
			System.out.println("Invalid Filename: " + inPath);
			return;
		}
		
		// decryptFile reads inPath plus ".encrypted" and writes the plain file to inPath.
		if (CryptoTool.decryptFile(inPath, password.toCharArray(), delete) == true)
		{
			System.out.println("Completed: " + inPath);
		}
		else
		{
			System.out.println("Invalid password.");
		}
	}
	
	public void
	setupGUI()
	{
		GridBagConstraints		gbc;
		JPanel					panel_1 = null;
		
		panel_1 = new JPanel(new GridBagLayout());
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		panel_1.add(new JLabel("Filename: "), gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 6;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		panel_1.add(filename, gbc);
		// Read-only, so the path can only come from Select, which requires the .encrypted
		// extension.
		filename.setEditable(false);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 8;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		panel_1.add(select, gbc);
		select.addActionListener(FileDecrypter.this);
		
		add(panel_1, BorderLayout.NORTH);
		add(action, BorderLayout.SOUTH);
		action.addActionListener(FileDecrypter.this);
		// The key listener is attached to the password field once here, though the field only
		// appears inside the dialog.
		password.addKeyListener(FileDecrypter.this);
		pack();
	}
	
	public static void
	usage()
	{
		System.out.println("usage:");
		System.out.println();
		System.out.println("java FileDecrypter -path path -password password -deleteOriginal");
		System.out.println();
		System.out.println("Where: path    : the file to write; path.encrypted is read.");
		System.out.println("       password: is the file's password");
		System.out.println();
		System.out.println("Optional       :");
		System.out.println();
		System.out.println("-deleteOriginal: Deletes the original .encrypted file. Default: Not Specified, so no delete.");
		System.out.println();
		// Exits after printing, so main does nothing more on bad arguments.
		System.exit(0);
	}
	
	public static void
	main(String[] args)
	{
		GraphicsEnvironment	ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		
		if (args.length >= 0)
		{
			if (ge.isHeadlessInstance() == true)
			{
				// The flag names -path and -password match in any case, but -deleteOriginal must
				// match exactly. For example, -path f -password pw gives run(f, pw, false); a
				// fifth argument other than -deleteOriginal prints usage, and arguments after the
				// fifth are ignored.
				if (args.length >= 4 && (args[0].toLowerCase().equals("-path") == true) && (args[2].toLowerCase().equals("-password") == true))
				{
					if (args.length == 4)
					{
						run(args[1], args[3], false);
					}
					else if (args[4].equals("-deleteOriginal") == true)
					{
						run(args[1], args[3], true);
					}
					else
					{
						usage();
					}
				}
				else
				{
					usage();
				}
			}
		}
		
		// With a display, arguments are ignored and the window is built on the event dispatch
		// thread.
		if (ge.isHeadlessInstance() != true)
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					createAndShowGUI();
				}
			});
		}
	}

}
