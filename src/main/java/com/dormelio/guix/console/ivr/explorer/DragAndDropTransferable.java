/*
 * Wraps a JXTree as drag data that advertises only the string flavor; callers get the tree
 * component itself back, and any flavor counts as supported as long as a tree was given.
 */
package com.dormelio.guix.console.ivr.explorer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.jdesktop.swingx.JXTree;

/**
 * Transferable that carries a JXTree as drag data.
 */
class DragAndDropTransferable implements Transferable {

    private JXTree treeNode;

    /**
     * DragAndDropTransferable.
     *
     * @param treeNode
     */
    DragAndDropTransferable(JXTree treeNode) {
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
        // The requested flavor is not checked; the answer depends only on whether the constructor
        // got a non-null tree.
        if (treeNode != null) {
            return true;
        }
        return false;
    }

    @Override
    public Object getTransferData(DataFlavor dataflavor)
        throws UnsupportedFlavorException,
        IOException {
        return treeNode;
    }

}
