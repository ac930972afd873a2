/*
 * Supplies the listener bookkeeping and default answers of a Swing cell editor, and leaves
 * getCellEditorValue to subclasses. Listeners are kept in an EventListenerList. Stopping or
 * cancelling an edit notifies each registered CellEditorListener through the two fire methods,
 * which share one lazily created ChangeEvent.
 */
package unnamed;

import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

public abstract class BaseCellEditor implements CellEditor
{
    /**
     * Holds class and listener pairs; only CellEditorListener entries are added here.
     */
    public EventListenerList listeners;
    /**
     * Created on the first notification and then reused for every later stop and cancel
     * notification, since its source is always this editor.
     */
    public ChangeEvent changeEvent;

    public BaseCellEditor() {
        this.listeners = new EventListenerList();
        this.changeEvent = null;
    }

    public boolean isCellEditable(final EventObject eventObject) {
        return true;
    }

    public boolean shouldSelectCell(final EventObject eventObject) {
        return true;
    }

    /**
     * Stopping always succeeds: listeners are told, and true is returned without checking any
     * value.
     */
    public boolean stopCellEditing() {
        this.fireEditingStopped();
        return true;
    }

    public void cancelCellEditing() {
        this.fireEditingCanceled();
    }

    public void addCellEditorListener(final CellEditorListener cellEditorListener) {
        this.listeners.add(CellEditorListener.class, cellEditorListener);
    }

    public void removeCellEditorListener(final CellEditorListener cellEditorListener) {
        this.listeners.remove(CellEditorListener.class, cellEditorListener);
    }

    public void fireEditingStopped() {
        final Object[] array = this.listeners.getListenerList();
        // getListenerList returns a flat array that alternates class and listener, so stepping by
        // two from the end visits each pair, newest first. For example, with two listeners the
        // array has length 4 and i takes 2, then 0.
        for (int i = array.length - 2; i >= 0; i -= 2) {
            if (array[i] == CellEditorListener.class) {
                if (this.changeEvent == null) {
                    this.changeEvent = new ChangeEvent(this);
                }
                ((CellEditorListener)array[i + 1]).editingStopped(this.changeEvent);
            }
        }
    }

    public void fireEditingCanceled() {
        final Object[] array = this.listeners.getListenerList();
        // Same walk as fireEditingStopped, but calls editingCanceled.
        for (int i = array.length - 2; i >= 0; i -= 2) {
            if (array[i] == CellEditorListener.class) {
                if (this.changeEvent == null) {
                    this.changeEvent = new ChangeEvent(this);
                }
                ((CellEditorListener)array[i + 1]).editingCanceled(this.changeEvent);
            }
        }
    }
}
