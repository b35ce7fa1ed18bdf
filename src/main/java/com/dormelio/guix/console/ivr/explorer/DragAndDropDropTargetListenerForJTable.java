package com.dormelio.guix.console.ivr.explorer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTree;

/**
 * Drop target listener that handles rows dragged from a JXTable onto a JXTree.
 */
class DragAndDropDropTargetListenerForJTable implements DropTargetListener {

    private IvrExplorerDockForm explorerForm;

    private JXTable sourceComponent;

    /**
     * DragAndDropDropTargetListenerForJTable.
     *
     * @param explorerForm
     *            IvrExplorerDockForm
     * @param sourceComponent
     *            JXTable
     */
    public DragAndDropDropTargetListenerForJTable(
        IvrExplorerDockForm explorerForm,
        JXTable sourceComponent) {
        super();
        this.explorerForm = explorerForm;
        this.sourceComponent = sourceComponent;
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {

        // GET SOURCE PROPERTY.
        Transferable transferable = dtde.getTransferable();

        // VARIABLE FOR SOURCE COMPONENT.
        JXTable sourceTable = null;

        // TEMP FOR SOURCE OBJECT.
        ArrayList<Object> sourceObjectList = new ArrayList<Object>();

        // The transferable is only checked for flavor support; rows are always read from the table
        // given to the constructor, never from the drag data.
        if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            sourceTable = sourceComponent;
            int[] sourceJTableRow = sourceTable.getSelectedRows();
            for (int i = 0; i < sourceJTableRow.length; i++) {
                // Collects the column 0 value of each selected row, using the view row indexes the
                // table returns.
                sourceObjectList.add(sourceTable.getValueAt(sourceJTableRow[i], 0));
            }
        }

        // ADD IF THERE IS NO SELECTED.
        if (sourceObjectList.size() <= 0 && sourceTable != null
                && sourceTable.getSelectedRow() >= 0) {
            sourceObjectList
                    .add(sourceTable.getValueAt(sourceTable.getSelectedRow(), 0));
        }

        // CREATE INSTANCE.
        DNDJTableProcess dndTreeProcess = new DNDJTableProcess(explorerForm);

        // GET THE DROP TARGET.
        DropTarget dropTarget = (DropTarget) dtde.getSource();

        // GET THE DESTINATION COMPONENT.
        JComponent targetComponent = (JComponent) dropTarget.getComponent();
        // Any target other than a JXTree gets a message dialog; an unnamed component shows "null"
        // after the text.
        if (targetComponent instanceof JXTree) {

            // CAST TO JXTREE
            JXTree tree = (JXTree) targetComponent;

            // Null when the drop point is not over a tree row, so the drop is ignored.
            TreePath treePath = tree.getPathForLocation(dtde.getLocation().x,
                dtde.getLocation().y);

            // VERIFY IF SOURCE AND TARGET NODE ARE NOT NULL.
            if (sourceTable != null && treePath != null && !sourceObjectList.isEmpty()) {
                // Assumes the tree model holds DefaultMutableTreeNode nodes; any other node type
                // throws ClassCastException here.
                DefaultMutableTreeNode treeNode =
                    (DefaultMutableTreeNode) treePath.getLastPathComponent();
                // All collected rows go to the target node in this single call.
                dndTreeProcess.doDropTargetForOneRecord(sourceObjectList,
                    treeNode.getUserObject());
            }

        } else {

            // SHOW ALERT MESSAGE THAT OPERATION NOT SUPPORT BY COMPONENT SYSTEM.
            JOptionPane.showMessageDialog(null,
                "不支持此次操作请求" + targetComponent.getName());
        }
    }
}
