/*
 * Shows the patcher's progress in a fixed-size Swing window. A read-only text area collects each
 * traced message. A button stays disabled, with a wait label, until setExitButtonEnabled(true)
 * turns it into an exit control. The window is built and shown as soon as it is constructed.
 */
package sfs3.patcher;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class DefaultGUI extends JFrame implements IPatcherGUI
{
	JTextArea jTextArea;
	JButton exitButton;
	
	public DefaultGUI()
	{
		setTitle("SmartFoxServer 3 Patcher");
		
		jTextArea = new JTextArea();
		jTextArea.setEditable(false);

		JScrollPane scrollPane = new JScrollPane(jTextArea);
		
		exitButton = new JButton("Please wait...");
		// Starts disabled so the user cannot exit mid-patch; the engine or the startup checks
		// enable it once work ends.
		exitButton.setEnabled(false);
		exitButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e)
			{
				onExitButtonClick();
			}
		});
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		panel.add(Box.createHorizontalGlue());
		panel.add(scrollPane);
		panel.add(Box.createRigidArea(new Dimension(140, 10)));
		panel.add(exitButton);

		setContentPane(panel);
		
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		
		pack();
		setResizable(false);
		
		// Runs after pack(), so this fixed 500x400 size replaces the packed preferred size.
		setSize(500, 400);
        setVisible(true);
        
	}
	
	@Override
	public void onExitButtonClick()
	{
		System.exit(0);
	}
	
	@Override
	public void setExitButtonEnabled(boolean b)
	{
		if (b)
			exitButton.setText("Click to exit");
		else
			exitButton.setText("Please wait...");
			
		exitButton.setEnabled(b);
	}
	
	@Override
	public void trace(String msg)
	{
		// Rebuilds the whole text on each call and puts a newline before the message, so the area
		// always begins with one empty line.
		jTextArea.setText(jTextArea.getText() + "\n" + msg);
	}
}
