/*
 * Runs a modal editing dialog over an XTable's DirectTableModel. A JList backed by ListModelBridge
 * shows one entry per table row, and the buttons add, insert, duplicate, delete, move, sort or
 * import rows. Each row-changing action first turns model events off with setEventNeutralized. It
 * then rewrites rows through getRow/setRow, turns events back on, and calls updateUI, which
 * rebuilds the list model and refreshes the DataPanel. Insert, duplicate, move and sort also
 * replay the same row moves on each SynchronizedTableModelWorker whose flag is true, and the
 * chooser dialog switches those flags. The list's selection listener mirrors one selected row into
 * the table and recomputes which buttons are enabled.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.wizard.ClipboardInputWizard;
import com.garralix.DuplicateMap;
import com.garralix.LoggedDialog;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.event.ActionListenerWithArguments;
import com.garralix.model.DirectModel;
import com.garralix.model.DirectTableModel;
import com.garralix.model.PassiveDirectTableModel;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <p>Permet d'ajouter, dupliquer / supprimer, monter/descendre, trier et d'importer des lignes.</p>
 * <p>Avec option de synchronisation des models.</p>
 */
public class AdvancedTableEditor extends LoggedDialog
{

    // Private Members
    private final DataPanel<?, ?> dataPanel;
    /**
     * Its model is never edited in place; updateList replaces it with a new ListModelBridge after
     * each change.
     */
    private final JList list;
    private final JScrollPane listScrollPane;
    private final XTable table;
    private final DirectTableModel tableModel;
    /**
     * These are fields, not locals, so that the selection listener can re-enable or disable them
     * whenever the list selection changes.
     */
    private final JButton insertBeforeButton, insertAfterButton, duplicateButton, deleteButton, deleteAllButton, moveUpButton, moveDownButton, sortButton, importButton;
    private final JLabel statusLabel;
    /**
     * Never null: it is an empty array when the model offers no sorters, so the length checks and
     * the popup loop need no null test.
     */
    private final DirectTableModel.Sorter[] sorters;
    /**
     * Maps each worker to whether it currently follows row moves. The constructor sets every
     * passed worker to true, and the chooser dialog rewrites the flag. Workers mapped to false are
     * skipped by all the row-moving loops.
     */
    private final DuplicateMap<SynchronizedTableModelWorker<?>, Boolean> synchronizedTableModelWorkers;
    /**
     * May be null, in which case the import button opens a plain ClipboardInputWizard instead of
     * asking this generator.
     */
    private final ClipboardInputWizardGenerator clipboardInputWizardGenerator;
    /**
     * Text shown at the top of the synchronization chooser dialog.
     */
    private String synchronizationText;

    // Constructors

    public AdvancedTableEditor(final Frame owner, final XTable table, final DataPanel<?, ?> dataPanel, final SynchronizedTableModelWorker<?>... synchronizedTableModelWorkers)
    {
        // Uses the default "explications_synchronisation" label as the chooser text and no wizard
        // generator.
        this(owner, table, dataPanel, Resource.getLabel("explications_synchronisation"), synchronizedTableModelWorkers);
    }

    public AdvancedTableEditor(final Frame owner, final XTable table, final DataPanel<?, ?> dataPanel, final String synchronizationText, final SynchronizedTableModelWorker<?>... synchronizedTableModelWorkers)
    {
        // Passes a null generator, so import falls back to the default clipboard wizard.
        this(owner, table, dataPanel, null, synchronizationText, synchronizedTableModelWorkers);
    }

    public AdvancedTableEditor(final Frame owner, final XTable table, final DataPanel<?, ?> dataPanel, final ClipboardInputWizardGenerator clipboardInputWizardGenerator, final SynchronizedTableModelWorker<?>... synchronizedTableModelWorkers)
    {
        // Keeps the given generator and uses the default chooser text.
        this(owner, table, dataPanel, clipboardInputWizardGenerator, Resource.getLabel("explications_synchronisation"), synchronizedTableModelWorkers);
    }

