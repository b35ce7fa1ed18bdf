package com.dormelio.guix.console.ivr.explorer;

import java.awt.dnd.DragSourceAdapter;

/**
 * 从表格拖出时的拖拽源监听；放下的处理在 DragAndDropDropTargetListenerForJTable。
 */
class DragAndDropDragSourceListenerForJTable extends DragSourceAdapter {
}
