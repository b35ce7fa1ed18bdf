/*
 * Starts a copy drag when a drag gesture is recognized on an explorer JXTable, wrapping the table
 * in a DragAndDropTransferableForJTable and passing drag events to a
 * DragAndDropDragSourceListenerForJTable.
 */
package com.dormelio.guix.console.ivr.explorer;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;

import org.jdesktop.swingx.JXTable;

class DragAndDropDragGestureListenerForJTable implements DragGestureListener
{
	public void dragGestureRecognized(DragGestureEvent dge)
	{
		JXTable table = (JXTable)dge.getComponent();
		if (table != null)
		{
			DragAndDropTransferableForJTable dragAndDropTransferable = new DragAndDropTransferableForJTable(
					table);
			dge.startDrag(DragSource.DefaultCopyDrop, dragAndDropTransferable,
					new DragAndDropDragSourceListenerForJTable());
		}

	}
}
