/*
 * Starts a copy drag when a drag gesture is recognized on the explorer's JXTree, wrapping the tree
 * in a DragAndDropTransferable and passing drag events to a DragAndDropDragSourceListener.
 */
package com.dormelio.guix.console.ivr.explorer;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;

import org.jdesktop.swingx.JXTree;

class DragAndDropDragGestureListener implements DragGestureListener
{
	public void dragGestureRecognized(DragGestureEvent dge)
	{
		JXTree tree = (JXTree)dge.getComponent();
		if (tree != null)
		{
			DragAndDropTransferable dragAndDropTransferable = new DragAndDropTransferable(
					tree);
			dge.startDrag(DragSource.DefaultCopyDrop, dragAndDropTransferable,
					new DragAndDropDragSourceListener());
		}

	}
}
