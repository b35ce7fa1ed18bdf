/*
 * Connects drag and drop between a JXTable source and a list of target components. The table gets
 * a default drag gesture recognizer using DragAndDropDragGestureListenerForJTable. Each target
 * gets a DropTarget whose listener holds the explorer form and the source table. The
 * three-argument constructor wires this immediately; otherwise set the fields and call
 * doDragAndDrop.
 */
package com.dormelio.guix.console.ivr.explorer;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.jdesktop.swingx.JXTable;

public class DNDForJTable 
{
    private IvrExplorerDockForm explorerForm;
    private JXTable sourceComponent;      
    private List<JComponent> targetComponent;

    public DNDForJTable() 
    {
    }
    
    public DNDForJTable(IvrExplorerDockForm explorerForm) 
    {
        this.explorerForm = explorerForm;
    }
    
    public DNDForJTable(IvrExplorerDockForm explorerForm, JXTable sourceComponent, List<JComponent> targetComponent) 
    {
        this.explorerForm = explorerForm;
        this.sourceComponent = sourceComponent;
        this.targetComponent = targetComponent;  
        edwardInit();
    }
        
    public void setExplorerForm(IvrExplorerDockForm explorerForm) 
    {
        this.explorerForm = explorerForm;
    }

    public IvrExplorerDockForm getExplorerForm() 
    {
        return explorerForm;
    }
    
    public void setSourceComponent(JXTable sourceComponent) 
    {
        this.sourceComponent = sourceComponent;
    }

    public JXTable getSourceComponent() 
    {
        return sourceComponent;
    }
    
    public void setTargetComponent(List<JComponent> targetComponent) 
    {
        this.targetComponent = targetComponent;
    }

    public List<JComponent> getTargetComponent() 
    {
        return targetComponent;
    }
    
    private void initComponents() 
    {
    }

    public void doDragAndDrop()
    {
        edwardInit();
    }

    /**
     * sourceComponent and targetComponent must be set first, because the loop iterates the target
     * list directly. Creating a DropTarget with a component registers it on that component, so
     * each call replaces the targets' drop handling and adds another recognizer to the table.
     */
    private void edwardInit() 
    {
        DragSource dragSourceTree = DragSource.getDefaultDragSource();
        dragSourceTree.createDefaultDragGestureRecognizer(
                                    sourceComponent,
                                    DnDConstants.ACTION_COPY_OR_MOVE,
                                    new DragAndDropDragGestureListenerForJTable());

        List<DropTarget> targetComponentList  = new ArrayList<DropTarget>();
        for(JComponent v:targetComponent)
        {
            targetComponentList.add(new DropTarget(v, new DragAndDropDropTargetListenerForJTable(explorerForm,sourceComponent)));
            // Prints each target to standard output.
            System.out.println("【"+v+"】");
        }
             
    }
    
    
}
