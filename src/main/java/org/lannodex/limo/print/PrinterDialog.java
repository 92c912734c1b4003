/*
 * Shows a modal dialog in which the user picks which sources to print and how to scale them. Each
 * source gets a row with a checkbox and its title. Clicking a row draws that source into a
 * 120-pixel preview, and a select-all box sets every checkbox at once. A radio pair chooses scaled
 * to fit or spread over several pages. The caller sets the selection and the fit flag, calls
 * setVisible(true), which blocks because the dialog is modal, and then reads getResult,
 * getSelection and getFitToPage. The checkbox array is parallel to the source array passed in.
 */
package org.lannodex.limo.print;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.Resource;

public class PrinterDialog extends JDialog {

    private static final int height = 320;
    private static final int width = 450;
    private PrinterSource printPanels[];
    private JCheckBox selection[];
    private JCheckBox selAllCBox;
    /**
     * One buffer is reused for every preview. The preview label's icon wraps this same image, so
     * redrawing it and calling repaint updates what is shown.
     */
    private BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
    private JRadioButton sc, mp;
    private Application owner;
    private JLabel preview;
    private boolean result;
    /**
     * Holds the last state the select-all box reported through its action listener.
     */
    private boolean selectAll = false;
    /**
     * Row panels kept so that the clicked row can be highlighted and the previous one reset.
     */
    private JPanel listItems[];
    /**
     * Index of the currently highlighted row, or -1 before any title has been clicked.
     */
    private int oldIndex = -1;
    /**
     * Maps each title label to its Integer row index; the title click handler looks the index up
     * by the event source.
     */
    private Hashtable indexTable;


