/*
 * Wraps a JXTable as drag data offering the string flavor, in the same way as the tree version;
 * the table drop listener only asks whether the string flavor is supported and then reads the
 * selected rows from its own table, not from this object.
 */
package com.dormelio.guix.console.ivr.explorer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.jdesktop.swingx.JXTable;

/**
 * DragAndDropTransferableForJTable.
 */
class DragAndDropTransferableForJTable implements Transferable {

    private JXTable treeNode;

    /**
     * DragAndDropTransferableForJTable.
     *
     * @param treeNode
     */
    DragAndDropTransferableForJTable(JXTable treeNode) {
        super();
        this.treeNode = treeNode;
    }

    static DataFlavor[] flavors = { DataFlavor.stringFlavor };

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor dataflavor) {
        if (treeNode != null) {
            return true;
        }
        return false;
    }

    @Override
    public Object getTransferData(DataFlavor dataflavor)
        throws UnsupportedFlavorException,
        IOException {
        // Returns the table itself whatever flavor is asked for, so a caller expecting a String
        // must cast accordingly.
        return treeNode;
    }

}
