package org.lannodex.limo.application;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal info dialog; shows itself with the panel from setInfotext().
 */
public class AboutDialog extends JDialog {

    public AboutDialog(Application owner) {
        super(owner, Resource.getString("MNU_HELP_INFO"), true);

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

    /** Returns the panel with the info text; the one application fills it in its own override. */
    protected JPanel setInfotext() {
        return new JPanel();
    }
}
