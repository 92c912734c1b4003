package org.lannodex.limo.application;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal info dialog; shows itself with the panel from setInfotext().
 */
public class AboutDialog extends JDialog {

    private Application application;

    public AboutDialog(Application owner) {
        super(owner, Resource.getString("MNU_HELP_INFO"), true);
        application = owner;

        JButton close = new JButton(Resource.getString("TXT_CLOSE"));
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel south = new JPanel();
        south.add(close);

        getContentPane().add(setInfotext(), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(close);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    /** Returns the panel with the info text. */
    protected JPanel setInfotext() {
        JPanel panel = new JPanel(new GridLayout(2, 1));
        panel.add(new JLabel(" " + application.getApplicationTitle() + " ", JLabel.CENTER));
        panel.add(new JLabel(" Version " + application.getApplicationVersion() + " ", JLabel.CENTER));
        return panel;
    }
}