    public PrinterDialog(Application o, PrinterSource[] pp) {
        super(o, Resource.getString("PRINT_TITLE"), true);
        owner = o;
        printPanels = pp;

        JPanel pnl = new JPanel(null);
        pnl.setMinimumSize(new Dimension(width, height));
        pnl.setPreferredSize(new Dimension(width, height));

        JPanel scaledPanel = new JPanel();
        scaledPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(Resource.getString("PRINT_FORMAT")),
                BorderFactory.createEmptyBorder(2, 2, 2, 2)));

        sc = new JRadioButton(Resource.getString("PRINT_SCALED"), true);
        sc.setMinimumSize(new Dimension(210, 25));
        sc.setPreferredSize(new Dimension(210, 25));
        sc.setMaximumSize(new Dimension(210, 25));        
        mp = new JRadioButton(Resource.getString("PRINT_MULTIPAGE"), false);
        mp.setMinimumSize(new Dimension(210, 25));
        mp.setPreferredSize(new Dimension(210, 25));
        mp.setMaximumSize(new Dimension(210, 25));
        ButtonGroup scaledBG = new ButtonGroup();
        scaledBG.add(sc);
        scaledBG.add(mp);
        scaledPanel.add(sc);
        scaledPanel.add(mp);


        JPanel selectPanel = new JPanel();
        selectPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(Resource.getString("PRINT_WHAT")),
                BorderFactory.createEmptyBorder(2, 2, 2, 2)));

        BoxLayout bLayout = new BoxLayout(selectPanel, BoxLayout.Y_AXIS);
        selectPanel.setLayout(bLayout);

        JPanel choicePanel = new JPanel();

        // With fewer than five sources the grid keeps five row slots, so 3 sources leave 2 empty
        // slots. Zero rows lets GridLayout add a row per item, so 8 sources give 8 rows.
        int rows;
         if (printPanels.length < 5) {
             rows = 5;
         }
         else {
             rows = 0;
         }
        
        JPanel list = new JPanel(new GridLayout(rows, 1));

        list.setForeground(Color.white);
        list.setBackground(Color.white);

        final JScrollPane sp = new JScrollPane(list);
        sp.setMinimumSize(new Dimension(300, 120));
        sp.setPreferredSize(new Dimension(300, 120));
        sp.setMaximumSize(new Dimension(300, 120));
        sp.setForeground(Color.white);
        sp.setBackground(Color.white);

        selection = new JCheckBox[printPanels.length];
        FlowLayout selectLayout = new FlowLayout(FlowLayout.LEFT);

        listItems = new JPanel[printPanels.length];
        indexTable = new Hashtable(printPanels.length);

        for (int i = 0; i < printPanels.length; i++) {
            // Copy of the loop index that the anonymous listeners can capture.
            final int z = i;

            listItems[i] = new JPanel();
            listItems[i].setLayout(selectLayout);
            listItems[i].setForeground(Color.WHITE);
            listItems[i].setBackground(Color.WHITE);

            selection[i] = new JCheckBox();
            selection[i].setBackground(Color.white);
            // A click on a single box previews that source and clears select-all. setSelected
            // fires no ActionEvent, so clearing it leaves the other boxes as they are.
            selection[i].addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    setPreview(z);
                    selAllCBox.setSelected(false);
                }
            });

            JLabel titleText = new JLabel(printPanels[i].getPrintTitle());
            titleText.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    setPreview(z);
                    // This index equals z, because the table holds exactly this label's loop
                    // index.
                    int index = ((Integer) indexTable.get(e.getSource())).intValue();

                    if (oldIndex != -1) {
                        listItems[oldIndex].setBackground(Color.WHITE);
                    }

                    oldIndex = index;

                    // A new JList supplies the look-and-feel's selection colour, so the highlight
                    // matches list selections elsewhere.
                    listItems[index].setBackground(new JList().getSelectionBackground());
                }
            });

            indexTable.put(titleText, new Integer(i));

            listItems[i].add(selection[i]);
            listItems[i].add(titleText);
            list.add(listItems[i]);
        }


        ImageIcon icon = new ImageIcon(image);

        preview = new JLabel();
        preview.setMinimumSize(new Dimension(120, 120));
        preview.setPreferredSize(new Dimension(120, 120));
        preview.setMaximumSize(new Dimension(120, 120));
        preview.setOpaque(true);
        preview.setForeground(Color.white);
        preview.setBackground(Color.white);
        preview.setBorder(new BevelBorder(BevelBorder.LOWERED));
        preview.setIcon(icon);

        choicePanel.add(sp);
        choicePanel.add(preview);
        // Draws the first source at once, so the dialog needs at least one source.
        setPreview(0);

        // Fuege SelectAll-Checkbox hinzu
        JPanel selectAllPanel = new JPanel();
        FlowLayout fLayout = new FlowLayout(FlowLayout.LEFT, 2, 0);
        selectAllPanel.setLayout(fLayout);
        selectAllPanel.setMinimumSize(new Dimension(425, 25));
        selectAllPanel.setPreferredSize(new Dimension(425, 25));
        selectAllPanel.setMaximumSize(new Dimension(425, 25));
        selAllCBox = new JCheckBox(Resource.getString("PRINT_SELECTALL"));
        // Every checkbox is set to the new state of this box; only boxes that differ are touched.
        selAllCBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ((JCheckBox) e.getSource()).isSelected();
                selectAll = ((JCheckBox) e.getSource()).isSelected();

                for (int i = 0; i < selection.length; i++) {
                    if (selection[i].isSelected() != selectAll)
                        selection[i].setSelected(selectAll);
                }
            }
        });

        selectAllPanel.add(selAllCBox);

        selectPanel.add(choicePanel);
        selectPanel.add(selectAllPanel);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        JButton ok = new JButton(Resource.getString("PRINT_OK"));
        ok.setMinimumSize(new Dimension(120, 30));
        ok.setPreferredSize(new Dimension(120, 30));
        ok.setMaximumSize(new Dimension(120, 30));
        // Hiding the dialog makes the blocked setVisible(true) call in the caller return; result
        // tells it which button was pressed.
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = true;
                setVisible(false);
            }
        });

        JButton cl = new JButton(Resource.getString("PRINT_CANCEL"));
        cl.setMinimumSize(new Dimension(120, 30));
        cl.setPreferredSize(new Dimension(120, 30));
        cl.setMaximumSize(new Dimension(120, 30));
        // Closing the window instead leaves result false, so it counts as Cancel.
        cl.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = false;
                setVisible(false);
            }
        });

        buttonPanel.add(ok);
        buttonPanel.add(cl);

        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

        content.setMinimumSize(new Dimension(width, height));
        content.setPreferredSize(new Dimension(width, height));
        content.setMaximumSize(new Dimension(width, height));

        content.add(selectPanel);
        content.add(scaledPanel);
        content.add(buttonPanel);

        getContentPane().add(content);
        setResizable(false);
        pack();
    }

    /**
     * Scales the source so that its larger side fills 120 pixels while its aspect ratio is kept.
     * Bounds of 600x300 give a factor of min(0.2, 0.4) = 0.2 and a 120x60 drawing. The translate
     * is applied before the scale, so the top-left corner of the bounds lands on the image corner.
     */
    private void setPreview(int i) {
        Rectangle r = printPanels[i].getPrintBounds();
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 120, 120);
        AffineTransform t = new AffineTransform();
        double factor = Math.min(120d / r.getWidth(), 120d / r.getHeight());
        t.scale(factor, factor);
        t.translate(-r.x, -r.y);
        g.setTransform(t);
        printPanels[i].doPrintComponent(g);
        g.dispose();
        preview.repaint();
    }

    /**
     * True means the scaled radio is chosen; multipage is its only alternative in the button
     * group.
     */
    public boolean getFitToPage() {
        return sc.isSelected();
    }

    public void setFitToPage(boolean fitToPage) {
        sc.setSelected(fitToPage);
        mp.setSelected(!fitToPage);
    }

    public boolean[] getSelection() {
        boolean[] result = new boolean[selection.length];
        for (int i = 0; i < selection.length; i++)
            result[i] = selection[i].isSelected();
        return result;
    }

    /**
     * Walks the array that is passed in, so it must be no longer than the number of sources;
     * missing entries keep their current state.
     */
    public void setSelection(boolean[] selection) {
        for (int i = 0; i < selection.length; i++)
            this.selection[i].setSelected(selection[i]);
    }

    public boolean getResult() {
        return result;
    }


}