    /**
     * Every other constructor ends here. The dialog is built fully and made visible as the last
     * step, so all components and listeners exist before the user can act.
     */
    public AdvancedTableEditor(final Frame owner, final XTable table, final DataPanel<?, ?> dataPanel, final ClipboardInputWizardGenerator clipboardInputWizardGenerator, final String synchronizationText, final SynchronizedTableModelWorker<?>... synchronizedTableModelWorkers)
    {
        super(owner, Resource.getLabel("assistant_modification"), true);
        this.dataPanel = dataPanel;
        this.table = table;
        this.clipboardInputWizardGenerator = clipboardInputWizardGenerator;
        this.synchronizationText = synchronizationText;
        // Every worker passed in starts enabled (true), so synchronization is on by default.
        this.synchronizedTableModelWorkers = new DuplicateMap<SynchronizedTableModelWorker<?>, Boolean>();
        for(final SynchronizedTableModelWorker<?> synchronizedTableModelWorker : synchronizedTableModelWorkers)
        {
            this.synchronizedTableModelWorkers.put(synchronizedTableModelWorker, true);
        }
        tableModel = table.getDirectTableModel();
        // The model may return null here; that case is turned into an empty array just below.
        final DirectTableModel.Sorter[] availableSorters = tableModel.getAvailableSorters();
        if(availableSorters == null)
        {
            sorters = new DirectTableModel.Sorter[0];
        }
        else
        {
            sorters = availableSorters;
        }


        // Si la liste est modifiee, la table est synchronisee
        list = new JList(new ListModelBridge());
        // Multiple intervals allow non-contiguous selections; duplicate, delete and move therefore
        // work index by index rather than on one range.
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                // Intermediate events during a drag are ignored, so the table update and button
                // recomputation run once, when the selection settles.
                if(e.getValueIsAdjusting())
                {
                    return;
                }
                // Picks the single row to mirror in the table. It prefers the row under the mouse
                // if it is the selected anchor or lead. Otherwise it uses the anchor if selected,
                // and otherwise the lowest selected index. The result is -1 when nothing is
                // selected.
                int lastClickedIndex = -1;
                // getMousePosition is null when the pointer is outside the list, for example
                // during keyboard selection; then only the anchor and minimum rules below apply.
                final Point mousePosition = list.getMousePosition();
                if(mousePosition != null)
                {
                    final int clickedIndex = list.locationToIndex(mousePosition);
                    if(clickedIndex == list.getAnchorSelectionIndex() && list.isSelectedIndex(clickedIndex))
                    {
                        lastClickedIndex = clickedIndex;
                    }
                    else if(clickedIndex == list.getLeadSelectionIndex() && list.isSelectedIndex(clickedIndex))
                    {
                        lastClickedIndex = clickedIndex;
                    }
                }
                if(lastClickedIndex == -1)
                {
                    // If the anchor is -1 or was deselected, isSelectedIndex is false and the
                    // lowest selected index is used, which is itself -1 for an empty selection.
                    if(list.isSelectedIndex(list.getAnchorSelectionIndex()))
                    {
                        lastClickedIndex = list.getAnchorSelectionIndex();
                    }
                    else
                    {
                        lastClickedIndex = list.getMinSelectionIndex();
                    }
                }
                if(lastClickedIndex == -1)
                {
                    // No list selection means no table selection.
                    table.clearSelection();
                }
                else
                {
                    // The table only ever gets this one row selected, even when several list
                    // entries are selected.
                    table.setRowSelectionInterval(lastClickedIndex, lastClickedIndex);
                    table.scrollRowToVisible(lastClickedIndex);
                }
                final int[] selectedIndices = list.getSelectedIndices();
                final boolean hasSelection = selectedIndices.length > 0;
                // Insert, duplicate and delete need at least one selected row and stay off for a
                // PassiveDirectTableModel.
                insertBeforeButton.setEnabled(hasSelection && !(tableModel instanceof PassiveDirectTableModel));
                insertAfterButton.setEnabled(hasSelection && !(tableModel instanceof PassiveDirectTableModel));
                duplicateButton.setEnabled(hasSelection && !(tableModel instanceof PassiveDirectTableModel));
                deleteButton.setEnabled(hasSelection && !(tableModel instanceof PassiveDirectTableModel));
                // Delete-all depends only on the model having rows, not on the selection.
                deleteAllButton.setEnabled(tableModel.getRowCount() > 0 && !(tableModel instanceof PassiveDirectTableModel));
                // Sorting needs at least two rows and at least one available sorter.
                sortButton.setEnabled(tableModel.getRowCount() > 1 && sorters.length > 0);
                if(hasSelection)
                {
                    // Move-up is enabled when some selected index has an unselected index
                    // somewhere above it. In a 4-row list, {0,1} gives false because nothing above
                    // is unselected. {0,2} gives true because row 1 is above row 2 and unselected.
                    // The loops stop at the first hit.
                    boolean isMovableUp = false;
                    for(final int currentIndex : selectedIndices)
                    {
                        for(int currentSearchIndex = currentIndex - 1; currentSearchIndex >= 0; currentSearchIndex--)
                        {
                            if(!Tools.contains(selectedIndices, currentSearchIndex))
                            {
                                isMovableUp = true;
                                break;
                            }
                        }
                        if(isMovableUp)
                        {
                            break;
                        }
                    }
                    moveUpButton.setEnabled(isMovableUp);
                    boolean isMovableDown = false;
                    // Mirror check from the bottom: move-down is enabled when some selected index
                    // has an unselected index below it. In a 4-row list, {2,3} gives false and
                    // {1,3} gives true because row 2 is free.
                    for(final int currentIndex : Tools.reverseArray(selectedIndices))
                    {
                        for(int currentSearchIndex = currentIndex + 1; currentSearchIndex < list.getModel().getSize(); currentSearchIndex++)
                        {
                            if(!Tools.contains(selectedIndices, currentSearchIndex))
                            {
                                isMovableDown = true;
                                break;
                            }
                        }
                        if(isMovableDown)
                        {
                            break;
                        }
                    }
                    moveDownButton.setEnabled(isMovableDown);
                }
                else
                {
                    moveUpButton.setEnabled(false);
                    moveDownButton.setEnabled(false);
                }
                updateStatusLabel();
            }
        });
        final JPanel mainPanel = new JPanel(new BorderLayout());
        setContentPane(mainPanel);
        listScrollPane = new JScrollPane(list);
        mainPanel.add(listScrollPane, BorderLayout.CENTER);
        // table.getSelectedRow() is -1 when the table has no selection.
        list.ensureIndexIsVisible(table.getSelectedRow());


        // Boutons
        final JPanel buttonsPanel = new JPanel(new BorderLayout());
        mainPanel.add(buttonsPanel, BorderLayout.EAST);
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        final JPanel northButtonsPanel = new JPanel(new GridLayout(10, 1, 5, 5));
        buttonsPanel.add(northButtonsPanel, BorderLayout.NORTH);

        // Ajouter
        final JButton addButton = new JButton(Resource.getLabel("ajouter"));
        addButton.setToolTipText(Resource.getLabel("tip_ajouter"));
        addButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Appends one default row at the end with events off, then selects and reveals
                // that new last entry.
                tableModel.setEventNeutralized(true);
                tableModel.addDefaultRow();
                tableModel.setEventNeutralized(false);
                updateUI();
                list.setSelectedIndex(list.getModel().getSize() - 1);
                list.ensureIndexIsVisible(list.getModel().getSize() - 1);
            }


        });
        // Add ignores the selection, so its state is fixed here and never touched by the selection
        // listener.
        addButton.setEnabled(!(tableModel instanceof PassiveDirectTableModel));
        northButtonsPanel.add(addButton);

        // Avant
        insertBeforeButton = new JButton(Resource.getLabel("inserer_avant"));
        insertBeforeButton.setToolTipText(Resource.getLabel("tip_inserer_avant"));
        insertBeforeButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Inserts a new default row at the lowest selected index. The row is appended,
                // kept by reference, every row from minIndex to the old end is shifted down one,
                // and the new row is put at minIndex. With rows A,B,C and minIndex 1, appending D
                // and shifting C then B gives A,D,B,C.
                tableModel.setEventNeutralized(true);
                final int minIndex = list.getSelectionModel().getMinSelectionIndex();
                tableModel.addDefaultRow();
                final Object[] newRow = tableModel.getLastRow();
                // Shifting runs bottom-up so each row is copied into the slot below before that
                // slot's old content is lost.
                for(int i = tableModel.getRowCount() - 2; i >= minIndex ; i--)
                {
                    tableModel.setRow(i + 1, tableModel.getRow(i));
                }
                tableModel.setRow(minIndex, newRow);
                tableModel.setEventNeutralized(false);
                // Applies the same shift to each enabled worker. The worker's row at the new last
                // index rowCount-1 is taken as the inserted entry, so the worker must already
                // expose a row at that index when this runs.
                for(final SynchronizedTableModelWorker synchronizedTableModelWorker : AdvancedTableEditor.this.synchronizedTableModelWorkers.keyList())
                {
                    if(!AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker))
                    {
                        continue;
                    }
                    Object newRowObject = synchronizedTableModelWorker.getRow(tableModel.getRowCount() - 1);
                    for(int i = tableModel.getRowCount() - 2; i >= minIndex ; i--)
                    {
                        synchronizedTableModelWorker.setRow(i + 1, synchronizedTableModelWorker.getRow(i));
                    }
                    synchronizedTableModelWorker.setRow(minIndex, newRowObject);
                }
                updateUI();
                list.setSelectedIndex(minIndex);
                list.ensureIndexIsVisible(minIndex);
            }


        });
        insertBeforeButton.setEnabled(false);
        northButtonsPanel.add(insertBeforeButton);

        // Apres
        insertAfterButton = new JButton(Resource.getLabel("inserer_apres"));
        insertAfterButton.setToolTipText(Resource.getLabel("tip_inserer_apres"));
        insertAfterButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                tableModel.setEventNeutralized(true);
                // Same scheme as insert-before, but the new row lands just after the highest
                // selected index. With rows A,B,C and maxIndex 0, the result is A,D,B,C with D
                // selected at index 1.
                final int maxIndex = list.getSelectionModel().getMaxSelectionIndex();
                tableModel.addDefaultRow();
                final Object[] newRow = tableModel.getLastRow();
                for(int i = tableModel.getRowCount() - 2; i >= maxIndex + 1 ; i--)
                {
                    tableModel.setRow(i + 1, tableModel.getRow(i));
                }
                tableModel.setRow(maxIndex + 1, newRow);
                tableModel.setEventNeutralized(false);
                for(final SynchronizedTableModelWorker synchronizedTableModelWorker : AdvancedTableEditor.this.synchronizedTableModelWorkers.keyList())
                {
                    if(!AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker))
                    {
                        continue;
                    }
                    Object newRowObject = synchronizedTableModelWorker.getRow(tableModel.getRowCount() - 1);
                    for(int i = tableModel.getRowCount() - 2; i >= maxIndex + 1 ; i--)
                    {
                        synchronizedTableModelWorker.setRow(i + 1, synchronizedTableModelWorker.getRow(i));
                    }
                    synchronizedTableModelWorker.setRow(maxIndex + 1, newRowObject);
                }
                updateUI();
                list.setSelectedIndex(maxIndex + 1);
                list.ensureIndexIsVisible(maxIndex + 1);
            }


        });
        insertAfterButton.setEnabled(false);
        northButtonsPanel.add(insertAfterButton);

        // Dupliquer
        duplicateButton = new JButton(Resource.getLabel("dupliquer"));
        duplicateButton.setToolTipText(Resource.getLabel("tip_dupliquer"));
        duplicateButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                tableModel.setEventNeutralized(true);
                // Duplicates each selected row in place, working from the last selected index to
                // the first so that indices still to be processed are not displaced by earlier
                // insertions.
                final int[] selectedIndices = list.getSelectedIndices();
                for(int i = selectedIndices.length - 1 ; i >= 0 ; i--)
                {
                    // A default row is appended only to grow the table by one. The shift below
                    // overwrites it with the former last row, so its contents never survive.
                    tableModel.addDefaultRow();
                    // Shifting down from the end to the selected index itself copies row s into
                    // s+1 while row s keeps its value, leaving two copies. Each enabled worker is
                    // shifted at the same step.
                    for(int j = tableModel.getRowCount() - 2 ; j >= selectedIndices[i] ; j--)
                    {
                        tableModel.setRow(j + 1, tableModel.getRow(j));
                        for(final SynchronizedTableModelWorker synchronizedTableModelWorker : AdvancedTableEditor.this.synchronizedTableModelWorkers.keyList())
                        {
                            if(!AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker))
                            {
                                continue;
                            }
                            synchronizedTableModelWorker.setRow(j + 1, synchronizedTableModelWorker.getRow(j));
                        }
                    }
                    // Every selected index from i on moves down by one, so the selection ends on
                    // the lower copy of each duplicated row. With A,B,C and {0,2}, row 2 is done
                    // first, giving A,B,C,C and {0,3}. Then row 0 gives A,A,B,C,C and {1,4}.
                    for(int j = i ; j < selectedIndices.length ; j++)
                    {
                        selectedIndices[j]++;
                    }
                }
                tableModel.setEventNeutralized(false);
                updateUI();
                list.setSelectedIndices(selectedIndices);
                // Assumes a non-empty selection, which holds because the button is only enabled
                // when something is selected.
                list.ensureIndexIsVisible(selectedIndices[selectedIndices.length - 1]);
            }
        });
        duplicateButton.setEnabled(false);
        northButtonsPanel.add(duplicateButton);

        // Supprimer
        deleteButton = new JButton(Resource.getLabel("supprimer"));
        deleteButton.setToolTipText(Resource.getLabel("tip_supprimer"));
        deleteButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                tableModel.setEventNeutralized(true);
                // Rows are removed from the highest index down so the lower indices still point at
                // the same rows. For {1,3}, row 3 goes first, then row 1.
                final int[] selectedIndices = list.getSelectedIndices();
                for(int i = selectedIndices.length - 1 ; i >= 0 ; i--)
                {
                    tableModel.removeRow(selectedIndices[i]);
                }
                tableModel.setEventNeutralized(false);
                updateUI();
                list.clearSelection();
            }
        });
        deleteButton.setEnabled(false);
        northButtonsPanel.add(deleteButton);

        // Supprimer_tout
        deleteAllButton = new JButton(Resource.getLabel("supprimer_tout"));
        deleteAllButton.setToolTipText(Resource.getLabel("tip_supprimer_tout"));
        deleteAllButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Clears every row with events off. The button is then disabled and re-enabled
                // only if the model still reports rows after the removal.
                tableModel.setEventNeutralized(true);
                tableModel.removeAllRows();
                tableModel.setEventNeutralized(false);
                updateUI();
                list.clearSelection();
                deleteAllButton.setEnabled(false);
                if(tableModel.getRowCount() > 0)
                {
                    deleteAllButton.setEnabled(true);
                }
            }
        });
        deleteAllButton.setEnabled(tableModel.getRowCount() > 0 && !(tableModel instanceof PassiveDirectTableModel));
        northButtonsPanel.add(deleteAllButton);

        // Monter
        moveUpButton = new JButton(Resource.getLabel("monter"));
        moveUpButton.setToolTipText(Resource.getLabel("tip_monter"));
        moveUpButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                tableModel.setEventNeutralized(true);
                final int[] selectedIndices = list.getSelectedIndices();
                // The loop runs from the last index down to 0 and overwrites the value at each
                // unselected row, so it ends on the lowest unselected index. It stays at size-1
                // when every row is selected.
                int firstUnselectedIndex = list.getModel().getSize() - 1;
                for(int i = firstUnselectedIndex;  i >= 0 ; i--)
                {
                    if(!list.isSelectedIndex(i))
                    {
                        firstUnselectedIndex = i;
                    }
                }
                // Selected rows below the first unselected index form a block pinned at the top
                // and are left alone. The others swap with the row above them, processed top-down
                // so a contiguous block moves up as one. With A,B,C,D and {1,2}, the swaps give
                // B,A,C,D and then B,C,A,D, with selection {0,1}.
                for(int i = 0 ; i < selectedIndices.length ; i++)
                {
                    if(selectedIndices[i] >= firstUnselectedIndex)
                    {
                        // The swap keeps the row above in a temporary, copies the selected row up
                        // and writes the temporary back down. The same three steps are done for
                        // each enabled worker.
                        final Object[] tempRow = tableModel.getRow(selectedIndices[i] - 1);
                        final List<SynchronizedTableModelWorker<?>> keyList = AdvancedTableEditor.this.synchronizedTableModelWorkers.keyList();
                        // Indexed in parallel with keyList; entries for disabled workers stay null
                        // and are never written back.
                        final Object[] tempRows = new Object[keyList.size()];
                        for(int j = 0; j < keyList.size(); j++)
                        {
                            final SynchronizedTableModelWorker synchronizedTableModelWorker = keyList.get(j);
                            if(AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker))
                            {
                                tempRows[j] = synchronizedTableModelWorker.getRow(selectedIndices[i] - 1);
                            }
                        }
                        tableModel.setRow(selectedIndices[i] - 1, tableModel.getRow(selectedIndices[i]));
                        for(int j = 0; j < keyList.size(); j++)
                        {
                            final SynchronizedTableModelWorker synchronizedTableModelWorker = keyList.get(j);
                            if(AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker))
                            {
                                synchronizedTableModelWorker.setRow(selectedIndices[i] - 1, synchronizedTableModelWorker.getRow(selectedIndices[i]));
                            }
                        }
                        tableModel.setRow(selectedIndices[i], tempRow);
                        for(int j = 0; j < keyList.size(); j++)
                        {
                            final SynchronizedTableModelWorker synchronizedTableModelWorker = keyList.get(j);
                            if(AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker))
                            {
                                synchronizedTableModelWorker.setRow(selectedIndices[i], tempRows[j]);
                            }
                        }
                        selectedIndices[i]--;
                    }
                }
                tableModel.setEventNeutralized(false);
                updateUI();
                list.setSelectedIndices(selectedIndices);
                // Reveals the topmost moved row.
                list.ensureIndexIsVisible(selectedIndices[0]);
            }
        });
        moveUpButton.setEnabled(false);
        northButtonsPanel.add(moveUpButton);

        // Descendre
        moveDownButton = new JButton(Resource.getLabel("descendre"));
        moveDownButton.setToolTipText(Resource.getLabel("tip_descendre"));
        moveDownButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                tableModel.setEventNeutralized(true);
                final int[] selectedIndices = list.getSelectedIndices();
                // The loop walks up the whole list and keeps overwriting, so it ends on the
                // highest unselected index. It stays at 0 if none is unselected.
                int lastUnselectedIndex = 0;
                for(int i = lastUnselectedIndex;  i < list.getModel().getSize() ; i++)
                {
                    if(!list.isSelectedIndex(i))
                    {
                        lastUnselectedIndex = i;
                    }
                }
                // Mirror of move-up: rows are processed bottom-up, and any selected row at or
                // above the last unselected index swaps with the row below. With A,B,C,D and
                // {1,3}, row 3 stays pinned and row 1 swaps with row 2. This gives A,C,B,D with
                // selection {2,3}.
                for(int i = selectedIndices.length - 1 ; i >= 0 ; i--)
                {
                    if(selectedIndices[i] <= lastUnselectedIndex)
                    {
                        final Object[] tempRow = tableModel.getRow(selectedIndices[i] + 1);
                        final List<SynchronizedTableModelWorker<?>> keyList = AdvancedTableEditor.this.synchronizedTableModelWorkers.keyList();
                        final Object[] tempRows = new Object[keyList.size()];
                        for(int j = 0; j < keyList.size(); j++)
                        {
                            final SynchronizedTableModelWorker synchronizedTableModelWorker = keyList.get(j);
                            if(AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker))
                            {
                                tempRows[j] = synchronizedTableModelWorker.getRow(selectedIndices[i] + 1);
                            }
                        }
                        tableModel.setRow(selectedIndices[i] + 1, tableModel.getRow(selectedIndices[i]));
                        for(int j = 0; j < keyList.size(); j++)
                        {
                            final SynchronizedTableModelWorker synchronizedTableModelWorker = keyList.get(j);
                            if(AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker))
                            {
                                synchronizedTableModelWorker.setRow(selectedIndices[i] + 1, synchronizedTableModelWorker.getRow(selectedIndices[i]));
                            }
                        }
                        tableModel.setRow(selectedIndices[i], tempRow);
                        for(int j = 0; j < keyList.size(); j++)
                        {
                            final SynchronizedTableModelWorker synchronizedTableModelWorker = keyList.get(j);
                            if(AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker))
                            {
                                synchronizedTableModelWorker.setRow(selectedIndices[i], tempRows[j]);
                            }
                        }
                        selectedIndices[i]++;
                    }
                }
                tableModel.setEventNeutralized(false);
                updateUI();
                list.setSelectedIndices(selectedIndices);
                list.ensureIndexIsVisible(selectedIndices[selectedIndices.length - 1]);
            }
        });
        moveDownButton.setEnabled(false);
        northButtonsPanel.add(moveDownButton);

        // Trier
        sortButton = new JButton(Resource.getLabel("trier") + "...");
        sortButton.setToolTipText(Resource.getLabel("tip_trier"));
        sortButton.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(final ActionEvent e)
            {
                // Builds a fresh popup on each click with one item per sorter and shows it just
                // below the button.
                final JPopupMenu popupMenu = new JPopupMenu();
                for(final DirectTableModel.Sorter sorter : sorters)
                {
                    final JMenuItem menuItem = new JMenuItem(sorter.getName());
                    menuItem.addActionListener(new SorterListener(sorter));
                    popupMenu.add(menuItem);
                }
                popupMenu.show(sortButton, 0, sortButton.getHeight());
            }


            // Binds one sorter to its menu item so the chosen sorter's comparator and column are
            // used.
            class SorterListener implements ActionListener
            {
                private final DirectTableModel.Sorter sorter;


                SorterListener(final DirectTableModel.Sorter sorter)
                {
                    this.sorter = sorter;
                }


                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // In-place selection sort on the sorter's column, ascending by its comparator.
                    // Each pass finds the greatest value among rows 0..i-1 and swaps it into i-1.
                    // Values 3,1,2 first give 2,1,3 and then 1,2,3. Ties keep the earliest row as
                    // max, and the sort is not stable.
                    tableModel.setEventNeutralized(true);
                    final Comparator<Object> comparator = sorter.getComparator();
                    //selection sort
                    for(int i = tableModel.getRowCount(); i > 1 ; i--)
                    {
                        int max = 0;
                        for(int j = 1; j < i; j++)
                        {
                            if(comparator.compare(tableModel.getValueAt(j, sorter.getColumnToSort()), tableModel.getValueAt(max, sorter.getColumnToSort())) > 0)
                            {
                                max = j;
                            }
                        }
                        // A swap is skipped when the maximum is already in place. Otherwise the
                        // table and each enabled worker swap rows i-1 and max with the same
                        // temp-copy scheme used by the move buttons.
                        if(max != i - 1)
                        {
                            final Object[] tempRow = tableModel.getRow(i - 1);
                            final List<SynchronizedTableModelWorker<?>> keyList = AdvancedTableEditor.this.synchronizedTableModelWorkers.keyList();
                            final Object[] tempRows = new Object[keyList.size()];
                            for(int j = 0; j < keyList.size(); j++)
                            {
                                final SynchronizedTableModelWorker synchronizedTableModelWorker = keyList.get(j);
                                if(AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker))
                                {
                                    tempRows[j] = synchronizedTableModelWorker.getRow(i - 1);
                                }
                            }
                            tableModel.setRow(i - 1, tableModel.getRow(max));
                            for(int j = 0; j < keyList.size(); j++)
                            {
                                final SynchronizedTableModelWorker synchronizedTableModelWorker = keyList.get(j);
                                if(AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker))
                                {
                                    synchronizedTableModelWorker.setRow(i - 1, synchronizedTableModelWorker.getRow(max));
                                }
                            }
                            tableModel.setRow(max, tempRow);
                            for(int j = 0; j < keyList.size(); j++)
                            {
                                final SynchronizedTableModelWorker synchronizedTableModelWorker = keyList.get(j);
                                if(AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker))
                                {
                                    synchronizedTableModelWorker.setRow(max, tempRows[j]);
                                }
                            }
                        }
                    }
                    tableModel.setEventNeutralized(false);
                    updateUI();
                    // Rows have moved, so the old selected indices no longer name the same rows
                    // and the selection is dropped.
                    list.clearSelection();
                }
            }


        });
        sortButton.setEnabled(tableModel.getRowCount() > 1 && sorters.length > 0);
        northButtonsPanel.add(sortButton);

        // Importer
        importButton = new JButton(Resource.getLabel("importer") + "...");
        importButton.setToolTipText(Resource.getLabel("tip_importer"));
        importButton.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The wizard receives this editor, through which it can reach the table with
                // getTable and refresh the view with updateList.
                if(clipboardInputWizardGenerator == null)
                {
                    new ClipboardInputWizard(AdvancedTableEditor.this);
                }
                else
                {
                    clipboardInputWizardGenerator.generateClipboardInputWizard(AdvancedTableEditor.this);
                }
            }
        });
        // Unlike the other editing buttons, import is disabled only for a
        // ReadOnlyDirectTableModel, not for a passive one.
        importButton.setEnabled(!(tableModel instanceof ReadOnlyDirectTableModel));
        northButtonsPanel.add(importButton);

        // Synchronisations
        final JPanel southButtonsPanel = new JPanel(new GridLayout(synchronizedTableModelWorkers.length > 0 ? 2 : 1, 1, 5, 5));
        buttonsPanel.add(southButtonsPanel, BorderLayout.SOUTH);
        if(synchronizedTableModelWorkers.length > 0)
        {
            final JButton choiceButton = new JButton(Resource.getLabel("synchroniser") + "...");
            choiceButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // The chooser builds and shows itself in its own constructor, so no reference
                    // needs to be kept.
                    new SynchronizedTableModelChooser();
                }
            });
            southButtonsPanel.add(choiceButton);
        }

        // Fermer
        final JButton closeButton = new JButton(Resource.getLabel("fermer"));
        closeButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Closing drops the table selection that the list listener had set; the
                // window-cross handler below does the same.
                table.clearSelection();
                dispose();
            }
        });
        southButtonsPanel.add(closeButton);

        // Status Bar
        final JPanel statusPanel = new JPanel(new GridLayout(1, 1));
        mainPanel.add(statusPanel, BorderLayout.SOUTH);
        statusLabel = new JLabel();
        statusPanel.add(statusLabel);

        // Starts the list on the table's currently selected row. This also fires the selection
        // listener, which sets the button states and mirrors the row back.
        list.setSelectedIndex(table.getSelectedRow());
        // Same "selected/total" text that updateStatusLabel produces, set once before any
        // selection event has run.
        statusLabel.setText(list.getSelectedIndices().length + "/" + list.getModel().getSize() + " " + Resource.getLabel("lignes_selectionnees"));

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); // Prise en charge de la fermeture par la croix de la fenetre
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                table.clearSelection();
                dispose();
            }
        });

        // The size is set before centering, since setLocationRelativeTo uses the dialog's current
        // size.
        setSize(500, 500);
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    // Private Methods

    private void updateUI()
    {
        // Called after events are re-enabled. It rebuilds the list from the model, then
        // revalidates the DataPanel and tells it to update its graphical panel.
        updateList();
        dataPanel.revalidate();
        dataPanel.notifyGraphicalPanel();
    }

    private void updateStatusLabel()
    {
        // Shows "selected/total" followed by the label, for example "2/5" when two of five rows
        // are selected.
        statusLabel.setText(list.getSelectedIndices().length + "/" + list.getModel().getSize() + " " + Resource.getLabel("lignes_selectionnees"));
        repaint();
    }

    // Public Methods
    public XTable getTable()
    {
        // Exposes the edited table to code that only receives this editor, such as a wizard.
        return table;
    }

    /**
     * Public so that code holding the editor can refresh it after changing the model from outside.
     * Installing a fresh ListModelBridge makes the list re-read its size and every row's text, and
     * the callers here set the selection again afterwards.
     */
    public void updateList()
    {
        updateStatusLabel();
        list.setModel(new ListModelBridge());
        listScrollPane.revalidate();
        table.revalidate();
    }

    // Internal Utility Classes
    private class ListModelBridge extends DirectModel implements ListModel
    {
        /**
         * Read-only view of tableModel that keeps no state of its own; size and text are read live
         * from the model, and updateList swaps in a new instance to show changes.
         */
        @Override
        public int getSize()
        {
            return tableModel.getRowCount();
        }


        @Override
        public Object getElementAt(int index)
        {
            // Each entry is a bold "ligne2" label with the 1-based row number, so index 0 shows 1.
            // The model's row summary is appended in small text only when it is non-null and
            // non-empty.
            final String stringForRow = tableModel.getStringForRow(index);
            if(stringForRow == null || stringForRow.isEmpty())
            {
                return "<html><b>" + Resource.getLabel("ligne2") + " " + (index + 1) + "</b></html>";
            }
            else
            {
                return "<html><b>" + Resource.getLabel("ligne2") + " " + (index + 1) + "</b> : <small>" + tableModel.getStringForRow(index) + "</small></html>";
            }
        }


        @Override
        public void addListDataListener(ListDataListener l)
        {
            // Listeners are stored in the eventListenerList inherited from DirectModel.
            eventListenerList.add(ListDataListener.class, l);
        }


        @Override
        public void removeListDataListener(ListDataListener l)
        {
            eventListenerList.remove(ListDataListener.class, l);
        }
    }

    private class SynchronizedTableModelChooser extends LoggedDialog
    {
        private SynchronizedTableModelChooser()
        {
            // Modal child of the editor, built and shown in one step by its constructor.
            super(AdvancedTableEditor.this, Resource.getLabel("choix_synchronisation"), true);
            final JPanel mainPanel = new JPanel(new BorderLayout());
            setContentPane(mainPanel);

            final JLabel infosLabel = new JLabel(synchronizationText);
            infosLabel.setHorizontalAlignment(SwingConstants.CENTER);
            infosLabel.setPreferredSize(new Dimension(440, 130));
            infosLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            JPanel tempPanel = new JPanel();
            tempPanel.add(infosLabel);
            mainPanel.add(tempPanel, BorderLayout.NORTH);

            // A fixed six-row grid, one row per worker checkbox.
            final JPanel listPanel = new JPanel(new GridLayout(6, 1));
            mainPanel.add(listPanel, BorderLayout.CENTER);
            listPanel.setBorder(BorderFactory.createTitledBorder(""));
            // One checkbox per worker, labelled with its description and ticked according to its
            // current flag.
            for(final SynchronizedTableModelWorker<?> synchronizedTableModelWorker : synchronizedTableModelWorkers.keyList())
            {
                final JCheckBox checkBox = new JCheckBox(synchronizedTableModelWorker.getDescription());
                checkBox.setSelected(synchronizedTableModelWorkers.get(synchronizedTableModelWorker));
                // The checkbox and worker are handed over as arguments 0 and 1 and read back with
                // getArgument in the handler.
                checkBox.addActionListener(new ActionListenerWithArguments(checkBox, synchronizedTableModelWorker)
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        final JCheckBox checkBox = (JCheckBox)getArgument(0);
                        final SynchronizedTableModelWorker<?> synchronizedTableModelWorker = (SynchronizedTableModelWorker<?>)getArgument(1);
                        // Removing every entry for the worker before put leaves a single flag for
                        // it. The next insert, duplicate, move or sort in the editor reads the new
                        // value.
                        synchronizedTableModelWorkers.removeAll(synchronizedTableModelWorker);
                        synchronizedTableModelWorkers.put(synchronizedTableModelWorker, checkBox.isSelected());
                    }
                });
                listPanel.add(checkBox);
            }

            final JButton closeButton = new JButton(Resource.getLabel("fermer"));
            closeButton.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    dispose();
                }
            });
            tempPanel = new JPanel();
            tempPanel.add(closeButton);
            mainPanel.add(tempPanel, BorderLayout.SOUTH);

            setSize(450, 350);
            setResizable(false);
            // Unlike the editor, closing this dialog with the window cross needs no extra cleanup,
            // so it simply disposes.
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setLocationRelativeTo(AdvancedTableEditor.this);
            setVisible(true);
        }
    }

    // Public Static Nested Classes
    public static interface SynchronizedTableModelWorker<T>
    {
        /**
         * The editor reads a worker's row with getRow and writes that same object back with setRow
         * at another index; this is how worker rows follow the table's row moves.
         */
        public T getRow(int i);

        public void setRow(int i, T row);

        /**
         * Used as the checkbox label in the synchronization chooser.
         */
        public String getDescription();
    }

    public static interface ClipboardInputWizardGenerator
    {
        /**
         * Called by the import button with this editor; the caller ignores the returned wizard.
         */
        public ClipboardInputWizard generateClipboardInputWizard(final AdvancedTableEditor advancedTableEditor);
    }
}
