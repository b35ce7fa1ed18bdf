package com.dormelio.guix.console.ivr.explorer;

import java.awt.dnd.DragSourceAdapter;

/**
 * 从资源树拖出时的拖拽源监听；放下的处理在目标一方。
 */
class DragAndDropDragSourceListener extends DragSourceAdapter {
}
