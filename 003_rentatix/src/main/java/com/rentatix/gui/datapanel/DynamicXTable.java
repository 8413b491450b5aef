package com.rentatix.gui.datapanel;

import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

import java.awt.Graphics;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Objects;

import javax.swing.event.EventListenerList;

/**
 * Tableau dynamique. Cela permet de mettre à jour les en-têtes de colonnes. On distingue ce
 * tableau-ci du {@link XTable XTable} car un tableau dynamique doit rafraichir son artefact
 * pendant la suppression de colonnes, pour qu'il n'y ait pas d'excédant (qui persisterait dans le
 * tableau de modèle).
 * 
 */
public class DynamicXTable extends XTable {

	private final EventListenerList eventListenerList = new EventListenerList();

	/**
	 * Constructeur.
	 * 
	 * @param directTableModel
	 *            Le {@link DynamicDirectTableModel} du tableau.
	 */
	public DynamicXTable(DynamicDirectTableModel directTableModel) {
		super((DirectTableModel) directTableModel);
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The columns are rebuilt when the model and the column model disagree in count, or when a
		// header no longer matches the model's column name. This lets a dynamic model add, remove
		// or rename columns without an explicit structure event.
		if (getModel().getColumnCount() == getColumnModel().getColumnCount()) {
			for (int i = 0; i < getModel().getColumnCount(); i++) {
				// The header is compared with equals, so a name that is equal but a different
				// String instance does not trigger a rebuild.
				if (!Objects.equals(getColumnModel().getColumn(i).getHeaderValue(), getModel().getColumnName(i))) {
					synchronized (this) {
						// Only one rebuild is done per paint, hence the break. The rebuild happens
						// before super.paintComponent, so the table never paints stale or extra
						// columns.
						updateColumns();
					}
					break;
				}
			}
		} else {
			synchronized (this) {
				updateColumns();
			}
		}
		super.paintComponent(g);
	}

	private void updateColumns() {
		// Rebuilding recreates every column from the model, so column widths or renderers set on
		// the old columns are lost. Listeners are notified so they can reapply them.
		createDefaultColumnsFromModel();
		fireColumnsUpdated(new ColumnsUpdateEvent(this));
	}

	/**
	 * Ajouter un écouteur de MAJ de colonnes.
	 * 
	 * @param columnsUpdateListener
	 *            Écouteur à ajouter.
	 */
	public void addColumnsUpdateListener(
			ColumnsUpdateListener columnsUpdateListener) {
		eventListenerList.add(ColumnsUpdateListener.class, columnsUpdateListener);
	}

	/**
	 * Retirer un écouteur de MAJ de colonnes.
	 * 
	 * @param columnsUpdateListener
	 *            Écouteur à retirer.
	 */
	public void removeColumnsUpdateListener(
			ColumnsUpdateListener columnsUpdateListener) {
		eventListenerList.remove(ColumnsUpdateListener.class, columnsUpdateListener);
	}

	/**
	 * Obtenir la liste des écouteurs de MAJ de colonnes.
	 * 
	 * @return Liste des écouteurs de MAJ de colonnes.
	 */
	public ColumnsUpdateListener[] getColumnsUpdateListeners() {
		return eventListenerList.getListeners(ColumnsUpdateListener.class);
	}

	/**
	 * Notifier la mise à jour des colonnes.
	 * 
	 * @param columnsUpdateEvent
	 *            Méta-informations de l'événement.
	 */
	protected void fireColumnsUpdated(ColumnsUpdateEvent columnsUpdateEvent) {
		// Listeners are called synchronously, during painting, in the order EventListenerList
		// returns them.
		for (ColumnsUpdateListener columnsUpdateListener : getColumnsUpdateListeners()) {
			columnsUpdateListener.columnsUpdated(columnsUpdateEvent);
		}
	}

	/**
	 * Event indiquant que les colonnes ont été rafraichies.
	 * 
	 */
	public static class ColumnsUpdateEvent extends EventObject {

		private final long when;

		/**
		 * Construire un event.
		 * 
		 * @param dynamicXTable
		 *            Le tableau qui est la source de l'event.
		 */
		public ColumnsUpdateEvent(DynamicXTable dynamicXTable) {
			super(dynamicXTable);
			// The time is taken when the event is built, which is just before the listeners are
			// notified.
			this.when = System.currentTimeMillis();
		}

		/**
		 * Renvoie l'instant, en millisecondes, où a été lancé l'event.
		 * 
		 * @return Le <code>long</code> qui est l'instant en millisecondes où a été lancé l'event.
		 */
		public long getWhen() {
			return when;
		}

		/**
		 * Renvoie la source de l'event.
		 * 
		 * @return La source.
		 */
		public DynamicXTable getSource2() {
			return (DynamicXTable) source;
		}
	}

	/**
	 * Ecouteur d'events de MAJ des colonnes.
	 * 
	 */
	public interface ColumnsUpdateListener extends EventListener {
		/**
		 * Les colonnes ont été MAJ.
		 * 
		 * @param columnsUpdateEvent
		 *            Event.
		 */
		void columnsUpdated(ColumnsUpdateEvent columnsUpdateEvent);
	}
}
