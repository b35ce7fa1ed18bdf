/*
 * Enables dragging from a JXTree by registering a default drag gesture recognizer with
 * DragAndDropDragGestureListener for copy or move. Set the source with setSourceComponent before
 * calling doDragAndDrop. No drop targets are registered here; targetComponent is only stored and
 * returned.
 */
package com.dormelio.guix.console.ivr.explorer;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.util.List;

import javax.swing.JComponent;

import org.jdesktop.swingx.JXTree;

public class DNDForTree 
{    
    private JXTree sourceComponent;      
    private List<JComponent> targetComponent;

    public DNDForTree() 
    {
    }
    
    public void setSourceComponent(JXTree sourceComponent) 
    {
        this.sourceComponent = sourceComponent;
    }

    public JXTree getSourceComponent() 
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
     * Each call registers another recognizer on the same tree.
     */
    private void edwardInit() 
    {
        DragSource dragSourceTree = DragSource.getDefaultDragSource();
        dragSourceTree.createDefaultDragGestureRecognizer(
                                    sourceComponent,
                                    DnDConstants.ACTION_COPY_OR_MOVE,
                                    new DragAndDropDragGestureListener());
    }
    
}
